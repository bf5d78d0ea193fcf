/*
 * Holds the VR mode's state in one instance that init creates and release clears, so get returns
 * null before init and after release. The instance keeps the input mode number and a CameraState
 * whose mode starts at 1. The static view matrix and depths are camera values shared by all
 * callers. The controller and the gaze detector come from static holders in ComponentRegistry and
 * ImageViewerScene.
 */
package cnvr.obronex.imageviewer.lihai.state;

import android.content.Context;

import cn.obronex.vr.control.ComponentRegistry;
import cn.obronex.vr.control.Interactive;
import cn.obronex.vr.runscene.input.GazeDetector;

import cnvr.obronex.imageviewer.lihai.stage.ImageViewerScene;

/**
 * VR 模式的运行状态: 当前的输入方式 (0 普通, 2 视频, 10 陀螺仪看图) 和相机状态
 */
public class VrState {

    /**
     * 主相机的视图矩阵, 每次相机复位后更新
     */
    public static final float[] viewMatrix = new float[16];
    /**
     * 锁定透明度时界面相机的位置和看向的深度
     */
    public static float eyeZ = 0f;
    /**
     * Starts one unit in front of eyeZ, at -1.
     */
    public static float targetZ = -1f;

    private static VrState instance;

    private int inputHandler;
    private final CameraState cameraState = new CameraState();

    public static void init(Context context) {
        instance = new VrState();
    }

    public static VrState get() {
        return instance;
    }

    public static void release() {
        instance = null;
    }

    public static Interactive getController() {
        return ComponentRegistry.release();
    }

    public int getInputHandler() {
        return inputHandler;
    }

    public void setInputHandler(int inputHandler, boolean reset) {
        this.inputHandler = inputHandler;
    }

    /**
     * 注视识别, 按键后重新计时
     */
    public GazeDetector getVrStateManager() {
        return ImageViewerScene.sceneHelper;
    }

    public CameraState getVrCameraController() {
        return cameraState;
    }

    /**
     * 相机状态: 1 跟随头部, 2 等待按键, 3 看图时用陀螺仪
     */
    public static class CameraState {
        /**
         * Starts at 1. setState stores any int without checking its range.
         */
        private int state = 1;

        public int getState() {
            return state;
        }

        public void setState(int state) {
            this.state = state;
        }
    }
}
