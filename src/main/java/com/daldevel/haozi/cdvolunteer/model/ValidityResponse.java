/*
 * Holds the Inuse, Valid and message strings of a reply. Inuse and Valid are text rather than
 * booleans, so callers compare string values and must allow for null.
 */
package com.daldevel.haozi.cdvolunteer.model;

public class ValidityResponse {
    private String Inuse;
    private String message;
    private String Valid;

    public String getInuse() {
        return Inuse;
    }

    public String getMessage() {
        return message;
    }

    public String getValid() {
        return Valid;
    }

    public void setInuse(String inuse) {
        Inuse = inuse;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setValid(String valid) {
        Valid = valid;
    }
}
