/*
 * Static helpers with no shared state: bitmap-to-PNG conversion and file saving, WebView cookies
 * for an app flag and a login ticket, Bundle lookups with defaults, share-URL parsing, URL and
 * file checks, HTML stripping, location and root checks, and a one-key SharedPreferences flag.
 * saveBitmap builds on bitmapToBytes, and the Bundle getters build on hasKey. Both cookie writers
 * pick the cookie domain with the same 'com' test on the URL. Cookie and preference changes go
 * through the platform's CookieManager and SharedPreferences, so each caller sees the others'
 * writes.
 */
package com.daldevel.haozi.cdvolunteer.tool;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.location.LocationManager;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;

import com.daldevel.haozi.cdvolunteer.model.ShareInfo;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class AppUtil {

    /**
     * Encodes the bitmap as PNG into memory; PNG is lossless, so the quality value 100 has no
     * effect. A null bitmap gives null.
     */
    public static byte[] bitmapToBytes(Bitmap bitmap) {
        if (bitmap == null) {
            return null;
        }

        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, baos);

        return baos.toByteArray();
    }

    /**
     * Decodes the whole array. An empty array gives null without calling the decoder, and bytes
     * BitmapFactory cannot decode also give null.
     */
    public static Bitmap bytesToBitmap(byte[] bytes) {
        if (bytes.length == 0) {
            return  null;
        }

        return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
    }

    /**
     * Sets the WeiXinAppClient=app=1 cookie for url, scoped to path / and to one of two domains.
     */
    public static void syncCookie(Context context, String url) {
        // Below Lollipop, CookieSyncManager must be created before CookieManager is used.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            CookieSyncManager.createInstance(context);
        }
        CookieManager cookieManager = CookieManager.getInstance();
        StringBuilder cookie = new StringBuilder();
        cookie.append("WeiXinAppClient=app=1");
        if (url.indexOf("com") > 0) {
            cookie.append(String.format(";domain=%s", "wap.primary.example"));
        } else {
            cookie.append(String.format(";domain=%s", "wap.secondary.example"));
        }
        cookie.append(String.format(";path=%s", "/"));
        cookieManager.setCookie(url, cookie.toString());
        cookieManager.getCookie(url);
    }

    /**
     * Uses the same cookie scheme as syncCookie but carries the login ticket. Returns true when
     * the manager holds any cookie for url afterwards, so an earlier cookie such as the app flag
     * also counts.
     */
    public static boolean setLoginCookie(Context context, String url, String ticket) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            CookieSyncManager.createInstance(context);
        }
        CookieManager cookieManager = CookieManager.getInstance();
        StringBuilder cookie = new StringBuilder();
        cookie.append(String.format("WeiXinVolunteer=LoginTicket=%s", ticket));
        if (url.indexOf("com") > 0) {
            cookie.append(String.format(";domain=%s", "wap.primary.example"));
        } else {
            cookie.append(String.format(";domain=%s", "wap.secondary.example"));
        }
        cookie.append(String.format(";path=%s", "/"));
        cookieManager.setCookie(url, cookie.toString());
        String storedCookies = cookieManager.getCookie(url);

        return !TextUtils.isEmpty(storedCookies);
    }

    /**
     * The value must be stored as a String holding a decimal int; otherwise Integer.parseInt
     * throws NumberFormatException. A non-String value reads as null and throws too. A missing key
     * or a null bundle gives defaultValue.
     */
    public static int getIntOrDefault(Bundle bundle, String key, int defaultValue) {
        if (hasKey(bundle, key)) {
            return Integer.parseInt(bundle.getString(key));
        }
        return defaultValue;
    }

    /**
     * A key that is present but mapped to null returns null, not defaultValue.
     */
    public static String getStringOrDefault(Bundle bundle, String key, String defaultValue) {
        if (hasKey(bundle, key)) {
            return bundle.getString(key);
        }
        return defaultValue;
    }

    public static ShareInfo parseShareUrl(String url, String user_api_key){
        // Lowercasing runs before the replace, so the key keeps its own case while the rest of the
        // URL, parameter values included, is lowercased.
        url = url.toLowerCase();
        ShareInfo info = new ShareInfo();
        String new_url = url.replace("#user_api_key#", user_api_key);
        // shareid is matched only after '&', not as the first parameter after '?', and its value
        // stops at the first non-word character.
        Pattern sharePattern = Pattern.compile("(&shareid=)(\\w*)");
        Matcher shareMatcher = sharePattern.matcher(new_url);

        // The lazy .*? stops at the next '&' or at the end, giving the raw, still URL-encoded
        // redirect value.
        Pattern redirectPattern = Pattern.compile("(\\?|&)(redirect_uri=)(.*?)(&|$)");
        Matcher redirectMatcher = redirectPattern.matcher(new_url);
        info.shareid = null;
        if (shareMatcher.find()) {
            info.shareid = shareMatcher.group(2);
        }
        info.redect_url = null;
        if (redirectMatcher.find()) {
            info.redect_url = redirectMatcher.group(3);
        }
        info.new_url = new_url;
        return info;
    }

    public static boolean hasKey(Bundle bundle, String key) {
        return bundle != null && bundle.containsKey(key);
    }
    /**
     *保存图片
     * @param mBmp
     * @param filepath
     */
    public static void saveBitmap(Bitmap mBmp,String filepath){
        // Overwrites any existing file at filepath with the PNG bytes; an IOException is printed,
        // not thrown.
        try {
            byte[] buffer = bitmapToBytes(mBmp);
            FileOutputStream out = new FileOutputStream(filepath);
            out.write(buffer);
            out.flush();
            out.close();
        } catch (IOException e) {
            System.out.println("在保存图片时出错："+e.toString());
        }
    }
    /**
     * True when url is non-empty and contains 'http' anywhere, not only as the scheme.
     */
    public static Boolean isValidUrl(String url) {
        if (TextUtils.isEmpty(url)
                || url.indexOf("http") == -1) {
            return false;
        }
        return true;
    }
    /**
     * Tries up to five connections, on the calling thread. The first attempt that yields any HTTP
     * response code, not only 200, ends the loop and returns url unchanged. Only exceptions count
     * as failures (on the main thread Android's NetworkOnMainThreadException is one of them), and
     * after the fifth failure the method returns null. Null or empty input returns null at once.
     */
    public static String checkUrlAvailable(String url){
        int count = 0;
        if(url==null||url.length()<=0) return null;
        while(count<5){
            try {
                URL address = new URL(url);
                HttpURLConnection huc = (HttpURLConnection) address.openConnection();
                int code = huc.getResponseCode();
                System.out.println(count + "= " + code);
                if (code == 200) {
                    System.out.println("URL可用！");
                }
                break;
            } catch (Exception e) {
                count = count + 1;
                System.out.println("URL不可用，连接第 " + count + " 次");
                if (count >= 5) {
                    url = null;
                }
            }
        }
        return url;
    }
    public static boolean fileExists(String filepath){
        File file=new File(filepath);
        if(file.exists()){
            return true;
        }
        return false;
    }
    /**
     *创建文件夹
     * @param dirPath
     */
    public static void makeDirs(String dirPath) {
        File file = new File(dirPath);
        if (!file.exists()) {
            file.mkdirs();
        }
    }
    /**
     *创建文件
     * @param filepath
     */
    public static File createFile(String filepath) throws IOException{
        File file=new File(filepath);
        file.createNewFile();
        return file;
    }
    /**
     * 过滤HTML标签
     */
    public static String stripHtml(String content) {
        // Order matters: script and style blocks are removed with their bodies first, because the
        // generic tag pattern would drop only the tags and leave the code as text. For example,
        // 'a<script>x()</script><b>b</b>' becomes 'ab'.
        content = Pattern.compile("<script[^>]*?>[\\s\\S]*?<\\/script>", Pattern.CASE_INSENSITIVE).matcher(
                content).replaceAll(""); // 过滤script标签

        content = Pattern.compile("<style[^>]*?>[\\s\\S]*?<\\/style>", Pattern.CASE_INSENSITIVE).matcher(
                content).replaceAll(""); // 过滤style标签

        // [^>]+ needs at least one character, so a lone '<>' is kept.
        content = Pattern.compile("<[^>]+>", Pattern.CASE_INSENSITIVE).matcher(content)
                .replaceAll(""); // 过滤html标签

        return content.trim(); // 返回文本字符串
    }
    
    /**
     * True when either the GPS provider or the network provider is enabled.
     */
    public static final boolean isLocationEnabled(Context context) {
        LocationManager locationManager = ((LocationManager) context.getSystemService(Context.LOCATION_SERVICE));
        boolean gpsLocationEnabled = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
        boolean networkLocationEnabled = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
        return gpsLocationEnabled || networkLocationEnabled;
    }
    
    /**
     * Runs ls -l on path and reads the first output line. The character at index 3 is the owner
     * execute slot, 'x' or 's' for setuid, as in -rwsr-xr-x.
     */
    private static boolean isExecutable(String path) {
        Process p = null;
        try {
            p = Runtime.getRuntime().exec("ls -l " + path);
            BufferedReader in = new BufferedReader(new InputStreamReader(p.getInputStream()));
            String line = in.readLine();
            if (line != null && line.length() >= 4) {
                char flag = line.charAt(3);
                if (flag == 's' || flag == 'x')
                    return true;
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (p != null) {
                p.destroy();
            }
        }
        return false;
    }
    
    /**
     * Only these two su paths are checked; the first that exists and is executable returns true.
     */
    public static boolean isRooted() {
        // 检查常见位置的su文件是否存在且可执行
        
        if (new File("/system/bin/su").exists() && isExecutable("/system/bin/su")) {
            return true;
        }
        if (new File("/system/xbin/su").exists() && isExecutable("/system/xbin/su")) {
            return true;
        }
        return false;
    }
    
    /**
     * Creates CookieSyncManager on every API level, removes all cookies, then syncs so the removal
     * is persisted.
     */
    public static void clearCookies(Context context)
    {
        CookieSyncManager.createInstance(context);
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.removeAllCookie();
        CookieSyncManager.getInstance().sync();
    }

    /**
     * Stores value under the key 'state' in the named private preferences file; commit writes
     * synchronously. hasState reads the same key.
     */
    public static void saveState(Context context, String value, String preName){
        SharedPreferences pre = context.getSharedPreferences(preName, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = pre.edit();
        editor.putString("state", value);
        editor.commit();
    }
    /**
     * A missing key and an empty stored value both read as no state.
     */
    public static boolean hasState(Context context, String preName){
        SharedPreferences pre = context.getSharedPreferences(preName, Context.MODE_PRIVATE);
        String state = pre.getString("state", "");
        if (state.equals("")){
            return false;
        }
        else{
            return true;
        }
    }
}
