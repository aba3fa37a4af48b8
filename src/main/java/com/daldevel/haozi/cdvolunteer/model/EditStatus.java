package com.daldevel.haozi.cdvolunteer.model;

/**
 * Reply of UserEditBase; edit "false" means the base information is incomplete.
 */
public class EditStatus {
    private String edit;
    private String message;

    public String getEdit() {
        return edit;
    }

    public void setEdit(String edit) {
        this.edit = edit;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }
}
