/*
 * Holds one activity record as plain string fields, such as address, area, description, entry
 * time, image path and target, each with a getter and setter. Every value, ids included, is kept
 * as text exactly as given, so nothing is parsed or checked here, and a field never set reads back
 * as null.
 */
package com.daldevel.haozi.cdvolunteer.model;

public class ActivityInfo {
    private String address; //活动详址
    private String area; //所属地区
    private String context; //说明
    private String entrytime; // 时间
    private String id; //ID
    private String imagespath; //图片
    /**
     * Stored apart from id; nothing in this class keeps the two in step, so each must be set on
     * its own.
     */
    private String rowId;
    private String target; //目标
    private String title; //名称

    public String getAddress() {
        return address;
    }

    public String getArea() {
        return area;
    }

    public String getContext() {
        return context;
    }

    public String getEntrytime() {
        return entrytime;
    }

    public String getId() {
        return id;
    }

    public String getImagespath() {
        return imagespath;
    }

    public String getRowId() {
        return rowId;
    }

    public String getTarget() {
        return target;
    }

    public String getTitle() {
        return title;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public void setArea(String area) {
        this.area = area;
    }

    public void setContext(String context) {
        this.context = context;
    }

    public void setEntrytime(String entrytime) {
        this.entrytime = entrytime;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setImagespath(String imagespath) {
        this.imagespath = imagespath;
    }

    public void setRowId(String rowId) {
        this.rowId = rowId;
    }

    public void setTarget(String target) {
        this.target = target;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
