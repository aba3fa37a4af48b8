/*
 * Holds one banner entry's image path, text and link as three independent strings, each stored and
 * returned unchanged and null until set.
 */
package com.daldevel.haozi.cdvolunteer.model;

public class BannerItem {
    private String imagepath;
    private String text;
    private String urllink;

    public String getImagepath() {
        return imagepath;
    }

    public String getText() {
        return text;
    }

    public String getUrllink() {
        return urllink;
    }

    public void setImagepath(String imagepath) {
        this.imagepath = imagepath;
    }

    public void setText(String text) {
        this.text = text;
    }

    public void setUrllink(String urllink) {
        this.urllink = urllink;
    }
}
