/*
 * Receives the debug state as a single boolean value.
 */
package cn.obronex.imageviewer.settings;

public interface DebugListener {
    void onDebugChanged(boolean enabled);
}
