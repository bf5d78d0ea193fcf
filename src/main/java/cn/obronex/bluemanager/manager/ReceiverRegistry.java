/*
 * Keeps one ACL receiver and one headset-plug receiver, each created on its first register call
 * and reused afterward. Both are registered on the Context from the first getInstance call. Each
 * register call attaches the new listener, builds a fresh filter and registers again. Unregister
 * calls through only once the receiver exists.
 */
package cn.obronex.bluemanager.manager;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import cn.obronex.bluemanager.callback.ConnectionListener;
import cn.obronex.bluemanager.callback.HeadsetListener;
import cn.obronex.bluemanager.receiver.AclReceiver;
import cn.obronex.bluemanager.receiver.HeadsetPlugReceiver;

// 单例模式管理ReceiverRegistry类
public class ReceiverRegistry {
    private static volatile ReceiverRegistry instance;
    private HeadsetPlugReceiver headsetReceiver;
    private AclReceiver aclReceiver;
    private Context context;

    private ReceiverRegistry(Context context) {
        this.context = context;
    }

    public static ReceiverRegistry getInstance(Context context) {
        if (instance == null) {
            synchronized (ReceiverRegistry.class) {
                if (instance == null) {
                    instance = new ReceiverRegistry(context);
                }
            }
        }
        return instance;
    }

    public void registerAclReceiver(ConnectionListener connectionListener) {
        if (aclReceiver == null) {
            aclReceiver = new AclReceiver();
        }
        aclReceiver.setListener(connectionListener);
        IntentFilter aclFilter = new IntentFilter();
        aclFilter.addAction(BluetoothDevice.ACTION_ACL_CONNECTED);
        aclFilter.addAction(BluetoothDevice.ACTION_ACL_DISCONNECTED);
        // Adapter on/off changes reach the same receiver as ACL connects and disconnects.
        aclFilter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);
        context.registerReceiver(aclReceiver, aclFilter);
    }

    public void unregisterAclReceiver() {
        // The receiver is kept after unregistering. Calling this again without a new register
        // passes an unregistered receiver to Context.unregisterReceiver, which throws
        // IllegalArgumentException.
        if (aclReceiver != null) {
            context.unregisterReceiver(aclReceiver);
        }
    }

    // 典型的观察者模式：观察者（耳机接口的监听器）-- 被观察者（耳机插拔的监听广播接受器）
    public void registerHeadsetReceiver(HeadsetListener headsetListener) {
        if (headsetReceiver == null) {
            headsetReceiver = new HeadsetPlugReceiver();
        }
        headsetReceiver.setListener(headsetListener);
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_HEADSET_PLUG);
        filter.setPriority(Integer.MAX_VALUE);
        // ACTION_HEADSET_PLUG is a sticky broadcast, so registering can deliver the current plug
        // state right away.
        context.registerReceiver(headsetReceiver, filter);
    }

    public void unregisterHeadsetReceiver() {
        if (headsetReceiver != null) {
            context.unregisterReceiver(headsetReceiver);
        }
    }
}
