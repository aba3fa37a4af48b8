/*
 * Holds area, seat and total strings. The fields are public as well as having accessors, so code
 * can change them without going through the setters.
 */
package com.daldevel.haozi.cdvolunteer.model;

public class SeatInfo {
    public String area;
    public String seat;
    public String total;

    public String getArea() {
        return area;
    }

    public String getSeat() {
        return seat;
    }

    public String getTotal() {
        return total;
    }

    public void setArea(String area) {
        this.area = area;
    }

    public void setSeat(String seat) {
        this.seat = seat;
    }

    public void setTotal(String total) {
        this.total = total;
    }
}
