/*
 * Shared static values: two port numbers, a string constant, and the Message.what codes that the
 * socket clients send to their Handler.
 */
package com.daldevel.haozi.cdvolunteer.tool;

public class Constants {
	public static int SERVER_PORT = 18693;
	public static String CODE = "MTI1LjcwLjkuMTMx";
	public static int BACKUP_PORT = 18793;
	public static int MSG_SUCCESS = 2748;
	public static int MSG_FAILURE = 3039;
}
