/*
 * Base of VR pages: it ties the page's lifecycle to the CameraStateHandler in renderer and keeps
 * sceneObjects, the parts the page shows and lets be picked. onHost stores the host and hands it
 * to the renderer. onStart marks the page shown, and onEvent runs once per view matrix. onDestroy
 * lets the renderer drop the page only if the page was shown. Subclasses must set renderer before
 * these calls arrive, since each lifecycle method uses it without a null check.
 */
package cnvr.obronex.imageviewer.lihai.scene3;

import cn.obronex.vr.control.CameraStateHandler;
import cn.obronex.vr.control.ComponentRegistry;
import cn.obronex.vr.control.RenderHandlerProvider;
import cn.obronex.vr.runscene.SceneNode;
import cn.obronex.vr.runscene.intf.SceneGraph;
import cn.obronex.vr.runscene.intf.SceneHost;
import cn.obronex.vr.runscene.intf.view.ViewMatrix;
import cn.obronex.vr.runscene.task.PlaybackState;

import cn.obronex.vrkeyboard.obj.VrKeyboardViewPieceWrapper;

import cnvr.obronex.imageviewer.lihai.stage.ImageViewerScene;

import java.util.ArrayList;
import java.util.List;

/**
 * VR 页面的基类: 页面数据放在 hitTarget, 控制器放在 renderer, 要绘制的部件放在 sceneObjects
 */
public abstract class VrSceneBase extends SceneNode implements RenderHandlerProvider {

    protected CameraStateHandler renderer;
    /**
     * getElements returns this list itself, so callers see and change the live list.
     */
    protected List<cn.obronex.vr.runscene.node.SceneNode> sceneObjects = new ArrayList<cn.obronex.vr.runscene.node.SceneNode>();
    protected SceneHost activity;
    /**
     * 抬头检测是否打开
     */
    public boolean angleCheckEnabled = true;
    /**
     * 页面显示过 (onStart) 且还没离开
     */
    private boolean shown;

    public VrSceneBase(String name) {
        super(name);
    }

    @Override
    public CameraStateHandler getHolder() {
        return renderer;
    }

    /**
     * 页面所在的场景图
     */
    public SceneGraph getScene() {
        return getGraph();
    }

    @Override
    public PlaybackState getHitTarget() {
        return hitTarget;
    }

    @Override
    public void setHitTarget(PlaybackState task) {
        hitTarget = task;
    }

    @Override
    public List<cn.obronex.vr.runscene.node.SceneNode> getElements() {
        return sceneObjects;
    }

    /**
     * 频道栏 (首页, VR, 视频, 漫画, 美女, 浏览器)
     */
    protected void addPrimaryRenderable() {
        sceneObjects.add(ImageViewerScene.getSceneController().channelList);
    }

    /**
     * 搜索栏
     */
    protected void addSecondaryRenderable() {
        sceneObjects.add(ImageViewerScene.getSceneController().searchBar);
    }


    /**
     * VR 键盘: 显示时加入本页的部件 (可被选中), 隐藏时移出. 放在最前: 视线取列表中第一个命中的,
     * 键盘在页面之前, 它的键先于后面的部件被选中
     */
    public void setVrKeyboardVisible(boolean visible) {
        VrKeyboardViewPieceWrapper keyboard = ImageViewerScene.getKeyboardWrapper();
        keyboard.dispVrKeyboardView = visible;
        // Removing first keeps at most one copy of the keyboard, so calling with true twice does
        // not add it twice. The removal does nothing when the keyboard is absent.
        sceneObjects.remove(keyboard);
        if (visible) {
            sceneObjects.add(0, keyboard);
        }
    }

    @Override
    public void onHost(SceneHost host) {
        super.onHost(host);
        activity = host;
        renderer.setRunScene(host);
    }

    /**
     * 每帧: 视角交给控制器, 本页显示的部件和打开的菜单页各走一帧 (翻页, 动画, 加载)
     */
    @Override
    public void onEvent(ViewMatrix event) {
        super.onEvent(event);
        renderer.applyViewMatrix(event.getMatrix(), ComponentRegistry.primaryView);
        float delta = com.badlogic.gdx.Gdx.graphics.getDeltaTime();
        // Iterating over a copy lets an update add or remove parts, such as the keyboard, without
        // a ConcurrentModificationException. Null entries and parts that are not rendering are
        // skipped.
        for (cn.obronex.vr.runscene.node.SceneNode node : new ArrayList<>(sceneObjects)) {
            if (node != null && node.isRender()) {
                node.update(delta);
            }
        }
        if (ImageViewerScene.getModelManager() != null) {
            ImageViewerScene.getModelManager().updatePage(activity, delta);
        }
    }

    /**
     * 离开页面时 (切到别的页面) 控制器放下本页的内容
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (shown) {
            shown = false;
            renderer.refreshFrame();
            renderer.onTrack();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        shown = true;
        renderer.onStart();
    }

    @Override
    public void onResume() {
        super.onResume();
        renderer.onResume(activity);
    }

}
