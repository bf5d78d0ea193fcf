// Stand-in for Umeng share's Config: process-wide switches.
package com.umeng.socialize;

public class Config {
    public static boolean DEBUG;
    public static boolean isJumptoAppStore;
}
