/*
 * Holds a volunteer's profile as seventeen string fields. They cover personal details such as
 * name, sex, nation, education and language, plus contact values, district and community, service
 * intent, and a Message and Result pair. Each setter stores its argument unchanged and each getter
 * returns it. No format check is applied to values such as Idcard, Email or Mobile, and any field
 * not set stays null.
 */
package com.daldevel.haozi.cdvolunteer.model;

public class VolunteerProfile {
    /**
     * Message and Result sit beside the profile data, so one object carries both the reply status
     * and the profile values.
     */
    private String Community;
    private String Districtandcounty;
    private String Education;
    private String Email;
    private String Idcard;
    private String Knowledges;
    private String Language;
    private String Message;
    private String Mobile;
    private String Name;
    private String Nation;
    private String QQ;
    private String Result;
    private String Serviceintent;
    private String Sex;
    private String Telphone;
    private String Userlogo;

    public String getCommunity() {
        return Community;
    }

    public String getDistrictandcounty() {
        return Districtandcounty;
    }

    public String getEducation() {
        return Education;
    }

    public String getEmail() {
        return Email;
    }

    public String getIdcard() {
        return Idcard;
    }

    public String getKnowledges() {
        return Knowledges;
    }

    public String getLanguage() {
        return Language;
    }

    public String getMessage() {
        return Message;
    }

    public String getMobile() {
        return Mobile;
    }

    public String getName() {
        return Name;
    }

    public String getNation() {
        return Nation;
    }

    public String getQQ() {
        return QQ;
    }

    public String getResult() {
        return Result;
    }

    public String getServiceintent() {
        return Serviceintent;
    }

    public String getSex() {
        return Sex;
    }

    public String getTelphone() {
        return Telphone;
    }

    public String getUserlogo() {
        return Userlogo;
    }

    public void setCommunity(String community) {
        // Community = community works because Java names are case-sensitive: the capitalized field
        // and the lower-case parameter are different variables. Most setters below rely on this.
        Community = community;
    }

    public void setDistrictandcounty(String districtandcounty) {
        Districtandcounty = districtandcounty;
    }

    public void setEducation(String education) {
        Education = education;
    }

    public void setEmail(String email) {
        Email = email;
    }

    public void setIdcard(String idcard) {
        Idcard = idcard;
    }

    public void setKnowledges(String knowledges) {
        Knowledges = knowledges;
    }

    public void setLanguage(String language) {
        Language = language;
    }

    public void setMessage(String message) {
        Message = message;
    }

    public void setMobile(String mobile) {
        Mobile = mobile;
    }

    public void setName(String name) {
        Name = name;
    }

    public void setNation(String nation) {
        Nation = nation;
    }

    public void setQQ(String QQ) {
        // Unlike the other setters, this one needs this. because its parameter QQ has the field's
        // exact name. Without the prefix it would assign the parameter to itself and leave the
        // field unchanged.
        this.QQ = QQ;
    }

    public void setResult(String result) {
        Result = result;
    }

    public void setServiceintent(String serviceintent) {
        Serviceintent = serviceintent;
    }

    public void setSex(String sex) {
        Sex = sex;
    }

    public void setTelphone(String telphone) {
        Telphone = telphone;
    }

    public void setUserlogo(String userlogo) {
        Userlogo = userlogo;
    }
}
