/*
 * Receives a viewport rectangle as x, y, width and height.
 */
package cn.obronex.vr.runscene.intf.view;

public interface ViewportListener {

    public void onViewport(int x, int y, int width, int height);
}
