/*
 * Holds a community entry with its district-and-county, name and shequ strings, and shows only the
 * name when turned into text.
 */
package com.daldevel.haozi.cdvolunteer.model;

public class CommunityOption {
    private String districtandcounty;
    private String name;
    private String shequ;

    public String getDistrictandcounty() {
        return districtandcounty;
    }

    public String getName() {
        return name;
    }

    public String getShequ() {
        return shequ;
    }

    public void setDistrictandcounty(String districtandcounty) {
        this.districtandcounty = districtandcounty;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setShequ(String shequ) {
        this.shequ = shequ;
    }

    /**
     * Returns name alone, so any code that renders the option as text shows just the name, or null
     * if setName was never called.
     */
    @Override
    public String toString() {
        return name;
    }
}
