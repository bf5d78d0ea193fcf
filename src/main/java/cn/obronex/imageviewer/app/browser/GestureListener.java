package cn.obronex.imageviewer.app.browser;

/**
 * Pointer gestures the VR scene sends to a browser view. Positions are fractions of the view size;
 * each call returns whether the view acted on it.
 */
public interface GestureListener {
    boolean click(float x, float y);

    boolean hover(float x, float y);

    boolean scroll(int dx, int dy);

    boolean scrollToTop();

    boolean stareAtPosition(float x, float y);

    /**
     * 1: top, 2: bottom, 3: left, 4: right.
     */
    boolean stareAtEdge(int orientation);
}
