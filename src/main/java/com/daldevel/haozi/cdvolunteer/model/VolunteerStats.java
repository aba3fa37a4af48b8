/*
 * Holds a volunteer's summary values as strings that stay null until set: evaluationtotal,
 * projecttotal, teamtotal, projectwhenlong, integral, face and face_url.
 */
package com.daldevel.haozi.cdvolunteer.model;

public class VolunteerStats {
    private String evaluationtotal;
    /**
     * face and face_url are separate strings, so setting one does not derive or update the other.
     */
    private String face;
    private String face_url;
    /**
     * The totals and integral are text, so sums or numeric comparisons need parsing first. For
     * example, "7" plus "5" as strings gives "75", not 12.
     */
    private String integral;
    private String projecttotal;
    private String projectwhenlong;
    private String teamtotal;

    public String getEvaluationtotal() {
        return evaluationtotal;
    }

    public String getFace() {
        return face;
    }

    public String getFace_url() {
        return face_url;
    }

    public String getIntegral() {
        return integral;
    }

    public String getProjecttotal() {
        return projecttotal;
    }

    public String getProjectwhenlong() {
        return projectwhenlong;
    }

    public String getTeamtotal() {
        return teamtotal;
    }

    public void setEvaluationtotal(String evaluationtotal) {
        this.evaluationtotal = evaluationtotal;
    }

    public void setFace(String face) {
        this.face = face;
    }

    public void setFace_url(String face_url) {
        this.face_url = face_url;
    }

    public void setIntegral(String integral) {
        this.integral = integral;
    }

    public void setProjecttotal(String projecttotal) {
        this.projecttotal = projecttotal;
    }

    public void setProjectwhenlong(String projectwhenlong) {
        this.projectwhenlong = projectwhenlong;
    }

    public void setTeamtotal(String teamtotal) {
        this.teamtotal = teamtotal;
    }
}
