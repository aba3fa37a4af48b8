package com.igexin.sdk.message;

/**
 * Stand-in for the Getui push SDK's GTCmdMessage: the result of a push command. The stand-in
 * sends none and the app reads nothing from it.
 */
public class GTCmdMessage {
}
