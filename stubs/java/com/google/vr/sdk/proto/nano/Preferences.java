// Stand-in for the Google VR SDK's protobuf-nano Preferences.UserPrefs: named by the project's CardboardConfig, no fields read.
package com.google.vr.sdk.proto.nano;

public class Preferences {
    public static class UserPrefs {
    }
}
