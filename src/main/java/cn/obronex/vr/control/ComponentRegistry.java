/*
 * Holds the VR scene's shared components in static fields and builds them in stages keyed by
 * registered names. Names are added with registerComponent, which also stores the passed object
 * for five known names, or with showDebugText. setup then creates the card managers and tween
 * manager. requestRecenter creates the quad, sphere and model batch objects, initialises the card
 * managers with them and builds the fade mask. update advances whatever exists each frame, and the
 * getters hand the instances out. hideTipPanel releases everything and forgets the names, so the
 * whole sequence must run again afterwards.
 */
package cn.obronex.vr.control;

import aurelienribon.tweenengine.TweenManager;

import cn.obronex.vr.viewreset.ViewModeScene;
import cn.obronex.vr.viewreset.ViewResetScene;
import cn.obronex.vr.runscene.intf.SceneHost;
import cn.obronex.vr.runscene.node.NodeBuilder;
import cn.obronex.vr.fade.FadeController;
import cn.obronex.vr.scene.model.QuadScene;
import cn.obronex.vr.scene.model.SphereScene;
import cn.obronex.vr.render.shader.PictureRenderProvider;

import com.badlogic.gdx.backends.android.y;
import com.badlogic.gdx.graphics.g3d.ModelBatch;
import com.badlogic.gdx.graphics.g3d.Renderable;
import com.badlogic.gdx.graphics.g3d.utils.RenderableSorter;

import java.util.HashSet;

public class ComponentRegistry {

	// 图片工厂
	private static QuadScene picFactory;

	// 球体工厂
	private static SphereScene ballFactory;

	// 模型渲染
	private static ModelBatch modelBatch;

	// 提示卡片管理器
	private static ViewModeScene promptCardManager;

	// 透明遮罩
	private static FadeController transparencyMask;

	// 动画管理器
	private static TweenManager tweenManager;

	// 功能卡片管理器
	private static ViewResetScene functionCardManager;

	// 主线程控制器
	private static VrOverlayController mainThreadController;

	// 交互检测
	private static Interactive interactive;

	// 视图重置状态控制
	private static BaseSceneHandler resetViewControl;

	// 点击处理
	private static ClickPresenter clickPresenter;

	public static StarFireController renderer;

	private static NodeBuilder objectPartBuilder;

	// 当前Activity
	private static SceneHost vrActivity;

    public static y primaryView;

    public static y secondaryView;

	// 4x4 矩阵
	public static float[] matrix = new float[16];

	// 已注册的组件名称
	private static HashSet<String> registeredNames = new HashSet<String>();

	public static ViewModeScene getSceneHandler() {
		return promptCardManager;
	}

	/**
	 * The null checks let this run every frame before setup and after hideTipPanel without
	 * failing.
	 */
	public static void update(float delta) {
		if (promptCardManager != null) {
			promptCardManager.update(delta);
		}
		if (functionCardManager != null) {
			functionCardManager.update(delta);
		}
		if (tweenManager != null) {
			tweenManager.update(delta);
		}
	}

	/**
	 * Must run before requestRecenter, which calls init on the card managers this creates for the
	 * same names.
	 */
	public static void setup(SceneHost activity) {
		vrActivity = activity;
		if (registeredNames.contains("PromptCardManger")) {
			promptCardManager = new ViewModeScene(activity);
		}
		if (registeredNames.contains("FunctionCardManger")) {
			functionCardManager = new ViewResetScene(activity);
		}
		if (registeredNames.contains("TweenManager")) {
			tweenManager = new TweenManager();
		}
	}

	/**
	 * Only records the name; no object is stored.
	 */
	public static void showDebugText(String name) {
		registeredNames.add(name);
	}

