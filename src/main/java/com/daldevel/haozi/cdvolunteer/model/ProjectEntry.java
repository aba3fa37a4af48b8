/*
 * Holds one project entry row: id, project and unit names, entrytime and state, each a string
 * stored unchanged and null until set. ProjectApplication has these same five fields plus
 * projectid and RoWId.
 */
package com.daldevel.haozi.cdvolunteer.model;

public class ProjectEntry {
    private String entrytime;
    private String id;
    private String projectname;
    private String state;
    private String unitname;

    public String getEntrytime() {
        return entrytime;
    }

    public String getId() {
        return id;
    }

    public String getProjectname() {
        return projectname;
    }

    public String getState() {
        return state;
    }

    public String getUnitname() {
        return unitname;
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

    public void setState(String state) {
        this.state = state;
    }

    public void setUnitname(String unitname) {
        this.unitname = unitname;
    }
}
