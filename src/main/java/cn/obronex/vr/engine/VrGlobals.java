/*
 * Static engine-wide slots. Renderer and the two cameras stay null until assigned. matrix is bound
 * at class load to the same array as ComponentRegistry.matrix, so while neither field is
 * reassigned, a write through either name shows in both.
 */
package cn.obronex.vr.engine;

import cn.obronex.vr.control.ComponentRegistry;

import com.badlogic.gdx.backends.android.y;

/**
 * 引擎的全局对象
 */
public class VrGlobals {

    /** 渲染循环, 暂停时停下, 退出时销毁 */
    public static Renderer Renderer;

    /** 场景相机和界面相机 */
    public static y mainCamera, uiCamera;

    /** 头部姿态矩阵 */
    public static float[] matrix = ComponentRegistry.matrix;

    public static VrEngine createEngine() {
        return new VrEngine();
    }

    public interface Renderer {
        void setRunning(boolean running);

        void destroy();
    }
}
