/*
 * Holds one street or community record with its district; toString returns only name, so the
 * object prints as that name wherever it is turned into text.
 */
package com.daldevel.haozi.cdvolunteer.model;

/**
 * 获取街道与社区
 */
public class GetStreetAndCommunity {

    /**
     * Kept as a String apart from name, which is the only value toString shows.
     */
    private String shequ;
    private String name;
    private String districtandcounty;

    @Override
    public String toString()
    {
        return name;
    }

    public String getShequ() {
        return shequ;
    }

    public void setShequ(String shequ) {
        this.shequ = shequ;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDistrictandcounty() {
        return districtandcounty;
    }

    public void setDistrictandcounty(String districtandcounty) {
        this.districtandcounty = districtandcounty;
    }
}
