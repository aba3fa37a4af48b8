/*
 * Holds one project application row as strings that stay null until set. The row has its own id,
 * the projectid it refers to, a RoWId, project and unit names, an entry time and a state.
 */
package com.daldevel.haozi.cdvolunteer.model;

public class ProjectApplication {
    private String entrytime;
    private String id;
    /**
     * This is distinct from id above. Each has its own setter, so filling one leaves the other
     * null.
     */
    private String projectid;
    private String projectname;
    private String RoWId;
    private String state;
    private String unitname;

    public String getEntrytime() {
        return entrytime;
    }

    public String getId() {
        return id;
    }

    public String getProjectid() {
        return projectid;
    }

    public String getProjectname() {
        return projectname;
    }

    public String getRoWId() {
        return RoWId;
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

    public void setProjectid(String projectid) {
        this.projectid = projectid;
    }

    public void setProjectname(String projectname) {
        this.projectname = projectname;
    }

    public void setRoWId(String roWId) {
        // This assigns without this. because the parameter roWId differs in case from the field
        // RoWId. Giving the parameter the field's exact name would turn this line into a
        // self-assignment.
        RoWId = roWId;
    }

    public void setState(String state) {
        this.state = state;
    }

    public void setUnitname(String unitname) {
        this.unitname = unitname;
    }
}
