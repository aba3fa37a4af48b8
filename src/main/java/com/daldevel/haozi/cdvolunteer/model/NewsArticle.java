/*
 * Holds one news item. Its id and rowId are ints that default to 0, and title, context, image,
 * releasetime and sorce are strings that stay null until set. Nothing here parses releasetime, so
 * it keeps whatever text it was given.
 */
package com.daldevel.haozi.cdvolunteer.model;

public class NewsArticle {
    private String context;
    private int id;
    private String image;
    private String releasetime;
    /**
     * This is held apart from id. The two are set independently and may differ.
     */
    private int rowId;
    private String sorce;
    private String title;

    public String getContext() {
        return context;
    }

    public int getId() {
        return id;
    }

    public String getImage() {
        return image;
    }

    public String getReleasetime() {
        return releasetime;
    }

    public int getRowId() {
        return rowId;
    }

    public String getSorce() {
        return sorce;
    }

    public String getTitle() {
        return title;
    }

    public void setContext(String context) {
        this.context = context;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public void setReleasetime(String releasetime) {
        this.releasetime = releasetime;
    }

    public void setRowId(int rowId) {
        this.rowId = rowId;
    }

    public void setSorce(String sorce) {
        this.sorce = sorce;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
