// Stand-in for the Google VR SDK's protobuf-nano CardboardDevice.DeviceParams: named by the project's CardboardConfig, no fields read.
package com.google.vr.sdk.proto.nano;

public class CardboardDevice {
    public static class DeviceParams {
    }
}
