/*
 * Four FOV half-angles (left, right, bottom, top), updated from a library FOV object, that write a
 * 4x4 projection into a float array at an offset.
 */
package cn.obronex.vr.runscene.intf.view;

public interface FovParams {

    float getLeft();

    void setLeft(float left);

    void setAll(float left, float right, float bottom, float top);

    void writeProjection(float zNear, float zFar, float[] result,
                         int resultOffset);

    void updateFromFov(Object fov);

    float getRight();

    void setRight(float right);

    float getBottom();

    void setBottom(float bottom);

    float getTop();

    void setTop(float top);
}
