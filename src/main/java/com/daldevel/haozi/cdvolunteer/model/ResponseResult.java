/*
 * Pairs a result string with a message string, both null until set, with no checking or conversion
 * of either.
 */
package com.daldevel.haozi.cdvolunteer.model;

public class ResponseResult {
    private String Result;
    private String Message;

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
