/*
 * Holds a reply's Message and Result strings. Each setter stores its argument unchanged, and each
 * value stays null until it is set.
 */
package com.daldevel.haozi.cdvolunteer.model;

public class ApiResponse {
    private String Message;
    private String Result;

    public String getMessage() {
        return Message;
    }

    public String getResult() {
        return Result;
    }

    public void setMessage(String message) {
        Message = message;
    }

    public void setResult(String result) {
        Result = result;
    }
}
