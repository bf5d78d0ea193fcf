/*
 * Base type for the per-device handlers that KeyDispatcher picks by device name.
 */
package cn.obronex.bluemanager.keys;

import android.view.KeyEvent;

public abstract class KeyHandler {
    public abstract void dispatchKeyEvent(KeyEvent event);

}
