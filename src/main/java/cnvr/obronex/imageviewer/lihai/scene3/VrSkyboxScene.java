/*
 * A render scene that draws the primary skybox before the page on every frame, so the page is
 * drawn over it. setupSkybox textures the primary skybox with a panorama, using the loading page's
 * host, and needs skyboxPrimary already set. updateSkyboxFade switches the skybox between shown
 * and faded.
 */
package cnvr.obronex.imageviewer.lihai.scene3;

import cn.obronex.vr.control.ComponentRegistry;
import cn.obronex.vr.render.shader2.SceneLoader;
import cn.obronex.vr.render.shader2.TextureHolder;
import cn.obronex.vr.runscene.intf.view.EyeView;

import vr.obronex.runscene.image.ImageSource;

/**
 * 带天空球的渲染场景: 先画天空球, 再画当前页面. 宽屏模式下另有 sceneOwner 加载的房间
 */
public class VrSkyboxScene extends RenderScene {

    public TextureHolder skyboxPrimary;
    public TextureHolder skyboxSecondary;
    public SceneLoader sceneOwner;

    public VrSkyboxScene(String name) {
        super(name);
    }

    /**
     * 加载页建好天空球之后调用, 给主天空球贴上全景图
     */
    public void setupSkybox(LoadingScene loading) {
        skyboxPrimary.updateTextures(loading.activity, new ImageSource(1, "vr/image/world01.jpg"), null);
    }

    /**
     * 天空球淡出 (false) 或显示 (true)
     */
    public void updateSkyboxFade(boolean visible) {
        if (skyboxPrimary != null) {
            // The holder is passed to itself with 0 and a one-element array holding 1f when
            // visible and 0f when faded. A null holder is skipped.
            skyboxPrimary.setValues(skyboxPrimary, 0, new float[]{visible ? 1f : 0f});
        }
    }

    @Override
    public void onFrame(EyeView eye) {
        if (skyboxPrimary != null) {
            skyboxPrimary.draw(ComponentRegistry.primaryView, ComponentRegistry.getUpdateTask());
        }
        super.onFrame(eye);
    }
}
