// Stand-in for the Google VR SDK's PackageUtils: isGooglePackage = is the package one of Google's VR services, whose
// settings provider may be trusted.
package com.google.vr.cardboard;

public class PackageUtils {
    public static boolean isGooglePackage(String packageName) {
        return "com.google.vr.vrcore".equals(packageName) || "com.google.android.vr.home".equals(packageName);
    }
}
