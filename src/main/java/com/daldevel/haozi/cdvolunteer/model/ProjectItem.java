/*
 * Holds one short project entry: description, id, image path, row id and title. Each is a String
 * with a getter and setter, nothing is converted or checked, and unset fields read as null.
 */
package com.daldevel.haozi.cdvolunteer.model;

public class ProjectItem {
    private String context;
    private String id;
    private String imagespath;
    /**
     * Kept separately from id; nothing here links the two.
     */
    private String rowId;
    private String title;

    public String getContext() {
        return context;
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

    public String getTitle() {
        return title;
    }

    public void setContext(String context) {
        this.context = context;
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

    public void setTitle(String title) {
        this.title = title;
    }
}
