/*
 * Callback that ReceiverRegistry hands to its ACL receiver, given a connected flag and a device
 * name.
 */
package cn.obronex.bluemanager.callback;

public interface ConnectionListener {
    void onConnectionChanged(boolean isConnected, String deviceName);
}
