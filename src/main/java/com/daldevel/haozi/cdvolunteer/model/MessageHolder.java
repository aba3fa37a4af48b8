/*
 * Holds one Message string, which same-package code can also reach without the accessors.
 */
package com.daldevel.haozi.cdvolunteer.model;

public class MessageHolder {
    String Message;

    public String getMessage() {
        return Message;
    }

    public void setMessage(String message) {
        Message = message;
    }
}
