/*
 * Accepts the four d-pad directions and buttons B, X and Y, keeps each code as it is, and forwards
 * it with the event's action to the shared KeyComboDispatcher as a KeyMessage. KeyDispatcher
 * selects this handler for device names beginning with "SKB". Button A and any other code are
 * logged and dropped, so they never reach combo handling.
 */
package cn.obronex.bluemanager.keys;

import android.content.Context;
import android.view.KeyEvent;

import cn.obronex.bluemanager.keycombo.KeyComboDispatcher;
import cn.obronex.bluemanager.keycombo.KeyMessage;
import cn.obronex.bluemanager.log.Logger;

import java.util.HashSet;

public class SkbKeyHandler extends KeyHandler {
    private final String TAG = SkbKeyHandler.class.getSimpleName() + "----";
    private String deviceName = "SKB";
    private KeyComboDispatcher router;
    private Context context;
    /**
     * Seven raw codes, each identical to the unified code this handler emits for it.
     */
    private HashSet<Integer> keyCodes;

    public SkbKeyHandler(Context context) {
        this.context = context;
        // Obtained through KeyComboDispatcher.getInstance with the same Context this handler was
        // given.
        this.router = KeyComboDispatcher.getInstance(context);
        // Key codes accepted from this device
        keyCodes = new HashSet<>();
        keyCodes.add(KeyEvent.KEYCODE_DPAD_RIGHT);
        keyCodes.add(KeyEvent.KEYCODE_DPAD_LEFT);
        keyCodes.add(KeyEvent.KEYCODE_DPAD_UP);
        keyCodes.add(KeyEvent.KEYCODE_DPAD_DOWN);
        keyCodes.add(KeyEvent.KEYCODE_BUTTON_B);
        keyCodes.add(KeyEvent.KEYCODE_BUTTON_X);
        keyCodes.add(KeyEvent.KEYCODE_BUTTON_Y);

    }
/**
 * Identity mapping for the seven accepted codes (for example, KEYCODE_BUTTON_X stays
 * KEYCODE_BUTTON_X) and -1 for anything else. The cases must stay in step with keyCodes, or an
 * accepted code would be sent on as -1.
 */
private int mapKeyCode(int KeyCode){
        switch (KeyCode){
            case KeyEvent.KEYCODE_BUTTON_B:
                KeyCode= KeyEvent.KEYCODE_BUTTON_B;
                break;
            case KeyEvent.KEYCODE_BUTTON_X:
                KeyCode= KeyEvent.KEYCODE_BUTTON_X;
                break;
            case KeyEvent.KEYCODE_BUTTON_Y:
                KeyCode= KeyEvent.KEYCODE_BUTTON_Y;
                break;
            case KeyEvent.KEYCODE_DPAD_RIGHT:
                KeyCode= KeyEvent.KEYCODE_DPAD_RIGHT;
                break;
            case KeyEvent.KEYCODE_DPAD_LEFT:
                KeyCode= KeyEvent.KEYCODE_DPAD_LEFT;
                break;
            case KeyEvent.KEYCODE_DPAD_UP:
                KeyCode= KeyEvent.KEYCODE_DPAD_UP;
                break;
            case KeyEvent.KEYCODE_DPAD_DOWN:
                KeyCode= KeyEvent.KEYCODE_DPAD_DOWN;
                break;
            default:
                KeyCode=-1;
                break;
        }
        return KeyCode;
}
    @Override
    public void dispatchKeyEvent(KeyEvent event) {

        // A rejected event returns before any KeyMessage is created, so the dispatcher sees
        // nothing for it.
        if(!isSupported(event.getKeyCode())){
            Logger.log(TAG+ "keycode无效："+event.getKeyCode());
            return ;
        }
        else {
            Logger.log(TAG+"keycode有效："+ event.getKeyCode());

        int keyCode=mapKeyCode(event.getKeyCode());
            Logger.log(TAG+"小黑蓝牙设备----映射成的统一单键keycode："+keyCode);
        // 仅特定keyCode触发连键逻辑
        KeyMessage keyMsg = new KeyMessage(keyCode, event.getAction());
        router.onRawEvent(keyMsg);
    }}
    public boolean isSupported(int keycode){
        return keyCodes.contains(keycode);
        }
}
