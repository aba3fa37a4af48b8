/*
 * Holds one service record row: id, RowId, project name, entry time, state and whenlong, all
 * strings that stay null until set. It has the same fields as ProjectRecord plus whenlong.
 */
package com.daldevel.haozi.cdvolunteer.model;

public class ServiceRecord {
    private String entrytime;
    private String id;
    private String projectname;
    private String RowId;
    private String state;
    /**
     * whenlong is held as text, so summing it across records needs parsing first: adding "2" and
     * "3" as strings yields "23".
     */
    private String whenlong;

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

    public String getWhenlong() {
        return whenlong;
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
        // The assignment works without this. because the parameter rowId and the field RowId
        // differ in case.
        RowId = rowId;
    }

    public void setState(String state) {
        this.state = state;
    }

    public void setWhenlong(String whenlong) {
        this.whenlong = whenlong;
    }
}
