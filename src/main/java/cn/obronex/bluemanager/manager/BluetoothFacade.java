/*
 * Forwards key events to the KeyDispatcher singleton, registers and unregisters the ACL and
 * headset broadcast receivers through the ReceiverRegistry singleton, and sets static flags on
 * KeyComboDispatcher. It also lists connected bonded Bluetooth devices by reflection. On newer SDK
 * levels it checks each device; on older ones it checks the adapter as a whole. The facade and
 * both helpers are built from the Context given to the first getInstance call. The
 * KeyComboDispatcher flags are static, so a change made here is seen by everything that reads
 * them.
 */
package cn.obronex.bluemanager.manager;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothClass;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.view.KeyEvent;

import cn.obronex.bluemanager.callback.ConnectionListener;
import cn.obronex.bluemanager.callback.HeadsetListener;
import cn.obronex.bluemanager.callback.StateListener;
import cn.obronex.bluemanager.keycombo.KeyComboDispatcher;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

//  单例模式
public class BluetoothFacade {
    /**
     * Volatile, so the double-checked locking in getInstance publishes a fully built object.
     */
    private static volatile BluetoothFacade instance;
    private final String TAG = BluetoothFacade.class.getSimpleName() + "----";
    private KeyDispatcher keyDispatcher;
    private ReceiverRegistry receiverRegistry;

    /**
     * Building the facade also builds or fetches the KeyDispatcher and ReceiverRegistry singletons
     * with the same Context.
     */
    private BluetoothFacade(Context context) {
        this.keyDispatcher = KeyDispatcher.getInstance(context);
        this.receiverRegistry = ReceiverRegistry.getInstance(context);
    }

    /**
     * Only the first call's Context is kept; later calls return the existing instance and ignore
     * their argument.
     */
    public static BluetoothFacade getInstance(Context context) {
        if (instance == null) {
            synchronized (BluetoothFacade.class) {
                if (instance == null) {
                    instance = new BluetoothFacade(context);
                }
            }
        }
        return instance;
    }

    // ------------------- Dispatch Key ------------------
    public void dispatchKeyEvent(KeyEvent event) {
        // Choosing a device handler happens inside KeyDispatcher; this method only passes the
        // event on.
        keyDispatcher.dispatchKeyEvent(event);
    }

    public void setDeviceMode(int deviceMode) {
        // The int is written straight into the static clickTimeout, so it changes the timeout for
        // every reader of KeyComboDispatcher, not just for this facade.
        KeyComboDispatcher.clickTimeout = deviceMode;
    }

    // --------------------------------------------------------

    // ------------------ Receiver Register Management -----------
    public void registerAclListener(ConnectionListener connectionListener) {
        // Delegates to ReceiverRegistry, which attaches this listener and registers the ACL
        // receiver on the first Context.
        receiverRegistry.registerAclReceiver(connectionListener);
    }

    public void unregisterAclReceiver() {
        // Call only after registerAclListener, because ReceiverRegistry keeps the receiver object
        // after unregistering.
        receiverRegistry.unregisterAclReceiver();
    }

    public void registerHeadsetListener(HeadsetListener headsetListener) {
        /* 耳机插拔接口注册 */
        receiverRegistry.registerHeadsetReceiver(headsetListener); // 观察者（耳机插拔接口）to 被观察者（耳机插拔广播监听器）
    }

    public void unregisterHeadsetReceiver() {
        receiverRegistry.unregisterHeadsetReceiver();
    }

    // ------------------ setters and getters -----------
    public void setReserved(boolean reserved) {
        // No-op
    }


    public void setLoggingEnabled(boolean vrMode) {
        // Sets the static vrMode flag on KeyComboDispatcher; isLoggingEnabled reads the same flag
        // back.
        KeyComboDispatcher.vrMode = vrMode;
    }

    public boolean isLoggingEnabled() {
        return KeyComboDispatcher.vrMode;
    }
    // --------------------------------------------------------

    public void setStateListener(StateListener callback) {
        // Stored by KeyDispatcher, where only getCallback returns it.
        keyDispatcher.setCallback(callback);
    }

    // --------------------------------------------------------

