/*
 * A loading scene whose onEvent is called repeatedly and does its work in two one-shot phases,
 * guarded by the initialized and loaded flags. The first call initializes ImageViewerScene, the
 * skybox textures and the current graph node, and lowers screen brightness on the UI thread. Once
 * the asset manager reports isEnabled, a single later pass does the following in order: it builds
 * the scene pieces, rescales model animation keyframes, builds and prepares the controller and
 * fuzzy-shader pieces, and runs onCreate on every graph node. It then pops back to the previous
 * scene and picks the help page from the input mode. The progress indicator steps through 5, 10,
 * 35, 75, 90 and 100 along the way.
 */
package cnvr.obronex.imageviewer.lihai.scene3;

import android.os.SystemClock;

import cn.obronex.storage.Logger;
import cn.obronex.vr.control.AlphaController;
import cn.obronex.vr.control.CameraStateHandler;
import cn.obronex.vr.control.ComponentRegistry;
import cn.obronex.vr.control.PictureSettings;
import cn.obronex.vr.control.SceneStack;
import cn.obronex.vr.control.VrOverlayController;
import cn.obronex.vr.render.shader2.SceneLoader;
import cn.obronex.vr.render.shader2.TextureHolder;
import cn.obronex.vr.scene.node.NodeGroup;
import cn.obronex.vr.runscene.node.BuildRequest;
import cn.obronex.vr.runscene.node.SceneNode;
import cn.obronex.vr.runscene.task.PlaybackState;
import cn.obronex.vr.runscene.utils.SystemControl;
import cn.obronex.vr.runscene.intf.view.ViewMatrix;
import cnvr.obronex.imageviewer.vrscene.VrSceneActivity;
import cnvr.obronex.imageviewer.lihai.stage.ImageViewerScene;
import cnvr.obronex.imageviewer.lihai.render.GameConfig;
import cnvr.obronex.imageviewer.lihai.scene.panel.IndexedPrepareScene;
import test.vr.CasqueActivity;
import vr.obronex.runscene.controller.SceneRenderer;

/**
 * 用于加载资源的场景
 */
public class LoadingScene extends VrSceneBase {
	/**
	 * Set once the resource-building pass has run, so that pass is never repeated.
	 */
	private boolean loaded;
	/**
	 * Set on the first onEvent call, so scene initialization runs only once.
	 */
	private boolean initialized;

	public LoadingScene(String renderer) {
		super(renderer);
		// The inherited renderer is replaced by a handler whose callbacks do nothing and whose
		// state is always 0, so input during loading has no effect.
		this.renderer = new CameraStateHandler<VrSceneBase>(this) {
			@Override
			public void onModeChanged(int index) {}

			@Override
			public void onPointerEvent(int start, int end, boolean animated) {}

			@Override
			public int getState() {
				return 0;
			}

			@Override
			public void onTrack() {}
		};
	}

    @Override
    public PlaybackState getHitTarget() {
        return hitTarget;
    }

