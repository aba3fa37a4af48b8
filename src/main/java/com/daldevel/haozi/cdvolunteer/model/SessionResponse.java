/*
 * Holds a session reply with apikey and cookies alongside Message and Result, all strings stored
 * and returned as given. LoginInfo carries these same four values among its ten fields.
 */
package com.daldevel.haozi.cdvolunteer.model;

public class SessionResponse {
    private String apikey;
    private String cookies;
    private String Message;
    private String Result;

    public String getApikey() {
        return apikey;
    }

    public String getCookies() {
        return cookies;
    }

    public String getMessage() {
        return Message;
    }

    public String getResult() {
        return Result;
    }

    public void setApikey(String apikey) {
        this.apikey = apikey;
    }

    public void setCookies(String cookies) {
        this.cookies = cookies;
    }

    public void setMessage(String message) {
        Message = message;
    }

    public void setResult(String result) {
        Result = result;
    }
}
