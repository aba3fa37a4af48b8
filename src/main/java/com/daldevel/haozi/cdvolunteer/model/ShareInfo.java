/*
 * Holds new_url, redect_url and shareid as public strings with no accessors.
 */
package com.daldevel.haozi.cdvolunteer.model;

public class ShareInfo {
    public String new_url;
    public String redect_url;
    public String shareid;
}
