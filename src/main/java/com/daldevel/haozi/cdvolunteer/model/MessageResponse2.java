/*
 * Holds a single private Message string, which is null until setMessage stores one.
 */
package com.daldevel.haozi.cdvolunteer.model;

public class MessageResponse2 {
    private String Message;

    public String getMessage() {
        return Message;
    }

    public void setMessage(String message) {
        Message = message;
    }
}
