/*
 * Per-eye adapter around the Google VR Eye. updateFromEye copies the 16-float eye view, the
 * viewport rectangle and the FOV angles into local objects. getViewMatrix builds a projection from
 * the FOV and caches it by near and far planes, and invalidate forces a rebuild.
 */
package cn.obronex.vr.runscene.intf.view;

import com.google.vr.sdk.base.Eye;
import com.google.vr.sdk.base.Viewport;

public class EyeViewImpl implements EyeView {

    private final int eyeIndex;

    private final ViewportImpl viewport;

    private final float[] eyeView;

    private final FovParams fov;

    //memory cache
    private volatile boolean dirty;
    private float cachedX;
    private float cachedY;
    private float[] cachedMatrix;


    public EyeViewImpl(int eyeIndex) {
        this.eyeIndex = eyeIndex;
        this.eyeView = new float[16];
        this.viewport = new ViewportImpl();
        this.fov = new FovParamsImpl();
        this.dirty = true;
    }

    @Override
    public int getEyeIndex() {
        return eyeIndex;
    }

    @Override
    public void updateFromEye(Object object) {
        // Throws ClassCastException unless given a Google VR Eye.
        Eye eye = (Eye) object;
        System.arraycopy(eye.getEyeView(), 0, eyeView, 0, 16);

        Viewport viewport = eye.getViewport();
        this.viewport.onViewport(viewport.x, viewport.y, viewport.width, viewport.height);

        fov.updateFromFov(eye.getFov());
    }

    @Override
    public float[] getViewMatrix(float zNear, float zFar) {

        // 两个参数都为0时直接返回上次缓存的矩阵
        if (zNear == 0 && zFar == 0)
            return cachedMatrix;

        // The zero-zero shortcut returns null until a matrix has been computed. With (0.1, 100),
        // the first call computes, a repeat returns the same array, and after invalidate that
        // array is overwritten. Updating the FOV does not mark the cache dirty on its own.
        if (!dirty && cachedX == zNear && cachedY == zFar) {
            return cachedMatrix;
        }
        if (cachedMatrix == null)
            cachedMatrix = new float[16];
        // The array reused here is the one earlier callers hold, so they see the new values too.
        getFov().writeProjection(zNear, zFar, cachedMatrix, 0);

        cachedX = zNear;
        cachedY = zFar;
        dirty = false;
        return cachedMatrix;
    }

    @Override
    public float[] getEyeViewArray() {
        return eyeView;
    }

    @Override
    public FovParams getFov() {
        return fov;
    }

    @Override
    public void invalidate() {
        dirty = true;
    }
}