    // 获取已连接的蓝牙设备列表
    public List<String> getConnectedDevices() {
        // Collects the names of bonded devices that are currently connected and whose device class
        // matches none of the listed cases. On API 21 and up, each device is tested by reflection;
        // below that, a single adapter-wide state decides.
        List<String> data = new ArrayList<>();
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        if (adapter == null) {
            // With no Bluetooth adapter, the method returns an empty list.
            return data;
        }
        Set<BluetoothDevice> pairedDevices = adapter.getBondedDevices();
        // Reassigned by each reflective call before it is read, so a value never carries over from
        // one device to the next.
        boolean isConnected = false;
        for (BluetoothDevice pairedDevice : pairedDevices) {

            // isConnected is looked up by reflection at run time. If it is missing or throws, the
            // catch prints the exception and the device is skipped.
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {  //android 5.0以上通过反射调用isConnected方法
                try {
                    Method isConnectedMethod = BluetoothDevice.class.getMethod("isConnected");
                    isConnected = (Boolean) isConnectedMethod.invoke(pairedDevice);
                    if (isConnected) {
                        // Every listed class ends in a break and is left out; only a class equal
                        // to none of them reaches default and is added. The Major.* cases match
                        // only a value equal to the bare major, so 0x0508, which falls under the
                        // peripheral major 0x0500, goes to default.
                        switch (pairedDevice.getBluetoothClass().getDeviceClass()) {
                            case BluetoothClass.Device.Major.MISC:
                            case BluetoothClass.Device.COMPUTER_UNCATEGORIZED:
                            case BluetoothClass.Device.COMPUTER_DESKTOP:        //桌面电脑
                            case BluetoothClass.Device.COMPUTER_SERVER:        // 服务器
                            case BluetoothClass.Device.COMPUTER_LAPTOP:        //笔记本电脑，上网本
                            case BluetoothClass.Device.COMPUTER_HANDHELD_PC_PDA://手持式PC
                            case BluetoothClass.Device.COMPUTER_PALM_SIZE_PC_PDA://掌上电脑，个人数字助理
                            case BluetoothClass.Device.COMPUTER_WEARABLE:
                                break;
                            case BluetoothClass.Device.PHONE_UNCATEGORIZED:
                            case BluetoothClass.Device.PHONE_CELLULAR:
                            case BluetoothClass.Device.PHONE_CORDLESS:
                            case BluetoothClass.Device.PHONE_SMART:
                            case BluetoothClass.Device.PHONE_MODEM_OR_GATEWAY:
                            case BluetoothClass.Device.PHONE_ISDN:
                                break;
                            case BluetoothClass.Device.Major.NETWORKING:
                                break;
                            case BluetoothClass.Device.AUDIO_VIDEO_UNCATEGORIZED:
                            case BluetoothClass.Device.AUDIO_VIDEO_WEARABLE_HEADSET:
                            case BluetoothClass.Device.AUDIO_VIDEO_HANDSFREE:
                            case BluetoothClass.Device.AUDIO_VIDEO_MICROPHONE:
                            case BluetoothClass.Device.AUDIO_VIDEO_LOUDSPEAKER:
                            case BluetoothClass.Device.AUDIO_VIDEO_HEADPHONES:
                            case BluetoothClass.Device.AUDIO_VIDEO_PORTABLE_AUDIO:
                            case BluetoothClass.Device.AUDIO_VIDEO_CAR_AUDIO:
                            case BluetoothClass.Device.AUDIO_VIDEO_SET_TOP_BOX:
                            case BluetoothClass.Device.AUDIO_VIDEO_HIFI_AUDIO:
                            case BluetoothClass.Device.AUDIO_VIDEO_VCR:
                            case BluetoothClass.Device.AUDIO_VIDEO_VIDEO_CAMERA:
                            case BluetoothClass.Device.AUDIO_VIDEO_CAMCORDER:
                            case BluetoothClass.Device.AUDIO_VIDEO_VIDEO_MONITOR:
                            case BluetoothClass.Device.AUDIO_VIDEO_VIDEO_DISPLAY_AND_LOUDSPEAKER:
                            case BluetoothClass.Device.AUDIO_VIDEO_VIDEO_CONFERENCING:
                            case BluetoothClass.Device.AUDIO_VIDEO_VIDEO_GAMING_TOY:
                                break;
                            case BluetoothClass.Device.Major.PERIPHERAL:
                                break;
                            case BluetoothClass.Device.Major.IMAGING:
                                break;
                            case BluetoothClass.Device.WEARABLE_UNCATEGORIZED:
                            case BluetoothClass.Device.WEARABLE_WRIST_WATCH:
                            case BluetoothClass.Device.WEARABLE_PAGER:
                            case BluetoothClass.Device.WEARABLE_JACKET:
                            case BluetoothClass.Device.WEARABLE_HELMET:
                            case BluetoothClass.Device.WEARABLE_GLASSES:
                                break;
                            case BluetoothClass.Device.TOY_UNCATEGORIZED:
                            case BluetoothClass.Device.TOY_ROBOT:
                            case BluetoothClass.Device.TOY_VEHICLE:
                            case BluetoothClass.Device.TOY_DOLL_ACTION_FIGURE:
                            case BluetoothClass.Device.TOY_CONTROLLER:
                            case BluetoothClass.Device.TOY_GAME:
                                break;
                            case BluetoothClass.Device.HEALTH_UNCATEGORIZED:
                            case BluetoothClass.Device.HEALTH_BLOOD_PRESSURE:
                            case BluetoothClass.Device.HEALTH_THERMOMETER:
                            case BluetoothClass.Device.HEALTH_WEIGHING:
                            case BluetoothClass.Device.HEALTH_GLUCOSE:
                            case BluetoothClass.Device.HEALTH_PULSE_OXIMETER:
                            case BluetoothClass.Device.HEALTH_PULSE_RATE:
                            case BluetoothClass.Device.HEALTH_DATA_DISPLAY:
                                break;
                            case BluetoothClass.Device.Major.UNCATEGORIZED:
                                break;
                            default:
                                // getName() may return null; the resulting NullPointerException
                                // lands in the catch, and the device is not added.
                                data.add(pairedDevice.getName().toString());    //其他未知蓝牙设备
                                break;
                        }
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                // Ends this device's work so the branch below is not reached.
                continue;
            }
            // This checks the adapter as a whole, not this device. Each bonded device therefore
            // adds the same label while the adapter reports STATE_CONNECTED; three bonded devices
            // give three identical entries.
            if (android.os.Build.VERSION.SDK_INT < 21) {       //android5.0以下通过反射调用getConnectionState方法
                try {
                    Method getConnectionStateM = BluetoothAdapter.class.getDeclaredMethod("getConnectionState");
                    // A hidden adapter method, made accessible before it is invoked; any
                    // reflection failure is printed, and this device adds nothing.
                    getConnectionStateM.setAccessible(true);
                    int state = (int) getConnectionStateM.invoke(adapter);
                    if (state == BluetoothAdapter.STATE_CONNECTED) {
                        data.add("遥控");
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        }
        // The order of the names follows iteration over the bonded-device set.
        return data;
    }
}
