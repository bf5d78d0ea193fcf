/*
 * VR scene that shows a web view: its renderer is a VrBrowserScene, its only scene object is the
 * shared webViewPiece, and its hit target is expected to be TextSceneData. On each view-matrix
 * event it latches the web view's newest frame into GL through the piece's TextureRenderer once
 * that renderer is ready. Scene resume and pause are forwarded to the WebView on the UI thread.
 */
package cnvr.obronex.imageviewer.lihai.browser;

import cn.obronex.storage.Logger;
import cn.obronex.vr.control.CameraStateHandler;
import cn.obronex.vr.runscene.intf.view.ViewMatrix;
import cn.obronex.vr.runscene.task.PlaybackState;

import cnvr.obronex.imageviewer.lihai.stage.ImageViewerScene;
import cnvr.obronex.imageviewer.lihai.scene3.VrSceneBase;

public class WebScene extends VrSceneBase {

    public WebScene(String name) {
        super(name);
        renderer = new VrBrowserScene(this);
    }

    @Override
    public PlaybackState getHitTarget() {
        return getTextSceneData();
    }

    @Override
    public void onEvent(ViewMatrix event) {
        super.onEvent(event);
        // updateTexture also checks initialization itself, so this gate only adds the ready flag.
        TextureRenderer textureRenderer = ImageViewerScene.getSceneController().webViewPiece.getImageHolder();
        if (textureRenderer != null && textureRenderer.isReady()) {
            textureRenderer.updateTexture();
        }
    }


    @Override
    public void setHitTarget(PlaybackState target) {
        this.hitTarget = target;
        // A target of the wrong type is only logged and is still stored; getTextSceneData's cast
        // would then throw ClassCastException.
        if (!(hitTarget instanceof TextSceneData)) {
            Logger.error("注意:SceneData为 类型有误 !!");
        }
    }

    @Override
    public CameraStateHandler getHolder() {
        return updateKeyboardState();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        sceneObjects.clear();
        sceneObjects.add(ImageViewerScene.getSceneController().webViewPiece);
    }

    @Override
    public void onResume() {
        super.onResume();
        // WebView must be used from the UI thread, so the call is posted there.
        ImageViewerScene.getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (updateKeyboardState()!=null&&updateKeyboardState().webView != null) {
                    Logger.error("onResume WebView");
                    updateKeyboardState().webView.onResume();
                }
            }
        });
    }

    @Override
    public void onPause() {
        super.onPause();
        ImageViewerScene.getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (updateKeyboardState()!=null&&updateKeyboardState().webView != null) {
                    Logger.error("onPause WebView");
                    updateKeyboardState().webView.onPause();
                }
            }
        });
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }


    /**
     * Returns the renderer set in the constructor, cast to VrBrowserScene.
     */
    public VrBrowserScene updateKeyboardState() {
        return (VrBrowserScene) renderer;
    }


    /**
     * If no target was set, it logs and creates an empty-named TextSceneData, so callers never
     * receive null.
     */
    public TextSceneData getTextSceneData() {
        if (hitTarget == null) {
            Logger.error("注意:SceneData为 null !!");
            hitTarget = new TextSceneData("");
        }
        return (TextSceneData) hitTarget;
    }

}
