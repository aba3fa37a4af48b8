/*
 * Holds one volunteer activity as string fields: begin, end and entry times, description, contact,
 * enrolled and total counts, promoter, state, target and title, each with a getter and setter. All
 * values, counts and times included, are stored as text exactly as given. Any arithmetic or date
 * comparison must therefore parse them first, and a field never set reads back as null.
 */
package com.daldevel.haozi.cdvolunteer.model;

public class VolunteerActivity {
    /**
     * Stored unparsed, so no date format is checked and a begin time later than the end time is
     * not rejected.
     */
    private String begintime;  //开始时间
    private String context; //说明
    private String endtime; //结束时间
    private String entrytime; // 报名时间
    private String id; //ID
    private String mobile; //联系方式
    /**
     * Text, not a number, so comparing enrolled against total needs both parsed first, because
     * string order puts "10" before "9".
     */
    private String nownum;  //报名人数
    private String num;  //总人数
    private String promoter;
    private String rowId;
    /**
     * Free text; no set of allowed states is enforced here.
     */
    private String state;
    private String target; //目标
    private String title; //名称

    public String getBegintime() {
        return begintime;
    }

    public String getContext() {
        return context;
    }

    public String getEndtime() {
        return endtime;
    }

    public String getEntrytime() {
        return entrytime;
    }

    public String getId() {
        return id;
    }

    public String getMobile() {
        return mobile;
    }

    public String getNownum() {
        return nownum;
    }

    public String getNum() {
        return num;
    }

    public String getPromoter() {
        return promoter;
    }

    public String getRowId() {
        return rowId;
    }

    public String getState() {
        return state;
    }

    public String getTarget() {
        return target;
    }

    public String getTitle() {
        return title;
    }

    public void setBegintime(String begintime) {
        this.begintime = begintime;
    }

    public void setContext(String context) {
        this.context = context;
    }

    public void setEndtime(String endtime) {
        this.endtime = endtime;
    }

    public void setEntrytime(String entrytime) {
        this.entrytime = entrytime;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public void setNownum(String nownum) {
        this.nownum = nownum;
    }

    public void setNum(String num) {
        this.num = num;
    }

    public void setPromoter(String promoter) {
        this.promoter = promoter;
    }

    public void setRowId(String rowId) {
        this.rowId = rowId;
    }

    public void setState(String state) {
        this.state = state;
    }

    public void setTarget(String target) {
        this.target = target;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
