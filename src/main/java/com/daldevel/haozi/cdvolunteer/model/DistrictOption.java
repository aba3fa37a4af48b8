/*
 * Pairs an int id, which is 0 until set, with a district-and-county string.
 */
package com.daldevel.haozi.cdvolunteer.model;

public class DistrictOption {
    private String districtandcounty;
    private int id;

    public String getDistrictandcounty() {
        return districtandcounty;
    }

    public int getId() {
        return id;
    }

    public void setDistrictandcounty(String districtandcounty) {
        this.districtandcounty = districtandcounty;
    }

    public void setId(int id) {
        this.id = id;
    }

    /**
     * Returns the district-and-county string alone, so text rendering of the option shows only
     * that value.
     */
    @Override
    public String toString() {
        return districtandcounty;
    }
}
