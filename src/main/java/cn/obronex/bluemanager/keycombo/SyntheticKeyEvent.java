package cn.obronex.bluemanager.keycombo;

/**
 * A key event made by the dispatcher: the name of the key or combo (the name under which
 * KeyMapStore keeps its final code) and the action (100 click, 102/103 long press, 104/105 combo).
 */
public class SyntheticKeyEvent {

    private final String keyCode;
    private final int action;

    public SyntheticKeyEvent(String keyCode, int action) {
        this.keyCode = keyCode;
        this.action = action;
    }

    public String getKeyCode() {
        return keyCode;
    }

    public String getKeyName() {
        return keyCode;
    }

    public int getAction() {
        return action;
    }
}
