package com.daldevel.haozi.cdvolunteer.model;

/**
 * A community option from GetUserCommunity.
 */
public class CommunityItem {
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
