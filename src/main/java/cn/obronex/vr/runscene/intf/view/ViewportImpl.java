/*
 * Each onViewport call overwrites all four public fields at once; before the first call they are
 * all zero.
 */
package cn.obronex.vr.runscene.intf.view;

/**
 * 记录最近一次收到的视口
 */
public class ViewportImpl implements ViewportListener {

    public int x, y, width, height;

    @Override
    public void onViewport(int x, int y, int width, int height) {
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
    }
}
