/*
 * Callback that KeyDispatcher stores and returns, taking a previous and a new int state.
 */
package cn.obronex.bluemanager.callback;

public interface StateListener {
    void onStateChanged(int lastState, int newState);
}
