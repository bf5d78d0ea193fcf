/*
 * Base VR activity built on SceneRenderer. initViews, called once the cameras exist, copies the
 * primary and secondary views from ComponentRegistry into VrGlobals and then calls resetCameras.
 * resetCameras is empty here, so a subclass may override it. Storage comes from ImageViewerScene's
 * asset manager.
 */
package vr.obronex.runscene.base;

import cn.obronex.vr.control.ComponentRegistry;
import cn.obronex.vr.control.Interactive;
import cn.obronex.vr.engine.VrGlobals;
import cn.obronex.vr.runscene.intf.Storage;

import cnvr.obronex.imageviewer.lihai.stage.ImageViewerScene;


import vr.obronex.runscene.controller.SceneRenderer;

/**
 * VR 场景 Activity 的基类: 显示模式, 交互检测, 以及两台相机的复位
 */
public abstract class BaseVrActivity extends SceneRenderer {

    public int displayMode;

    public Interactive getInteractionController() {
        return ComponentRegistry.release();
    }

    /**
     * 相机建好之后调用: 场景相机和界面相机交给引擎, 再放回默认位置
     */
    public void initViews() {
        VrGlobals.mainCamera = ComponentRegistry.primaryView;
        VrGlobals.uiCamera = ComponentRegistry.secondaryView;
        resetCameras();
    }

    public void resetCameras() {
    }

    /**
     * 退出 VR 场景
     */
    public void exitApp() {
        finish();
    }

    @Override
    public Storage getStorage() {
        return ImageViewerScene.getAssetManager();
    }
}
