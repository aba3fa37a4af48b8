/*
 * Pairs a list of ProjectApplication rows with a total held as a string. The total is set
 * separately and is never checked against the list's size.
 */
package com.daldevel.haozi.cdvolunteer.model;

import java.util.List;

public class ProjectUnitPage {
    private String total;
    private List<ProjectApplication> list;

    public List<ProjectApplication> getList() {
        return list;
    }

    public String getTotal() {
        return total;
    }

    public void setList(List<ProjectApplication> list) {
        this.list = list;
    }

    public void setTotal(String total) {
        this.total = total;
    }
}
