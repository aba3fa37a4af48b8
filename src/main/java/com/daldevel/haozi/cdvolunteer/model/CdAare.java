/*
 * Holds one district with its numeric id; toString returns only districtandcounty, so the object
 * shows as the district's name wherever it is turned into text.
 */
package com.daldevel.haozi.cdvolunteer.model;

/**
 * 成都市行政区域
 */
public class CdAare {

    private int id;
    private String districtandcounty;

    @Override
    public String toString()
    {
        return districtandcounty;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getDistrictandcounty() {
        return districtandcounty;
    }

    public void setDistrictandcounty(String districtandcounty) {
        this.districtandcounty = districtandcounty;
    }
}
