/*
 * Declares a rectangle that is set through setBounds and read back as float edges and an int width
 * and height.
 */
package cn.obronex.vr.runscene.visitor;

public interface Viewport2 {
    void setBounds(float x, float y, float width, float height);

    float getLeft();

    float getTop();

    float getRight();

    float getBottom();

    int getWidth();

    int getHeight();
}
