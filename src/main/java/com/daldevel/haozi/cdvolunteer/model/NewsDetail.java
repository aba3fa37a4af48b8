package com.daldevel.haozi.cdvolunteer.model;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A news article read from the "items" object of GetNewsDetail / GetNewsOnOrNextDetail.
 */
public class NewsDetail {
    private String newsid;
    private String title;
    private String data;
    private String imgespath;

    public void setData(JSONObject items) throws JSONException {
        newsid = items.getString("id");
        title = items.getString("title");
        data = items.getString("context");
        // Comma-separated image URLs, as in NewsItem; an article without images has none.
        imgespath = items.optString("imgespath");
    }

    public String getNewsid() {
        return newsid;
    }

    public String getTitle() {
        return title;
    }

    public String getData() {
        return data;
    }

    public String getImgespath() {
        return imgespath;
    }
}
