/*
 * Accepts only volume up, volume down and headset-hook key events, and forwards each one to the
 * shared KeyComboDispatcher as a KeyMessage built from its code and action. Any other code is
 * logged and dropped. KeyDispatcher sends events here in two cases: when preferEye is set and the
 * source device reads as not external, or when the device name starts with "Eye".
 */
package cn.obronex.bluemanager.keys;

import android.content.Context;
import android.view.KeyEvent;

import cn.obronex.bluemanager.keycombo.KeyComboDispatcher;
import cn.obronex.bluemanager.keycombo.KeyMessage;
import cn.obronex.bluemanager.log.Logger;

import java.util.HashSet;

public class EyeKeyHandler extends KeyHandler {
    private final String TAG = EyeKeyHandler.class.getSimpleName() + "----";
    private String deviceName="Eye";
    private KeyComboDispatcher router;
    private Context context;
    /**
     * Filled once in the constructor; isSupported checks a code against it before any mapping
     * happens.
     */
    private HashSet<Integer> keyCodes;

    public EyeKeyHandler(Context context) {
        this.context = context;
        this.router = KeyComboDispatcher.getInstance(context);
        // Key codes accepted from this device
        keyCodes = new HashSet<>();
        keyCodes.add(KeyEvent.KEYCODE_VOLUME_UP);
        keyCodes.add(KeyEvent.KEYCODE_VOLUME_DOWN);
        keyCodes.add(KeyEvent.KEYCODE_HEADSETHOOK);
    }
/**
 * Returns each of the three accepted codes unchanged and -1 for anything else; for example,
 * KEYCODE_VOLUME_UP stays KEYCODE_VOLUME_UP.
 */
private int mapKeyCode(int KeyCode){
        switch (KeyCode){
            case KeyEvent.KEYCODE_HEADSETHOOK:
                KeyCode= KeyEvent.KEYCODE_HEADSETHOOK;
                break;
            case KeyEvent.KEYCODE_VOLUME_DOWN:
                KeyCode= KeyEvent.KEYCODE_VOLUME_DOWN;
                break;
            case KeyEvent.KEYCODE_VOLUME_UP:
                KeyCode= KeyEvent.KEYCODE_VOLUME_UP;
                break;
            default:
                KeyCode=-1;
                break;
        }
        return KeyCode;
}
    @Override
    public void dispatchKeyEvent(KeyEvent event) {

        if(!isSupported(event.getKeyCode())){
            Logger.log(TAG+"keycode无效："+event.getKeyCode());
            return ;
        }
        else {
            Logger.log(TAG+"keycode有效："+ event.getKeyCode());

        int keyCode=mapKeyCode(event.getKeyCode());
            Logger.log(TAG+"有线耳机设备----映射成的统一单键keycode："+keyCode);
        // 仅特定keyCode触发连键逻辑
        KeyMessage keyMsg = new KeyMessage(keyCode, event.getAction());
        // The raw action is carried over as it is, so the dispatcher receives both the press and
        // the release of a key.
        router.onRawEvent(keyMsg);
    }}
    public boolean isSupported(int keycode){
        return keyCodes.contains(keycode);
        }
}
