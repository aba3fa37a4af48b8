package com.daldevel.haozi.cdvolunteer.model;

import java.util.List;

/**
 * One page of ServiceRecord rows along with a total, which is kept as text.
 */
public class VolunteerRecordPage {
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
