/*
 * Picks a KeyHandler for each raw KeyEvent and hands the event to it. If preferEye is set and the
 * event's input device reads as not external, the Eye handler gets the event. Otherwise the first
 * three characters of the device name select the handler; "MTK" is sent to Moj and unknown
 * prefixes are dropped. The three handlers are built once with the first Context, and the
 * StateListener is only stored and returned.
 */
package cn.obronex.bluemanager.manager;

import android.content.Context;
import android.view.InputDevice;
import android.view.KeyEvent;

import cn.obronex.bluemanager.callback.StateListener;
import cn.obronex.bluemanager.keys.EyeKeyHandler;
import cn.obronex.bluemanager.keys.KeyHandler;
import cn.obronex.bluemanager.keys.MojKeyHandler;
import cn.obronex.bluemanager.keys.SkbKeyHandler;
import cn.obronex.bluemanager.log.Logger;

import java.lang.reflect.Field;
import java.util.HashMap;

// Singleton design pattern
public class KeyDispatcher {
    private final String TAG = KeyDispatcher.class.getSimpleName() + "----";
    private static volatile KeyDispatcher instance;
    private Context context;
    /**
     * Public static switch set from outside; while it is false, every event is routed by device
     * name.
     */
    public static boolean preferEye = false;
    /**
     * Keyed by the three-character name prefix that dispatchKeyEvent derives from the device name.
     */
    private HashMap<String, KeyHandler> handlers;
    private StateListener callback;

    private KeyDispatcher(Context context) {
        this.context = context;
        initHandlers();
    }

    public static KeyDispatcher getInstance(Context context) {
        if (instance == null) {
            synchronized (KeyDispatcher.class) {
                if (instance == null) {
                    instance = new KeyDispatcher(context);
                }
            }
        }
        return instance;
    }

    private void initHandlers() {
        handlers = new HashMap<String, KeyHandler>();
        handlers.put("SKB", new SkbKeyHandler(context));
        handlers.put("Eye", new EyeKeyHandler(context));
        handlers.put("Moj", new MojKeyHandler(context));

    }

    public StateListener getCallback() {
        return callback;
    }

    public void dispatchKeyEvent(KeyEvent event) {
        Logger.log(TAG + "getDispatchKeyEvent: raw keycode" + event.getKeyCode() + ";  raw action:" + event.getAction());
        KeyHandler handler;
        InputDevice device = event.getDevice();
        // Events with no known input device are dropped before any handler runs.
        if (device == null) {
            return;
        }
        boolean isExternal = false;

        // 通过反射，判断device是否为内置的输入设备
        Field mIsExternalField = null;
        // Reads the hidden mIsExternal field. If the field is missing or unreadable, isExternal
        // stays false and the device counts as built in.
        try {
            mIsExternalField = device.getClass().getDeclaredField("mIsExternal");
            mIsExternalField.setAccessible(true);
            try {
                isExternal = mIsExternalField.getBoolean(device);
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            }
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        }
        if (!isExternal && preferEye) {
            handler = handlers.get("Eye");
            handler.dispatchKeyEvent(event);
        } else {
            // A name such as "SKB Remote" gives "SKB"; a name shorter than three characters makes
            // substring throw.
            String handler_key = event.getDevice().getName().toString().substring(0, 3);
            if (handler_key.equals("MTK")) {
                handler_key = "Moj";
            }
            // A prefix with no handler, such as "ABC", falls through without any output.
            if (handlers.get(handler_key) != null) {
                handler = handlers.get(handler_key);
                handler.dispatchKeyEvent(event);

            }
        }


    }


    public void setCallback(StateListener callback) {
        this.callback = callback;
    }
}
