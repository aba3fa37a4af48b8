/*
 * Bean for one request to join a team, carrying the applicant's identity, contact details, entry
 * time and review state, all kept as the strings the service sends.
 */
package com.daldevel.haozi.cdvolunteer.model;

/**
 * A user who asked to join a team; state "1" is pending review.
 */
public class TeamJoinUser {
    private String id;
    private String rowId;
    private String name;
    private String sex;
    /**
     * This is text, not a number; ParseUtils.toInt(age, 0) turns a blank or malformed value into 0
     * instead of throwing.
     */
    private String age;
    private String mobile;
    private String entrytime;
    /**
     * Test for pending requests with "1".equals(state), which returns false rather than throwing
     * when state was never set.
     */
    private String state;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getRowId() {
        return rowId;
    }

    public void setRowId(String rowId) {
        this.rowId = rowId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getSex() {
        return sex;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public String getAge() {
        return age;
    }

    public void setAge(String age) {
        this.age = age;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getEntrytime() {
        return entrytime;
    }

    public void setEntrytime(String entrytime) {
        this.entrytime = entrytime;
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }
}
