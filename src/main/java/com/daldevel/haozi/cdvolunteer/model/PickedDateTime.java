/*
 * Holds one picked date and time in five boxed fields that stay null until their setters run, so
 * unboxing an unset field throws NullPointerException.
 */
package com.daldevel.haozi.cdvolunteer.model;

/**
 * Date and time picked in the date and time dialogs; month is 0-based as DatePicker gives it.
 */
public class PickedDateTime {
    private Integer year;
    /**
     * This is 0-based: a picked March arrives as 2, so add 1 before showing or formatting it as a
     * calendar month.
     */
    private Integer month;
    private Integer day;
    private Integer hour;
    private Integer min;

    public Integer getYear() {
        return year;
    }

    public void setYear(Integer year) {
        this.year = year;
    }

    public Integer getMonth() {
        return month;
    }

    public void setMonth(Integer month) {
        this.month = month;
    }

    public Integer getDay() {
        return day;
    }

    public void setDay(Integer day) {
        this.day = day;
    }

    public Integer getHour() {
        return hour;
    }

    public void setHour(Integer hour) {
        this.hour = hour;
    }

    public Integer getMin() {
        return min;
    }

    public void setMin(Integer min) {
        this.min = min;
    }
}
