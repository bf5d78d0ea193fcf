// Stand-in for the Google VR SDK's obfuscated package check com.google.vr.cardboard.l: a = is the package one of
// Google's VR services, whose settings provider may be trusted.
package com.google.vr.cardboard;

public class l {
    public static boolean a(String packageName) {
        return "com.google.vr.vrcore".equals(packageName) || "com.google.android.vr.home".equals(packageName);
    }
}
