package cn.sharesdk.framework;

/**
 * Stand-in for ShareSDK's Platform: the place a share went to, passed to the
 * PlatformActionListener. The stand-in shares through the system share sheet, which does not say
 * which app was picked, and the callers read nothing from it.
 */
public class Platform {
}
