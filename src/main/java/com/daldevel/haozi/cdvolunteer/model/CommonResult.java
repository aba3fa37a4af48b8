package com.daldevel.haozi.cdvolunteer.model;

/**
 * Reply to a scan command; request "false" means failure, else data holds the encoded page link.
 */
public class CommonResult {
    private String request;
    private String message;
    private String data;

    public String getRequest() {
        return request;
    }

    public void setRequest(String request) {
        this.request = request;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }
}
