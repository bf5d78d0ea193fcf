/*
 * Floating menu on the shared angleTrigger button group that closes itself after a timeout. update
 * adds frame time to elapsedMs and switches to page 0 once 5000 ms are reached. resetTimer either
 * restarts that countdown or ends it without a switch. initUi binds two buttons once, after the
 * group finishes loading: back detaches this scene from the current VR scene's holder and shows
 * page 0, and menu switches to page 2. Nodes given to addRenderable are kept for getRenderables.
 */
package cnvr.obronex.imageviewer.lihai.scene;

import cn.obronex.vr.control.AlphaController;
import cn.obronex.vr.control.SceneStack;
import cn.obronex.vr.runscene.input.TapCallback;
import cn.obronex.vr.runscene.intf.SceneHost;
import cn.obronex.vr.runscene.intf.view.ViewMatrix;
import cn.obronex.vr.runscene.node.Pickable;
import cn.obronex.vr.runscene.node.SceneNode;
import cn.obronex.vr.runscene.node.piece.ButtonGroupPiece;
import cnvr.obronex.imageviewer.lihai.render.SceneBinder;
import cnvr.obronex.imageviewer.lihai.scene3.VrSceneBase;
import cnvr.obronex.imageviewer.lihai.stage.ImageViewerScene;
import vr.obronex.runscene.controller.SceneRenderer;

import java.util.ArrayList;
import java.util.List;

public class FlowMenuScene extends BaseScene {
	protected List<SceneNode> items = new ArrayList<SceneNode>();
	private List<Pickable> buttons = new ArrayList<Pickable>();
	private boolean buttonsShown;
	private final int timeoutMs = 5000;
	/**
	 * Starts at 0, so the countdown runs from construction.
	 */
	private int elapsedMs = 0;
	private SceneRenderer scene;

	FlowMenuScene(SceneRenderer scene) {
		this.scene = scene;
	}

	@Override
	public SceneRenderer getScene() {
		return scene;
	}

	@Override
	void applyView(ViewMatrix view) {
	}

	@Override
	public void update(SceneHost holder, float delta) {
		super.update(holder, delta);
		// Counting stops at the limit, so the page switch fires once per countdown. Example: at 60
		// fps, delta is about 0.0167 s, and each frame adds (int) 16.67 = 16 ms, so 5000 is passed
		// on frame 313, at 5008.
		if (elapsedMs < timeoutMs) {
			elapsedMs += (int) (1000 * delta);
			if (elapsedMs >= timeoutMs) {
				ImageViewerScene.getModelManager().switchPage(0, false);
			}
		}
	}

	@Override
	public void addRenderable(SceneNode node) {
		items.add(node);
	}

	/**
	 * With is true and AlphaController.touchEnabled set, the countdown restarts from 0. Otherwise
	 * elapsedMs jumps to timeoutMs, which ends counting with no switch, because update switches
	 * only when crossing the limit.
	 */
	public void resetTimer(boolean is) {
		if (is && AlphaController.touchEnabled) {
			elapsedMs = 0;
		} else {
			elapsedMs = timeoutMs;
		}
	}

	@Override
	public List<SceneNode> getRenderables() {
		return items;
	}

	@Override
	public void initUi() {

		ButtonGroupPiece pp = ImageViewerScene.getSceneController().angleTrigger;
		// The buttons are bound once, and not before the group has finished loading; until then
		// buttonsShown stays false and a later call retries.
		if (!buttonsShown && pp.isLoadComplete()) {
			buttonsShown = true;

			SceneBinder.attachModel(pp.getButtons().get(0),
					"mo/image/btn_flow_back.png").setListener(new TapCallback() {

				@Override
				public void onTriggered(Pickable pickable, int type) {
					((VrSceneBase) SceneStack.getInstance().getCurrentScene())
							.getHolder().onDetach(getScene());
					ImageViewerScene.getModelManager().switchPage(0, false);
				}
			});

			SceneBinder.attachModel(pp.getButtons().get(1),
					"mo/image/btn_flow_menu.png").setListener(new TapCallback() {

				@Override
				public void onTriggered(Pickable pickable, int type) {
					// Menu opens page 2, passing true where the page-0 switches pass false.
					ImageViewerScene.getModelManager().switchPage(2,true);
				}
			});

		}

	}
}
