/*
 * Holds a Message and Result pair as strings, each null until set. It declares the same two fields
 * and accessors as ApiResponse.
 */
package com.daldevel.haozi.cdvolunteer.model;

public class StatusResponse {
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