	/**
	 * The name is recorded even when it matches none of the cases. That is how names like
	 * "PicFactory" or "ModelBatch" get registered here, with any component, to be built later by
	 * requestRecenter.
	 */
	public static void registerComponent(String name, Object component) {
		registeredNames.add(name);

		switch (name) {
		case "ResetViewControl":
			resetViewControl = (BaseSceneHandler) component;
			break;
		case "Interactive":
			interactive = (Interactive) component;
			break;
		case "ClickPresenter":
			clickPresenter = (ClickPresenter) component;
			break;
		case "MainThreadController":
			mainThreadController = (VrOverlayController) component;
			break;
		case "ObjectPartBuilder":
			objectPartBuilder = (NodeBuilder) component;
			break;
		}
	}

	public static QuadScene getRunScene() {
		return picFactory;
	}

	public static ModelBatch getUpdateTask() {
		return modelBatch;
	}

	public static ViewResetScene startScheduler() {
		return functionCardManager;
	}

	public static BaseSceneHandler stopScheduler() {
		return resetViewControl;
	}

	public static Interactive release() {
		return interactive;
	}

	public static ClickPresenter refreshSettings() {
		return clickPresenter;
	}

	public static NodeBuilder onBluetoothTap() {
		return objectPartBuilder;
	}

	/**
	 * Creation order matters: the model batch and quad scene must exist before the card managers'
	 * init and before the fade mask, which takes a 1 by 1 quad node from the quad scene.
	 */
	public static void requestRecenter() {
		if (registeredNames.contains("PicFactory")) {
			picFactory = new QuadScene();
		}
		if (registeredNames.contains("BallFactory")) {
			ballFactory = new SphereScene();
		}
		if (registeredNames.contains("ModelBatch")) {
			// 排序器始终返回 1，不做排序
			modelBatch = new ModelBatch(null, new PictureRenderProvider(), new RenderableSorter() {
				@Override
				public int compare(Renderable o1, Renderable o2) {
					return 1;
				}

				// This untyped overload forwards to the Renderable version, so every pair compares
				// as 1.
				@Override
				public int compare(Object left, Object right) {
					return compare((Renderable) left, (Renderable) right);
				}
			});
		}
		if (registeredNames.contains("PromptCardManger")) {
			promptCardManager.init(vrActivity, modelBatch, getRunScene());
		}
		if (registeredNames.contains("FunctionCardManger")) {
			functionCardManager.init(vrActivity, modelBatch, getRunScene());
		}
		if (registeredNames.contains("TransparencyMask")) {
			transparencyMask = new FadeController(vrActivity, getRunScene().createQuadNode(1.0f, 1.0f));
		}

	}

	/**
	 * Releases owned objects in turn. resetViewControl and interactive are only dropped, and the
	 * tween manager kills its tweens first. Clearing the names means later setup or
	 * requestRecenter calls build nothing until names are registered again.
	 */
	public static void hideTipPanel() {
		if (picFactory != null) {
			picFactory.dispose();
			picFactory = null;
		}
		if (promptCardManager != null) {
			promptCardManager.release();
			promptCardManager = null;
		}
		if (modelBatch != null) {
			modelBatch.dispose();
			modelBatch = null;
		}

		if (functionCardManager != null) {
			functionCardManager.release();
			functionCardManager = null;
		}
		if (resetViewControl != null) {
			resetViewControl = null;
		}
		if (interactive != null) {
			interactive = null;
		}
		if (transparencyMask != null) {
			transparencyMask.update();
			transparencyMask = null;
		}
		if (tweenManager != null) {
			tweenManager.killAll();
			tweenManager = null;
		}
		if (ballFactory != null) {
			ballFactory.dispose();
			ballFactory = null;
		}
		if (mainThreadController != null) {
			mainThreadController.release();
			mainThreadController = null;
		}
		objectPartBuilder = null;
		vrActivity = null;
		registeredNames.clear();
	}

	public static FadeController initViews() {
		return transparencyMask;
	}

	public static TweenManager showFuView() {
		return tweenManager;
	}

	public static SphereScene hideFuViewDelayed() {
		return ballFactory;
	}

	public static VrOverlayController fadeOutFuView() {
		return mainThreadController;
	}
}
