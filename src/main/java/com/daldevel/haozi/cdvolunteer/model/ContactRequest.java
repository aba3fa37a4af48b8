package com.daldevel.haozi.cdvolunteer.model;

/**
 * Reply of the manager centre's GetUserInfo: the manager's name (admin), mobile and unit, every
 * part held as a plain string; request "false" means the login is no longer valid.
 */
public class ContactRequest {
    private String admin;
    private String message;
    private String mobile;
    /**
     * The request field and the message field are kept apart, and nothing here combines them or
     * checks that either is present.
     */
    private String request;
    private String unit;

    public String getAdmin() {
        return admin;
    }

    public String getMessage() {
        return message;
    }

    public String getMobile() {
        return mobile;
    }

    public String getRequest() {
        return request;
    }

    public String getUnit() {
        return unit;
    }

    public void setAdmin(String admin) {
        this.admin = admin;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public void setRequest(String request) {
        this.request = request;
    }

    public void setUnit(String unit) {
        this.unit = unit;
    }
}
