/*
 * Callback that ReceiverRegistry hands to its headset-plug receiver, given the plug state and the
 * headset type.
 */
package cn.obronex.bluemanager.callback;

public interface HeadsetListener {
    void onHeadsetPlugged(boolean isPlugged, String headsetType);
}
