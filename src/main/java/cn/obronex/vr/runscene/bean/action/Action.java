/*
 * Holds four string values, one per action kind (down, up, zoom_in, zoom_out), behind plain
 * getters and setters with no checks; a field that is never set reads as null.
 */
package cn.obronex.vr.runscene.bean.action;

/**
 * 动作类
 */

public class Action {
    private String down;
    private String up;
    private String zoom_in;
    private String zoom_out;

    public String getDown() {
        return down;
    }

    public String getUp() {
        return up;
    }

    public String getZoom_in() {
        return zoom_in;
    }

    public String getZoom_out() {
        return zoom_out;
    }

    public void setDown(String down) {
        this.down = down;
    }

    public void setUp(String up) {
        this.up = up;
    }

    public void setZoom_in(String zoom_in) {
        this.zoom_in = zoom_in;
    }

    public void setZoom_out(String zoom_out) {
        this.zoom_out = zoom_out;
    }
}
