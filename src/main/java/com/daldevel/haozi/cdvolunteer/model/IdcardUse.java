/*
 * Holds a reply about an ID card: a message plus in-use and valid flags, all kept as strings that
 * are stored and returned unchanged.
 */
package com.daldevel.haozi.cdvolunteer.model;

/**
 * 身份证使用状态
 */
public class IdcardUse {
    /**
     * Writes the capitalised field Inuse, which is declared further down.
     */
    public void setInuse(String inuse) {
        Inuse = inuse;
    }

    public String getInuse() {
        return Inuse;
    }


    private String message;
    private String Inuse;
    private String Valid;

    public void setMessage(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }


    public void setValid(String valid) {
        this.Valid = valid;
    }

    public String getValid() {
        return Valid;
    }


}
