package cn.obronex.bluemanager.keycombo;

/**
 * A raw key event from a controller: its Android key code and action.
 */
public class KeyMessage {

    private final int keyCode;
    private final int action;

    public KeyMessage(int keyCode, int action) {
        this.keyCode = keyCode;
        this.action = action;
    }

    public int getKeyCode() {
        return keyCode;
    }

    public int getAction() {
        return action;
    }
}
