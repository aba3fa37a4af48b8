package com.daldevel.haozi.cdvolunteer.model;

/**
 * An administrative unit suggestion from GetAdminunit.
 */
public class AdminUnitItem {
    private String name;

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
