/*
 * Holds seven string settings for update and push, each with a plain getter and setter that stores
 * and returns the value unchanged. Nothing is parsed or checked, so the version stays text and
 * comparing it against an installed version needs the caller's own parsing.
 */
package com.daldevel.haozi.cdvolunteer.model;

/**
 * 更新与推送
 */
public class SystemConfigApi {
    /**
     * Accessors for Adownloadurl come before the field declarations; declaration order does not
     * affect them.
     */
    public String getAdownloadurl() {
        return Adownloadurl;
    }

    public void setAdownloadurl(String adownloadurl) {
        Adownloadurl = adownloadurl;
    }

    /**
     * Every setting is a String and stays null until its setter is called.
     */
    private String Aversion;
    private String Aurl;
    private String Aimg;
    private String Pimg;
    private String Purl;
    private String Anesid;
    private String Adownloadurl;

    public String getAversion() {
        return Aversion;
    }

    public void setAversion(String aversion) {
        Aversion = aversion;
    }

    public String getAurl() {
        return Aurl;
    }

    public void setAurl(String aurl) {
        Aurl = aurl;
    }

    public String getAimg() {
        return Aimg;
    }

    public void setAimg(String aimg) {
        Aimg = aimg;
    }

    public String getPimg() {
        return Pimg;
    }

    public void setPimg(String pimg) {
        Pimg = pimg;
    }

    public String getPurl() {
        return Purl;
    }

    public void setPurl(String purl) {
        Purl = purl;
    }

    public String getAnesid() {
        return Anesid;
    }

    public void setAnesid(String anesid) {
        Anesid = anesid;
    }
}
