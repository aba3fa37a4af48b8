/*
 * Pairs a list of ServiceRecord rows with a total as text. An unset list is null rather than
 * empty, so callers need a null check before iterating.
 */
package com.daldevel.haozi.cdvolunteer.model;

import java.util.List;

public class ServiceRecordPage {
    private String total;
    private List<ServiceRecord> list;

    public List<ServiceRecord> getList() {
        return list;
    }

    public String getTotal() {
        return total;
    }

    public void setList(List<ServiceRecord> list) {
        this.list = list;
    }

    public void setTotal(String total) {
        this.total = total;
    }
}
