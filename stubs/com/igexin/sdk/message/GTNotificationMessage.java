package com.igexin.sdk.message;

/**
 * Stand-in for the Getui push SDK's GTNotificationMessage: a notification shown by the push SDK.
 * The stand-in shows none (the app makes its own from pass-through messages) and the app reads
 * nothing from it.
 */
public class GTNotificationMessage {
}
