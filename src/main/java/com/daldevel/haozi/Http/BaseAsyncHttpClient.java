package com.daldevel.haozi.Http;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

public class BaseAsyncHttpClient
{
    private static final String BASE_URL = System.getProperty("portal.base.url", "http://api.sample-portal.example/");

    private static AsyncHttpClient client = new AsyncHttpClient();

    public static void get(Boolean IsUseDefurl,String url, RequestParams params, AsyncHttpResponseHandler responseHandler)
    {
         String baseurl = IsUseDefurl ? getAbsoluteUrl(url) : url;
        client.get(baseurl, params, responseHandler);
    }

    public static void post(Boolean IsUseDefurl,String url, RequestParams params, AsyncHttpResponseHandler responseHandler)
    {
        String baseurl = IsUseDefurl ? getAbsoluteUrl(url) : url;
        client.post(baseurl, params, responseHandler);
    }

    private static String getAbsoluteUrl(String relativeUrl)
    {
        return BASE_URL + relativeUrl;
    }
}
