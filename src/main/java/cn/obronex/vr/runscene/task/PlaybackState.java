/*
 * Base state object holding a jump target, a SceneTask listener and an idle or running state that
 * starts idle; subclasses override onEnter to react to the previous state.
 */
package cn.obronex.vr.runscene.task;

public abstract class PlaybackState {


    public static int STATE_IDLE = 0;
    public static int STATE_RUNNING = 1;
    protected SceneTask listener;
    /**
     * 是要跳转的目标
     */
    protected String target = "";
    private int state = STATE_IDLE;

    public PlaybackState(String target) {
        this.target = target;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public void setListener(SceneTask listener) {
        this.listener = listener;
    }

    /**
     * 回调
     */
    public void onEnter(PlaybackState last) {

    }

    public void setTarget(String target) {
        this.target = target;
    }

    public SceneTask getListener() {
        return listener;
    }

    /**
     * 返回目标地址
     */
    public String getTarget() {
        // An empty target only prints a stack trace, and the empty string is still returned.
        if (this.target.isEmpty()) {
            new Exception("用到的时候这个 跳转目标为null").printStackTrace();
        }
        return this.target;
    }
}
