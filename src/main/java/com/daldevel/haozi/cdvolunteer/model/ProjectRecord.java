/*
 * Holds one project record row with id, RowId, project name, entry time and state as strings, each
 * null until set.
 */
package com.daldevel.haozi.cdvolunteer.model;

public class ProjectRecord {
    private String entrytime;
    private String id;
    private String projectname;
    private String RowId;
    private String state;

    public String getEntrytime() {
        return entrytime;
    }

    public String getId() {
        return id;
    }

    public String getProjectname() {
        return projectname;
    }

    public String getRowId() {
        return RowId;
    }

    public String getState() {
        return state;
    }

    public void setEntrytime(String entrytime) {
        this.entrytime = entrytime;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setProjectname(String projectname) {
        this.projectname = projectname;
    }

    public void setRowId(String rowId) {
        // No this. is needed here, because the field RowId starts with a capital and so the
        // parameter rowId does not shadow it.
        RowId = rowId;
    }

    public void setState(String state) {
        this.state = state;
    }
}
