package com.daldevel.haozi.cdvolunteer.model;

/**
 * Message a page passes through a JS alert; request "true" sends the user to the user centre.
 */
public class AlertResponse {
    private String request;
    private String msg;

    public String getRequest() {
        return request;
    }

    public void setRequest(String request) {
        this.request = request;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }
}
