/*
 * Carries login state for a user. An api key, uid, user type and cookies sit in private fields,
 * while request, message, dynamic pass, face validation, id card and ident sit in public fields.
 * Every field is a String with a matching getter and setter. Callers may read or assign the public
 * fields directly or through the accessors, and both paths see the same value.
 */
package com.daldevel.haozi.cdvolunteer.model;

public class LoginUser {
    private String apikey;
    private String uid;
    /**
     * The field name starts with a capital, so setUserType can assign it without this: its
     * parameter userType is a different name and does not shadow it.
     */
    private String UserType;
    private String cookies;
    public String request;
    public String message;
    public String Dynamicpass;
    public String facevalidate;
    public String Idcard;
    public String Ident;

    public String getApikey() {
        return apikey;
    }

    public String getCookies() {
        return cookies;
    }

    public String getDynamicpass() {
        return Dynamicpass;
    }

    public String getFacevalidate() {
        return facevalidate;
    }

    public String getIdcard() {
        return Idcard;
    }

    public String getIdent() {
        return Ident;
    }

    public String getMessage() {
        return message;
    }

    public String getRequest() {
        return request;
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

    public void setDynamicpass(String dynamicpass) {
        Dynamicpass = dynamicpass;
    }

    public void setFacevalidate(String facevalidate) {
        this.facevalidate = facevalidate;
    }

    public void setIdcard(String idcard) {
        Idcard = idcard;
    }

    public void setIdent(String ident) {
        Ident = ident;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setRequest(String request) {
        this.request = request;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public void setUserType(String userType) {
        UserType = userType;
    }
}
