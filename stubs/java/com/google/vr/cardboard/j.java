// Stand-in for the Google VR SDK's obfuscated default (no provider) Cardboard config com.google.vr.cardboard.j.
// It is to implement the project's CardboardConfig, which is not in the build yet.
package com.google.vr.cardboard;

public class j {
}
