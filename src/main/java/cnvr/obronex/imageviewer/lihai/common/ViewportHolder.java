/*
 * Keeps the latest width and height passed to onSizeChanged in one shared instance; both read 0
 * until the first call.
 */
package cnvr.obronex.imageviewer.lihai.common;

/**
 * 当前视口的大小
 */
public class ViewportHolder {
    private static final ViewportHolder instance = new ViewportHolder();
    public int width;
    public int height;

    public static ViewportHolder getInstance() {
        return instance;
    }

    public void onSizeChanged(int width, int height) {
        this.width = width;
        this.height = height;
    }
}
