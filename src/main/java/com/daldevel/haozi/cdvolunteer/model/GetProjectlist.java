/*
 * Holds one row of a project list with every value, including id, num and distance, kept as a
 * String. Numeric use such as sorting by distance needs the caller to parse the string first.
 * Setters store values unchanged, and a field stays null until its setter runs.
 */
package com.daldevel.haozi.cdvolunteer.model;

/**
 *获取项目列表
 */
public class GetProjectlist {

    private String projectname;
    private String telphone;
    private String whenlong;
    private String unitname;
    private String num;

    /**
     * The field it sets is declared below; where a field is declared has no effect on this setter.
     */
    public void setDistance(String distance) {
        this.distance = distance;
    }

    /**
     * Coordinates kept as one combined string, read back through getLatiudeAndLongitude rather
     * than a getter spelled like this field.
     */
    private String latitudeAndLongitude;
    private String vstate;
    private String distance;
    /**
     * A String, so ids are compared as text, not numbers.
     */
    private String id;
    public void setVstate(String vstate) {
        this.vstate = vstate;
    }
    public String getVstate() {
        return vstate;
    }
    public String getDistance() {
        return distance;
    }

    public void setLatitudeAndLongitude(String latitudeAndLongitude) {
        this.latitudeAndLongitude = latitudeAndLongitude;
    }

    public String getLatiudeAndLongitude() {
        return latitudeAndLongitude;
    }

    public void setNum(String num) {
        this.num = num;
    }

    public String getNum() {
        return num;
    }


    public void setUnitname(String unitname) {
        this.unitname = unitname;
    }

    public String getUnitname() {
        return unitname;
    }


    public void setWhenlong(String whenlong) {
        this.whenlong = whenlong;
    }

    public String getWhenlong() {
        return whenlong;
    }

    public void setTelphone(String telphone) {
        this.telphone = telphone;
    }

    public String getTelphone() {
        return telphone;
    }


    public void setProjectname(String projectname) {
        this.projectname = projectname;
    }

    public String getProjectname() {
        return projectname;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

}
