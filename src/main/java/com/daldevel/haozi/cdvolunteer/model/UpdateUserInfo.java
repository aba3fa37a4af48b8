/*
 * Holds the single Message string returned after updating user info.
 */
package com.daldevel.haozi.cdvolunteer.model;

/**
 * 修改用户信息返回
 */
public class UpdateUserInfo {
    public String getMessage() {
        return Message;
    }

    public void setMessage(String message) {
        Message = message;
    }

    String Message;
}
