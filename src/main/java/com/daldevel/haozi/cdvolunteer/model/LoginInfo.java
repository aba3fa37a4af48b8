/*
 * Holds the result of a login as ten independent strings, including apikey, cookies and uid
 * alongside Message and Result. Every setter stores its argument as given and every getter returns
 * it, and each value is null until set. Nothing here checks fields against one another; for
 * example, a Result can be stored without any apikey.
 */
package com.daldevel.haozi.cdvolunteer.model;

public class LoginInfo {
    private String apikey;
    /**
     * The cookies are kept as one string. The class does not split or parse it.
     */
    private String cookies;
    private String customertype;
    private String Dynamicpass;
    private String Idcard;
    private String Ident;
    private String Message;
    private String Result;
    private String uid;
    private String UserType;

    public String getApikey() {
        return apikey;
    }

    public String getCookies() {
        return cookies;
    }

    public String getCustomertype() {
        return customertype;
    }

    public String getDynamicpass() {
        return Dynamicpass;
    }

    public String getIdcard() {
        return Idcard;
    }

    public String getIdent() {
        return Ident;
    }

    public String getMessage() {
        return Message;
    }

    public String getResult() {
        return Result;
    }

    public String getUid() {
        return uid;
    }

    public String getUserType() {
        return UserType;
    }

    public void setApikey(String apikey) {
        this.apikey = apikey;
    }

    public void setCookies(String cookies) {
        this.cookies = cookies;
    }

    public void setCustomertype(String customertype) {
        this.customertype = customertype;
    }

    public void setDynamicpass(String dynamicpass) {
        // This assignment needs no this. because the parameter dynamicpass differs in case from
        // the field Dynamicpass. If the parameter were given the field's exact name, it would
        // shadow the field and the line would assign the parameter to itself.
        Dynamicpass = dynamicpass;
    }

    public void setIdcard(String idcard) {
        Idcard = idcard;
    }

    public void setIdent(String ident) {
        Ident = ident;
    }

    public void setMessage(String message) {
        Message = message;
    }

    public void setResult(String result) {
        Result = result;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public void setUserType(String userType) {
        UserType = userType;
    }
}
