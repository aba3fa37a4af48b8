/*
 * Holds one nearby project as nine strings, null until set. Every value, including distance, num
 * and whenlong, is kept as text, so any numeric sort or sum must parse it first. For example,
 * compared as strings "10" sorts before "9".
 */
package com.daldevel.haozi.cdvolunteer.model;

public class NearbyProject {
    private String distance;
    private String id;
    /**
     * Latitude and longitude travel together in this one string, and the class never splits or
     * parses it.
     */
    private String latitudeAndLongitude;
    private String num;
    private String projectname;
    private String telphone;
    private String unitname;
    private String vstate;
    private String whenlong;

    public String getDistance() {
        return distance;
    }

    public String getId() {
        return id;
    }

    public String getLatiudeAndLongitude() {
        return latitudeAndLongitude;
    }

    public String getNum() {
        return num;
    }

    public String getProjectname() {
        return projectname;
    }

    public String getTelphone() {
        return telphone;
    }

    public String getUnitname() {
        return unitname;
    }

    public String getVstate() {
        return vstate;
    }

    public String getWhenlong() {
        return whenlong;
    }

    public void setDistance(String distance) {
        this.distance = distance;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setLatitudeAndLongitude(String latitudeAndLongitude) {
        this.latitudeAndLongitude = latitudeAndLongitude;
    }

    public void setNum(String num) {
        this.num = num;
    }

    public void setProjectname(String projectname) {
        this.projectname = projectname;
    }

    public void setTelphone(String telphone) {
        this.telphone = telphone;
    }

    public void setUnitname(String unitname) {
        this.unitname = unitname;
    }

    public void setVstate(String vstate) {
        this.vstate = vstate;
    }

    public void setWhenlong(String whenlong) {
        this.whenlong = whenlong;
    }
}
