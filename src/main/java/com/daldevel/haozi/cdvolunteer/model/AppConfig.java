/*
 * Mutable holder for configuration values. It has eleven fields, each with a plain getter and
 * setter that store and return the value unchanged, with no checks between fields. The text fields
 * stay null and the two int fields stay 0 until their setters run, so a reader cannot tell an
 * unset port from an explicit 0.
 */
package com.daldevel.haozi.cdvolunteer.model;

public class AppConfig {
    private String Adownloadurl;
    private String Anesid;
    private String Aversion;
    /**
     * The four popwin_ fields are independent strings, so setting one does not clear or update the
     * others.
     */
    private String popwin_id;
    private String popwin_link;
    private String popwin_title;
    private String popwin_url;
    /**
     * This is the port paired with server. As a primitive it holds 0 rather than null when it was
     * never set.
     */
    private int port;
    private String server;
    /**
     * This is the counterpart port for spare_server. The class does not choose between the
     * server/port pair and the spare pair, so that choice lies with its callers.
     */
    private int spare_port;
    private String spare_server;

    public String getAdownloadurl() {
        return Adownloadurl;
    }

    public String getAnesid() {
        return Anesid;
    }

    public String getAversion() {
        return Aversion;
    }

    public String getPopwin_id() {
        return popwin_id;
    }

    public String getPopwin_link() {
        return popwin_link;
    }

    public String getPopwin_title() {
        return popwin_title;
    }

    public String getPopwin_url() {
        return popwin_url;
    }

    public int getPort() {
        return port;
    }

    public String getServer() {
        return server;
    }

    public int getSpare_port() {
        return spare_port;
    }

    public String getSpare_server() {
        return spare_server;
    }

    public void setAdownloadurl(String adownloadurl) {
        Adownloadurl = adownloadurl;
    }

    public void setAnesid(String anesid) {
        Anesid = anesid;
    }

    public void setAversion(String aversion) {
        Aversion = aversion;
    }

    public void setPopwin_id(String popwin_id) {
        this.popwin_id = popwin_id;
    }

    public void setPopwin_link(String popwin_link) {
        this.popwin_link = popwin_link;
    }

    public void setPopwin_title(String popwin_title) {
        this.popwin_title = popwin_title;
    }

    public void setPopwin_url(String popwin_url) {
        this.popwin_url = popwin_url;
    }

    public void setPort(int port) {
        this.port = port;
    }

    public void setServer(String server) {
        this.server = server;
    }

    public void setSpare_port(int spare_port) {
        this.spare_port = spare_port;
    }

    public void setSpare_server(String spare_server) {
        this.spare_server = spare_server;
    }
}
