/*
 * Links a project id and name to one combined latitude-and-longitude string. Nothing here splits
 * the coordinates or checks their format, so callers must parse the text themselves.
 */
package com.daldevel.haozi.cdvolunteer.model;

public class ProjectLocation {
    private String id;
    private String latitudeAndLongitude;
    private String projectname;

    public String getId() {
        return id;
    }

    public String getLatitudeAndLongitude() {
        return latitudeAndLongitude;
    }

    public String getProjectname() {
        return projectname;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setLatitudeAndLongitude(String latitudeAndLongitude) {
        this.latitudeAndLongitude = latitudeAndLongitude;
    }

    public void setProjectname(String projectname) {
        this.projectname = projectname;
    }
}
