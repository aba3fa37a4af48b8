/*
 * Holds the full detail of one recruiting project as strings: names, contact, address, times,
 * state, counts, description and location. Nothing is parsed or checked, so dates, counts and
 * coordinates stay text until the caller converts them, and unset fields stay null.
 */
package com.daldevel.haozi.cdvolunteer.model;

/**
 * 获取招募项目信息
 */
public class GetRecruitDetail {

    private String projectname;
    private String adminunitname;
    private String contactperson;
    private String telphone;
    private String address;
    private String whenlong;
    /**
     * End time is kept as the raw text given; ordering it against begintime needs parsing by the
     * caller.
     */
    private String endtime;
    private String projectstate;
    /**
     * num and nownum are both strings, so any comparison between them, such as checking whether a
     * project is full, must parse them first.
     */
    private String num;
    private String nownum;
    private String tcontent;
    private String requirement;
    /**
     * Capitalised field name, paired with getLatitudeAndLongitude and setLatitudeAndLongitude;
     * coordinates stay one combined string.
     */
    private String LatitudeAndLongitude;
    /**
     * Start time, also raw text, declared last but unrelated to endtime in this class.
     */
    private String begintime;

    public String getProjectname() {
        return projectname;
    }

    public void setProjectname(String projectname) {
        this.projectname = projectname;
    }

    public String getAdminunitname() {
        return adminunitname;
    }

    public void setAdminunitname(String adminunitname) {
        this.adminunitname = adminunitname;
    }

    public String getContactperson() {
        return contactperson;
    }

    public void setContactperson(String contactperson) {
        this.contactperson = contactperson;
    }

    public String getTelphone() {
        return telphone;
    }

    public void setTelphone(String telphone) {
        this.telphone = telphone;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getWhenlong() {
        return whenlong;
    }

    public void setWhenlong(String whenlong) {
        this.whenlong = whenlong;
    }

    public String getEndtime() {
        return endtime;
    }

    public void setEndtime(String endtime) {
        this.endtime = endtime;
    }

    public String getProjectstate() {
        return projectstate;
    }

    public void setProjectstate(String projectstate) {
        this.projectstate = projectstate;
    }

    public String getNum() {
        return num;
    }

    public void setNum(String num) {
        this.num = num;
    }

    public String getNownum() {
        return nownum;
    }

    public void setNownum(String nownum) {
        this.nownum = nownum;
    }

    public String getTcontent() {
        return tcontent;
    }

    public void setTcontent(String tcontent) {
        this.tcontent = tcontent;
    }

    public String getRequirement() {
        return requirement;
    }

    public void setRequirement(String requirement) {
        this.requirement = requirement;
    }

    public String getLatitudeAndLongitude() {
        return LatitudeAndLongitude;
    }

    public void setLatitudeAndLongitude(String LatitudeAndLongitude) {
        this.LatitudeAndLongitude = LatitudeAndLongitude;
    }

    public String getBegintime() {
        return begintime;
    }

    public void setBegintime(String begintime) {
        this.begintime = begintime;
    }
}
