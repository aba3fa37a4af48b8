/*
 * Sends GET and POST requests through one shared AsyncHttpClient, prefixing the base URL only when
 * useBaseUrl is true. Results come back asynchronously through the caller's handler, never as
 * return values.
 */
package com.daldevel.haozi.Http;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

public class BaseAsyncHttpClient
{
    /**
     * Read once at class load from the portal.base.url system property; relative paths are
     * appended with no separator added, so the base should end with a slash.
     */
    private static final String BASE_URL = System.getProperty("portal.base.url", "http://api.sample-portal.example/");

    /**
     * One instance serves every request from both methods.
     */
    private static AsyncHttpClient client = new AsyncHttpClient();

    public static void get(Boolean useBaseUrl,String url, RequestParams params, AsyncHttpResponseHandler responseHandler)
    {
         // useBaseUrl is a Boolean, so passing null here throws NullPointerException on unboxing.
         String requestUrl = useBaseUrl ? getAbsoluteUrl(url) : url;
        client.get(requestUrl, params, responseHandler);
    }

    public static void post(Boolean useBaseUrl,String url, RequestParams params, AsyncHttpResponseHandler responseHandler)
    {
        String requestUrl = useBaseUrl ? getAbsoluteUrl(url) : url;
        client.post(requestUrl, params, responseHandler);
    }

    private static String getAbsoluteUrl(String relativeUrl)
    {
        return BASE_URL + relativeUrl;
    }
}
