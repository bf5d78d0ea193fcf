/*
 * Keeps a SharedPreferences table that maps button gesture names to numeric event codes, and
 * forwards incoming synthetic events through it. The singleton constructor writes the defaults
 * whenever the stored version is missing or differs from VERSION, so raising VERSION rewrites
 * every default mapping on the next start. sendMappedKey looks up the event's name in that table
 * and hands the code, with the action unchanged, to a new KeyEventSender, which delivers it on the
 * main thread.
 */
package cn.obronex.bluemanager.keycombo;

import android.content.Context;
import android.content.SharedPreferences;

import cn.obronex.bluemanager.log.Logger;

/**
 * 存储按键名到最终事件码的映射
 */

public class KeyMapStore{


    private static final String KEY_UP = "key_up";
    private static final String KEY_DOWN = "key_down";
    private static final String KEY_LEFT = "key_left";
    private static final String KEY_RIGHT = "key_right";
    private static final String FUN_A = "fun_a";
    private static final String FUN_B = "fun_b";
    private static final String FUN_C = "fun_c";

    /**双击*/
    private static final String DOUBLE_FUN_A = "double_fun_a";
    private static final String DOUBLE_FUN_B = "double_fun_b";
    private static final String DOUBLE_FUN_C = "double_fun_c";


    /**长按*/
    private static final String LONG_FUN_A = "long_fun_a";


    private static final String TEAM_A_UP = "team_a_up";
    private static final String TEAM_A_DOWN = "team_a_down";
    private static final String TEAM_A_LEFT = "team_a_left";
    private static final String TEAM_A_RIGHT = "team_a_right";

    /**
     * Prefix for every log line from this class.
     */
    private final String tag = KeyMapStore.class.getSimpleName()+"----";

    private static final String HEAD_SET_MINUS = "head_set_minus";
    private static final String HEAD_SET_ADD = "head_set_add";
    private static final String HEAD_SET_CENTER = "head_set_center";
    private static final String DOUBLE_HEAD_SET_CENTER = "double_head_set_center";
    private static final String LONG_HEAD_SET_CENTER = "long_head_set_center";

    private static final String DOUBLE_HEAD_SET_ADD = "double_head_set_add";
    private static final String DOUBLE_HEAD_SET_MINUS = "double_head_set_minus";

    /**三击*/
    private static final String THREE_HEAD_SET_CENTER = "three_head_set_center";

    /**
     * Preference key that holds the version of the seeded table; the constructor compares it with
     * VERSION.
     */
    private static final String VERSION_KEY = "version";
    /**映射表版本*/
    private static final int VERSION = 2;

    private static final String HEAD_SET_CENTER_0 = "head_set_center_0";

    private SharedPreferences preferences;
    /**
     * One Editor is created in the constructor and reused by every writeDefaults call.
     */
    private SharedPreferences.Editor editor;

    /**
     * The context from the first getInstance call is kept for the life of the process and passed
     * to every KeyEventSender.
     */
    private Context context;
    private static volatile KeyMapStore instance;
    private KeyMapStore(Context context){
        this.context = context;
        preferences = context.getSharedPreferences("keyValueMap",Context.MODE_PRIVATE);

        editor = preferences.edit();
        if(!preferences.contains(VERSION_KEY)){//没有版本，如果要改变键值，自增版本
            writeDefaults();
        }else if(preferences.getInt(VERSION_KEY,0) != VERSION ){

                // Example: a stored version of 1 differs from VERSION 2, so the defaults are
                // rewritten and version 2 is stored.
                writeDefaults();
        }
    }
    /**
     * instance is volatile, so a thread that skips the lock sees a fully built store. Calls after
     * the first ignore their context argument.
     */
    public static KeyMapStore getInstance(Context context){
        if(instance == null){
            synchronized (KeyMapStore.class){
                if(instance == null){
                    instance = new KeyMapStore(context);
                }
            }
        }
        return instance;
    }

    /**
     * 写入默认键值映射和当前版本
     */
    public void writeDefaults() {
        // The version goes into the same batch as the mappings, so it is stored by the same
        // commit. Any custom values under these names are overwritten, and other keys are left
        // alone.
        editor.putInt(VERSION_KEY,VERSION);

        editor.putInt(KEY_UP, 1001);
        editor.putInt(KEY_DOWN, 1002);
        editor.putInt(KEY_LEFT, 1003);
        editor.putInt(KEY_RIGHT, 1004);
        editor.putInt(FUN_A, 1005);
        editor.putInt(FUN_B, 1009);
        editor.putInt(FUN_C, 1007);


        // Codes may repeat across gestures. For example, FUN_C and DOUBLE_FUN_A both map to 1007,
        // and FUN_B and LONG_FUN_A both map to 1009.
        editor.putInt(DOUBLE_FUN_A,1007);
        editor.putInt(DOUBLE_FUN_B,1006);
        editor.putInt(DOUBLE_FUN_C,1008);

        editor.putInt(LONG_FUN_A,1009);

        editor.putInt(TEAM_A_UP, 1010);
        editor.putInt(TEAM_A_DOWN, 1011);
        editor.putInt(TEAM_A_LEFT, 1012);
        editor.putInt(TEAM_A_RIGHT, 1013);

        editor.putInt(HEAD_SET_MINUS, 1004);
        editor.putInt(HEAD_SET_ADD, 1003);
        editor.putInt(HEAD_SET_CENTER, 1005);

        editor.putInt(DOUBLE_HEAD_SET_CENTER, 1007);
        editor.putInt(LONG_HEAD_SET_CENTER, 1007);

        editor.putInt(DOUBLE_HEAD_SET_ADD, 1001);
        editor.putInt(DOUBLE_HEAD_SET_MINUS, 1002);

        editor.putInt(THREE_HEAD_SET_CENTER, 1009);
        editor.putInt(HEAD_SET_CENTER_0, 2001);
        // commit writes synchronously and blocks the caller, which can be the constructor inside
        // getInstance.
        editor.commit();
    }

    public void sendMappedKey(SyntheticKeyEvent syntheticKeyEvent) {

        // The incoming key code is used as a preference name. A name missing from the table gives
        // -1, and that -1 is still sent on.
        int finalEventCode = preferences.getInt(syntheticKeyEvent.getKeyCode(),-1);
        int finalEventAction = syntheticKeyEvent.getAction();

        Logger.log(tag+"由finalKeycode转换成的finalEvent：  finalEventCode："+finalEventCode+ "  finalEventAction："+finalEventAction);
        // A new sender is built for each event, and each one creates its own main-looper Handler.
        new KeyEventSender(context,finalEventCode,finalEventAction).send();
    }
}
