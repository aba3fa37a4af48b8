/*
 * Bundles four running totals about a user's projects, teams and ratings. Every total is stored as
 * a String, so arithmetic or display formatting needs the caller to parse it first. Setters store
 * values unchanged, and getters return null until their setter runs.
 */
package com.daldevel.haozi.cdvolunteer.model;

/**
 * 获取用户信息项目(GetUserInfo)
 */
public class GetUserprojectIinfo {

    private String projecttotal;//累计参加项目总数
    private String projectwhenlong;//个人累计项目时长
    private String teamtotal;//累计加入的团队总数
    private String evaluationtotal;//个人累计获得星级评价


    public String getProjecttotal() {
        return projecttotal;
    }

    public void setProjecttotal(String projecttotal) {
        this.projecttotal = projecttotal;
    }

    public String getProjectwhenlong() {
        return projectwhenlong;
    }

    public void setProjectwhenlong(String projectwhenlong) {
        this.projectwhenlong = projectwhenlong;
    }

    public String getTeamtotal() {
        return teamtotal;
    }

    public void setTeamtotal(String teamtotal) {
        this.teamtotal = teamtotal;
    }

    public String getEvaluationtotal() {
        return evaluationtotal;
    }

    public void setEvaluationtotal(String evaluationtotal) {
        this.evaluationtotal = evaluationtotal;
    }
}
