/*
 * Holds one push payload that showNotification parses from JSON and turns into a notification
 * title, text and tap target.
 */
package com.daldevel.haozi.cdvolunteer.model;

public class PushMessage {
    private String token;
    private int infoid;
    private String message;
    private String title;
    /**
     * Read by showNotification: 2 opens the url page, 3 opens project detail for infoid, and any
     * other value, including 0 when never set, opens the main screen.
     */
    private int model;
    private String url;

    public int getInfoid() {
        return infoid;
    }

    public String getMessage() {
        return message;
    }

    public int getModel() {
        return model;
    }

    public String getTitle() {
        return title;
    }

    public String getToken() {
        return token;
    }

    public String getUrl() {
        return url;
    }

    public void setInfoid(int infoid) {
        this.infoid = infoid;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setModel(int model) {
        this.model = model;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
