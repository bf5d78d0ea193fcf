// Stand-in for an obfuscated class of the Google VR core client, com.google.vr.vrcore.a.a_2 (nested a_3 = the
// parameters handed to the project's CardboardConfig.convertParams), no members read.
package com.google.vr.vrcore.a;

public class a_2 {
    public static class a_3 {
    }
}