    @Override
    public void onEvent(ViewMatrix mat) {

        final VrOverlayController icon = ComponentRegistry.fadeOutFuView();
        // 首次调用时初始化场景
        if (!initialized) {
        	// The flag is set before the setup steps, so a setup step that throws is not retried
        	// on the next call.
        	initialized = true;

			ImageViewerScene.initScene(activity);
			icon.setProgressAnimated(5);

			// sceneOwner is created only in wide mode; otherwise it is left as it was, which is
			// why the second phase checks it for null.
			if (GameConfig.wideMode) {
				((VrSkyboxScene)getScene()).sceneOwner = new SceneLoader(activity.getContext());
				((VrSkyboxScene)getScene()).sceneOwner.preloadAssets(activity, ImageViewerScene.getAssetManager());
			}
			((VrSkyboxScene)getScene()).skyboxPrimary = new TextureHolder(ComponentRegistry.hideFuViewDelayed());
			((VrSkyboxScene)getScene()).skyboxSecondary = new TextureHolder(ComponentRegistry.hideFuViewDelayed());
			((VrSkyboxScene)getScene()).setupSkybox(this);
			icon.setProgressAnimated(10);

        	activity.getGraph().getCurrentNode().onStart();
        	((VrSceneActivity)activity).vrActive = true;
        	icon.getBluetoothManager().setLoggingEnabled(true);
			// Screen brightness is a window setting, so it is changed from the UI thread rather
			// than from the thread calling onEvent.
			activity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					SystemControl.setScreenBrightness((android.app.Activity) activity.getContext(), 8);
				}
			});
        }

        // 资源加载完成后只执行一次
        if (initialized && !loaded && ImageViewerScene.getAssetManager().isEnabled()) {
        	// Because initialized is set earlier in the same call, both phases can run in one call
        	// when the assets are already enabled.
        	loaded = true;

        	SceneLoader scene = ((VrSkyboxScene)getScene()).sceneOwner;
        	if (scene != null) {
        		// Only the first piece of sceneOwner is built here, followed by its loader's
        		// prepare.
        		scene.pieces[0].getBuilder().build(activity, scene.pieces[0]);
        		scene.loader.prepare(activity);
        	}
        	// 将模型数据按0.01缩放
            for (com.badlogic.gdx.graphics.g3d.model.Animation module : ImageViewerScene.getAssetManager()
                    .load("mo/model/plane.g3db", com.badlogic.gdx.graphics.g3d.Model.class).animations) {
            	Logger.info(module.id);
            	for (com.badlogic.gdx.graphics.g3d.model.NodeAnimation child : module.nodeAnimations) {
            		if (child.scaling != null) {
            			for (com.badlogic.gdx.graphics.g3d.model.NodeKeyframe material : child.scaling) {
            				((com.badlogic.gdx.math.Vector3) material.value).scl(0.01f, 0.01f, 0.01f);
            			}
            		}
            	}
            }
            // BUQuad has both its scaling and translation keyframes scaled, while plane has only
            // scaling. For example, a translation of (100, 0, 50) becomes (1, 0, 0.5).
            for (com.badlogic.gdx.graphics.g3d.model.Animation module : ImageViewerScene.getAssetManager()
                    .load("mo/model/BUQuad.g3db", com.badlogic.gdx.graphics.g3d.Model.class).animations) {
            	Logger.info(module.id);
            	for (com.badlogic.gdx.graphics.g3d.model.NodeAnimation child : module.nodeAnimations) {
            		if (child.scaling != null) {
            			for (com.badlogic.gdx.graphics.g3d.model.NodeKeyframe material : child.scaling) {
            				((com.badlogic.gdx.math.Vector3) material.value).scl(0.01f, 0.01f, 0.01f);
            			}
            		}
            		if (child.translation != null) {
            			for (com.badlogic.gdx.graphics.g3d.model.NodeKeyframe material : child.translation) {
            				((com.badlogic.gdx.math.Vector3) material.value).scl(0.01f, 0.01f, 0.01f);
            			}
            		}
            	}
            }
        	icon.setProgressAnimated(35);
			BuildRequest[] builders = ImageViewerScene.getSceneController().getPieces();
			// Each piece is built and then prepared before the next one. The nodes at indices 2
			// and 3 are cast to IndexedPrepareScene, so they must be of that type.
			for(int node = 0; node < builders.length; ++node) {
				builders[node].getBuilder().build(activity, builders[node]);
				SceneNode target = builders[node].getNode();
				target.prepare(activity);
				if ((2 == node) || (3 == node)) { // 隐藏第3、4个节点中各组的框架
					for (NodeGroup group : ((IndexedPrepareScene)target).getGroups()) {
						group.getFrame().setLayer(0);
					}
				}

			}
			icon.setProgressAnimated(75);

			for (BuildRequest fuzzyBuilder : ImageViewerScene.getFuzzyShaderHolder().getElements()) {
				fuzzyBuilder.getBuilder().build(activity, fuzzyBuilder);
				fuzzyBuilder.getNode().prepare(activity);
			}
			icon.setProgressAnimated(90);
			// setIndices runs only after every fuzzy-shader element has been built and prepared.
			ImageViewerScene.getFuzzyShaderHolder().setIndices();

			// onCreate is called for every graph node only after all building and preparing above
			// has finished.
			for (cn.obronex.vr.runscene.SceneNode node : activity.getGraph().getNodes().values()) {
				node.onCreate();
			}
			icon.setProgressAnimated(100);
        	Logger.error("加载完成，跳到正常页面");
        	// Leaves the loading scene; the listener hides the fu view once the switch completes.
        	SceneStack.getInstance().popScene(activity, new SceneStack.SceneSwitchListener() {
				@Override
				public void onSceneSwitched(String fromScene, String toScene) {
					ComponentRegistry.fadeOutFuView().hideFuViewDelayed();
				}
			});
        	activity.getVrDisplay().resetHeadTracker();
			// The tips page is shown when the stored setting is true, and true is the default when
			// nothing is stored.
			if (PictureSettings.getDisplayVrTips(activity.getContext(), true)) {
				ImageViewerScene.getModelManager().switchPage(5, false);
			}
			SceneRenderer context = ImageViewerScene.getActivity();
			// Only a CasqueActivity host is set to the paused render state, and that change is
			// posted to the UI thread.
			if (context instanceof CasqueActivity) {
				context.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						((CasqueActivity)context).setRenderState(CasqueActivity.STATE_PAUSED);
					}});
			}
        	// With a touchpad or when isDpnn holds, logging stays on and the guide setting chooses
        	// the page: tab 3 and page 10 inside a gallery scene, otherwise tab 1 and page 0.
        	// Without these inputs, logging is turned off and tab 2 with page 10 is used.
        	if (AlphaController.touchpadEnabled || AlphaController.isDpnn()) {
        		icon.getBluetoothManager().setLoggingEnabled(true);
    			if (PictureSettings.getDisplayVrGuide(context, true)) {
    				if (SceneStack.getInstance().getCurrentScene().name.contains("gallery")) {
    					ImageViewerScene.getModelManager().getHelpPage().selectTab(3);
    					ImageViewerScene.getModelManager().switchPage(10, false);
    				} else {
    					ImageViewerScene.getModelManager().getHelpPage().selectTab(1);
    					ImageViewerScene.getModelManager().switchPage(0, false);
    				}

    			} else {
    				ImageViewerScene.getModelManager().getHelpPage().selectTab(1);
    				ImageViewerScene.getModelManager().switchPage(0, false);
    			}
    			((VrSceneActivity)activity).lastKeyTime = SystemClock.uptimeMillis();
    		} else {
				icon.getBluetoothManager().setLoggingEnabled(false);
    			ImageViewerScene.getModelManager().getHelpPage().selectTab(2);
				ImageViewerScene.getModelManager().switchPage(10, false);
    		}
        	// Full-screen mode is turned on last, after the scene switch and page selection.
        	ImageViewerScene.setFullScreenMode(true);
        }
    }

    @Override
    public void setHitTarget(PlaybackState task) {
        hitTarget = task;
    }

    @Override
    public CameraStateHandler getHolder() {
        return renderer;
    }

    @Override
    public void onCreate() {
    	super.onCreate();
    }
}
