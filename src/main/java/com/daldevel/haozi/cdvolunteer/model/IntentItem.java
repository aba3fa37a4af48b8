package com.daldevel.haozi.cdvolunteer.model;

/**
 * A service intent option.
 */
public class IntentItem {
    private String id;
    private String name;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * Lists and spinners show the name.
     */
    @Override
    public String toString() {
        return name;
    }
}
