// Stand-in for the Google VR SDK's protobuf-nano Phone.PhoneParams: named by the project's CardboardConfig, no fields read.
package com.google.vr.sdk.proto.nano;

public class Phone {
    public static class PhoneParams {
    }
}
