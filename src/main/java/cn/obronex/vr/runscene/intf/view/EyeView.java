/*
 * One eye's view data: index, view array, FOV and a cached projection.
 */
package cn.obronex.vr.runscene.intf.view;

public interface EyeView {

    int getEyeIndex();

    void updateFromEye(Object eye);

    float[] getViewMatrix(float x, float y);

    float[] getEyeViewArray();

    FovParams getFov();

    void invalidate();
}
