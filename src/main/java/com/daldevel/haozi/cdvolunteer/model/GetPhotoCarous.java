/*
 * Carries one carousel entry as three plain strings: an image path, a link and caption text. Each
 * is stored and returned unchanged, with no checks.
 */
package com.daldevel.haozi.cdvolunteer.model;

/**
 * 获取轮播图
 */
public class GetPhotoCarous {

    private String imagepath;
    private String urllink;
    private String text;

    public String getImagepath() {
        return imagepath;
    }

    public void setImagepath(String imagepath) {
        this.imagepath = imagepath;
    }

    public String getUrllink() {
        return urllink;
    }

    public void setUrllink(String urllink) {
        this.urllink = urllink;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }
}
