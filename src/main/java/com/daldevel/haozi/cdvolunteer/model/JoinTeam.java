/*
 * Holds the single Message string returned on creating or joining a team.
 */
package com.daldevel.haozi.cdvolunteer.model;

/**
 * 创建或加入团队返回信息
 */
public class JoinTeam {
    public String getMessage() {
        return Message;
    }

    public void setMessage(String message) {
        Message = message;
    }

    private String Message;
}
