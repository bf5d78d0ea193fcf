/*
 * Accepts the four d-pad directions and buttons A, B and Y, and remaps each one to a different
 * unified code. It then sends that code, with the event's action, to the shared
 * KeyComboDispatcher. KeyDispatcher chooses this handler for device names starting with "Moj" or
 * "MTK". Button X and every other code are logged and dropped before mapping.
 */
package cn.obronex.bluemanager.keys;

import android.content.Context;
import android.view.KeyEvent;

import cn.obronex.bluemanager.keycombo.KeyComboDispatcher;
import cn.obronex.bluemanager.keycombo.KeyMessage;
import cn.obronex.bluemanager.log.Logger;

import java.util.HashSet;

public class MojKeyHandler extends KeyHandler {
    private final String TAG = MojKeyHandler.class.getSimpleName() + "----";
    private String deviceName="Moj";
    private KeyComboDispatcher router;
    private Context context;
    /**
     * Raw codes this device sends; they must match the cases in mapKeyCode.
     */
    private HashSet<Integer> keyCodes;

    public MojKeyHandler(Context context) {
        this.context = context;
        this.router = KeyComboDispatcher.getInstance(context);
        // Key codes accepted from this device
        keyCodes = new HashSet<>();
        keyCodes.add(KeyEvent.KEYCODE_DPAD_RIGHT);
        keyCodes.add(KeyEvent.KEYCODE_DPAD_LEFT);
        keyCodes.add(KeyEvent.KEYCODE_DPAD_UP);
        keyCodes.add(KeyEvent.KEYCODE_DPAD_DOWN);
        keyCodes.add(KeyEvent.KEYCODE_BUTTON_A);
        keyCodes.add(KeyEvent.KEYCODE_BUTTON_B);
        keyCodes.add(KeyEvent.KEYCODE_BUTTON_Y);
    }
    /**
     * Remaps the buttons A to X, B to Y and Y to B, and rotates the d-pad: right to up, left to
     * down, up to left, down to right. A DPAD_RIGHT press therefore reaches the dispatcher as
     * DPAD_UP. Unlisted codes give -1, which dispatchKeyEvent never produces because isSupported
     * runs first.
     */
    private int mapKeyCode(int KeyCode){
        switch (KeyCode){
            case KeyEvent.KEYCODE_BUTTON_A:
                KeyCode= KeyEvent.KEYCODE_BUTTON_X;
                break;
            case KeyEvent.KEYCODE_BUTTON_B:
                KeyCode= KeyEvent.KEYCODE_BUTTON_Y;
                break;
            case KeyEvent.KEYCODE_BUTTON_Y:
                KeyCode= KeyEvent.KEYCODE_BUTTON_B;
                break;
            case KeyEvent.KEYCODE_DPAD_RIGHT:
                KeyCode= KeyEvent.KEYCODE_DPAD_UP;
                break;
            case KeyEvent.KEYCODE_DPAD_LEFT:
                KeyCode= KeyEvent.KEYCODE_DPAD_DOWN;
                break;
            case KeyEvent.KEYCODE_DPAD_UP:
                KeyCode= KeyEvent.KEYCODE_DPAD_LEFT;
                break;
            case KeyEvent.KEYCODE_DPAD_DOWN:
                KeyCode= KeyEvent.KEYCODE_DPAD_RIGHT;
                break;
            default:
                KeyCode=-1;
                break;
        }
        return KeyCode;
    }
    @Override
    public void dispatchKeyEvent(KeyEvent event) {

        // The check uses the raw code, so keyCodes must hold the device's own codes, not the
        // mapped ones.
        if(!isSupported(event.getKeyCode())){
            Logger.log(TAG+"keycode无效："+event.getKeyCode());
            return ;
        }
        else {
            Logger.log(TAG+"keycode有效："+ event.getKeyCode());

        int keyCode=mapKeyCode(event.getKeyCode());
            Logger.log(TAG+"魔镜蓝牙设备----映射成的统一单键keycode："+keyCode);

        // 仅特定keyCode触发连键逻辑

        KeyMessage keyMsg = new KeyMessage(keyCode, event.getAction());

        router.onRawEvent(keyMsg);
    }}
    public boolean isSupported(int keycode){
        return keyCodes.contains(keycode);
        }
}
