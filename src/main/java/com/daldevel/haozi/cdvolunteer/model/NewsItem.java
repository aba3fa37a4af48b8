/*
 * Plain bean for one news article: id, title, body text and image list, each stored and read back
 * as given, with no parsing or checks.
 */
package com.daldevel.haozi.cdvolunteer.model;

/**
 * A news article from GetNewsDetail; imgespath is a comma-separated list of image URLs.
 */
public class NewsItem {
    private String id;
    private String title;
    private String context;
    /**
     * Stays null until setImgespath is called; callers split it on commas themselves.
     */
    private String imgespath;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContext() {
        return context;
    }

    public void setContext(String context) {
        this.context = context;
    }

    public String getImgespath() {
        return imgespath;
    }

    public void setImgespath(String imgespath) {
        this.imgespath = imgespath;
    }
}
