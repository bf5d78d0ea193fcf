/*
 * Turns Bluetooth ACL link broadcasts into connection callbacks. onReceive handles only
 * ACTION_ACL_CONNECTED and ACTION_ACL_DISCONNECTED. For each, it reads the BluetoothDevice from
 * EXTRA_DEVICE and looks up its device class. Unless that class is in a fixed set, it calls the
 * registered ConnectionListener with true or false and the device name. One listener is held at a
 * time, and it must be set before events arrive for them to be reported.
 */
package cn.obronex.bluemanager.receiver;

import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import cn.obronex.bluemanager.callback.ConnectionListener;

public class AclReceiver extends BroadcastReceiver{
	
	/**
	 * The single callback target. Events received while it is null are dropped without being
	 * queued.
	 */
	private ConnectionListener listener;
	
	/**
	 * Replaces any earlier listener, and passing null turns reporting off.
	 */
	public void setListener(ConnectionListener l){
		listener = l;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
        // Any action other than the two ACL actions falls past both branches and does nothing.
        if(intent.getAction() == BluetoothDevice.ACTION_ACL_CONNECTED){
            // Both branches carry the same case list, so it must be edited in both places.
            // Otherwise a device class could be reported on connect but not on disconnect, or the
            // reverse.
            BluetoothDevice device = (BluetoothDevice) intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
            // These device classes are ignored; all others are reported to the listener
            switch (device.getBluetoothClass().getDeviceClass()){
                case 0:
                case 256:
                case 260:
                case 264:
                case 268:
                case 272:
                case 276:
                case 280:
                case 512:
                case 516:
                case 520:
                case 524:
                case 528:
                case 532:
                case 768:
                case 1024:
                case 1028:
                case 1032:
                case 1040:
                case 1044:
                case 1048:
                case 1052:
                case 1056:
                case 1060:
                case 1064:
                case 1068:
                case 1072:
                case 1076:
                case 1080:
                case 1084:
                case 1088:
                case 1096:
                case 1280:
                case 1536:
                case 1792:
                case 1796:
                case 1800:
                case 1804:
                case 1808:
                case 1812:
                case 2048:
                case 2052:
                case 2056:
                case 2060:
                case 2064:
                case 2068:
                case 2304:
                case 2308:
                case 2312:
                case 2316:
                case 2320:
                case 2324:
                case 2328:
                case 2332:
                case 7936:
                    // A listed class leaves the switch here, so no callback is made.
                    break;
                // Reached for every class value not listed above, including any value this switch
                // never names.
                default:
                    // true marks a link coming up. Only the device name is passed on, not the
                    // BluetoothDevice itself.
                    if(listener != null)
                        listener.onConnectionChanged(true,device.getName());
                    break;
            }

		} else if(intent.getAction() == BluetoothDevice.ACTION_ACL_DISCONNECTED) {
            // Uses the same extraction and the same ignored classes as the connect branch, so
            // connect and disconnect reports stay paired per device class.
            BluetoothDevice device = (BluetoothDevice) intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
            // These device classes are ignored; all others are reported to the listener
            switch (device.getBluetoothClass().getDeviceClass()){
                case 0:
                case 256:
                case 260:
                case 264:
                case 268:
                case 272:
                case 276:
                case 280:
                case 512:
                case 516:
                case 520:
                case 524:
                case 528:
                case 532:
                case 768:
                case 1024:
                case 1028:
                case 1032:
                case 1040:
                case 1044:
                case 1048:
                case 1052:
                case 1056:
                case 1060:
                case 1064:
                case 1068:
                case 1072:
                case 1076:
                case 1080:
                case 1084:
                case 1088:
                case 1096:
                case 1280:
                case 1536:
                case 1792:
                case 1796:
                case 1800:
                case 1804:
                case 1808:
                case 1812:
                case 2048:
                case 2052:
                case 2056:
                case 2060:
                case 2064:
                case 2068:
                case 2304:
                case 2308:
                case 2312:
                case 2316:
                case 2320:
                case 2324:
                case 2328:
                case 2332:
                case 7936:
                    break;
                default:
                    // false marks the link going down, with the same name-only argument as the
                    // connect case.
                    if(listener != null)
                        listener.onConnectionChanged(false,device.getName());
                    break;
            }

        }
	}

}
