/*
 * Pairs one list of ProjectRecord rows with a total kept as text. setList keeps the caller's list
 * object itself, so later changes to that list show through getList.
 */
package com.daldevel.haozi.cdvolunteer.model;

import java.util.List;

public class ProjectRecordPage {
    private String total;
    private List<ProjectRecord> list;

    public List<ProjectRecord> getList() {
        return list;
    }

    public String getTotal() {
        return total;
    }

    public void setList(List<ProjectRecord> list) {

        this.list = list;
    }

    public void setTotal(String total) {
        this.total = total;
    }
}
