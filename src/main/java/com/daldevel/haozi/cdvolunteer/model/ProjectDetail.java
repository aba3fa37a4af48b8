/*
 * Holds the full description of one project as fourteen string fields covering its name, state,
 * unit, contact, address, time window, counts and text content. Every value, including counts,
 * times and coordinates, is kept as text exactly as set. The class does no parsing, ordering check
 * or cross-field validation, so a begintime after endtime is stored without complaint. Fields stay
 * null until their setters run.
 */
package com.daldevel.haozi.cdvolunteer.model;

public class ProjectDetail {
    private String address;
    private String adminunitname;
    /**
     * begintime and endtime are plain strings. Comparing them as text orders them by time only if
     * both share one fixed-width format.
     */
    private String begintime;
    private String contactperson;
    private String endtime;
    private String LatitudeAndLongitude;
    /**
     * nownum and num are held as text, so arithmetic needs parsing first. For example,
     * Integer.parseInt("30") - Integer.parseInt("12") is 18, while "30" + "12" simply joins to
     * "3012".
     */
    private String nownum;
    private String num;
    private String projectname;
    private String projectstate;
    private String requirement;
    private String tcontent;
    private String telphone;
    private String whenlong;

    public String getAddress() {
        return address;
    }

    public String getAdminunitname() {
        return adminunitname;
    }

    public String getBegintime() {
        return begintime;
    }

    public String getContactperson() {
        return contactperson;
    }

    public String getEndtime() {
        return endtime;
    }

    public String getLatitudeAndLongitude() {
        return LatitudeAndLongitude;
    }

    public String getNownum() {
        return nownum;
    }

    public String getNum() {
        return num;
    }

    public String getProjectname() {
        return projectname;
    }

    public String getProjectstate() {
        return projectstate;
    }

    public String getRequirement() {
        return requirement;
    }

    public String getTcontent() {
        return tcontent;
    }

    public String getTelphone() {
        return telphone;
    }

    public String getWhenlong() {
        return whenlong;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public void setAdminunitname(String adminunitname) {
        this.adminunitname = adminunitname;
    }

    public void setBegintime(String begintime) {
        this.begintime = begintime;
    }

    public void setContactperson(String contactperson) {
        this.contactperson = contactperson;
    }

    public void setEndtime(String endtime) {
        this.endtime = endtime;
    }

    public void setLatitudeAndLongitude(String latitudeAndLongitude) {
        // The field LatitudeAndLongitude is capitalized, so the lower-case parameter does not
        // shadow it and no this. is needed.
        LatitudeAndLongitude = latitudeAndLongitude;
    }

    public void setNownum(String nownum) {
        this.nownum = nownum;
    }

    public void setNum(String num) {
        this.num = num;
    }

    public void setProjectname(String projectname) {
        this.projectname = projectname;
    }

    public void setProjectstate(String projectstate) {
        this.projectstate = projectstate;
    }

    public void setRequirement(String requirement) {
        this.requirement = requirement;
    }

    public void setTcontent(String tcontent) {
        this.tcontent = tcontent;
    }

    public void setTelphone(String telphone) {
        this.telphone = telphone;
    }

    public void setWhenlong(String whenlong) {
        this.whenlong = whenlong;
    }
}
