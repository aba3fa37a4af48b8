/*
 * Pairs a list of ProjectEntry rows with a total held as text. The two are set separately, and
 * nothing keeps the total in line with the list.
 */
package com.daldevel.haozi.cdvolunteer.model;

import java.util.List;

public class UnitProjectPage {
    private List<ProjectEntry> list;
    private String total;

    public List<ProjectEntry> getList() {
        return list;
    }

    public String getTotal() {
        return total;
    }

    public void setList(List<ProjectEntry> list) {
        this.list = list;
    }

    public void setTotal(String total) {
        this.total = total;
    }
}
