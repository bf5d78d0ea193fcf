/*
 * End-of-video menu on the shared videoEnd button group, with a back button, a replay button and a
 * caption. initUi binds them only once, and only after the group reports it has finished loading,
 * so repeated calls are harmless. Back detaches this scene from the current VR scene's holder and
 * switches to page 0. Replay mutes and, if needed, resumes the shared video piece, rebinds its
 * player surface, returns to page 0 and can reset head tracking. Nodes given to addRenderable are
 * kept in a list that getRenderables returns.
 */
package cnvr.obronex.imageviewer.lihai.scene;

import cn.obronex.vr.control.CameraStateHandler;
import cn.obronex.vr.control.SceneStack;
import cn.obronex.vr.video.player.VideoTexturePlayer;
import cn.obronex.vr.runscene.input.TapCallback;
import cn.obronex.vr.runscene.intf.SceneHost;
import cn.obronex.vr.runscene.intf.view.ViewMatrix;
import cn.obronex.vr.runscene.node.Pickable;
import cn.obronex.vr.runscene.node.SceneNode;
import cn.obronex.vr.runscene.node.piece.ButtonGroupPiece;
import cnvr.obronex.imageviewer.lihai.render.SceneBinder;
import cnvr.obronex.imageviewer.lihai.scene3.VrSceneBase;
import cnvr.obronex.imageviewer.lihai.f.video.VideoPlayScene;
import cnvr.obronex.imageviewer.lihai.d.pages.ContentPiece;
import cnvr.obronex.imageviewer.lihai.stage.ImageViewerScene;
import vr.obronex.runscene.controller.SceneRenderer;

import java.util.ArrayList;
import java.util.List;

public class EndingScene extends BaseScene {
	protected List<SceneNode> items = new ArrayList<SceneNode>();
	private List<Pickable> buttons = new ArrayList<Pickable>();
	/**
	 * Set once the buttons are bound, so later initUi calls skip binding them again.
	 */
	private boolean buttonsShown;
	private SceneRenderer scene;

	EndingScene(SceneRenderer scene) {
		this.scene = scene;
	}

	@Override
	public SceneRenderer getScene() {
		return scene;
	}

	@Override
	void applyView(ViewMatrix view) {
	}

	/**
	 * Adds nothing to BaseScene's per-frame update.
	 */
	@Override
	public void update(SceneHost holder, float delta) {
		super.update(holder, delta);
	}

	@Override
	public void addRenderable(SceneNode node) {
		items.add(node);
	}

	@Override
	public List<SceneNode> getRenderables() {
		return items;
	}

	@Override
	public void initUi() {

		ButtonGroupPiece pp = ImageViewerScene.getSceneController().videoEnd;
		// While the group is still loading, nothing is bound and buttonsShown stays false, so a
		// later call tries again.
		if (!buttonsShown && pp.isLoadComplete()) {
			buttonsShown = true;

			SceneBinder.attachModel(pp.getButtons().get(0),
					"mo/image/popupmenu/video_end/ending_back.png").setListener(
					new TapCallback() {

						// Back: the holder of the scene on top of SceneStack detaches this scene's
						// renderer, then page 0 is shown.
						@Override
						public void onTriggered(Pickable pickable, int type) {
							((VrSceneBase) SceneStack.getInstance()
									.getCurrentScene()).getHolder().onDetach(getScene());
							ImageViewerScene.getModelManager().switchPage(0, false);
						}
					});

			SceneBinder.attachModel(pp.getButtons().get(1),
					"mo/image/popupmenu/video_end/ending_replay.png")
					.setListener(new TapCallback() {

						@Override
						public void onTriggered(Pickable pickable, int type) {

							// If there is no shared video piece, the replay tap does nothing.
							ContentPiece vp = ImageViewerScene.getSceneController().videoPartPiece;
							if (vp != null) {
								// Volume goes to 0 first; resume is called only when the player is
								// not already playing.
								vp.getPlayer().setVolume(0);
								if (!vp.getPlayer().isPlaying()) {
									vp.resume();
								}

								((VideoTexturePlayer)vp.getPlayer()).rebindSurface();
								// Page 0 is shown only after the player's surface has been
								// rebound.
								ImageViewerScene.getModelManager().switchPage(0, false);
								CameraStateHandler cameraStateHandler = ((VrSceneBase) SceneStack
										.getInstance().getCurrentScene()).getHolder();
								// Head tracking is reset only when the current holder is a
								// VideoPlayScene in auto-play mode; any other holder keeps its
								// orientation.
								if ((cameraStateHandler instanceof VideoPlayScene)
										&& ((VideoPlayScene) cameraStateHandler).isAutoPlay())
									getScene().getVrDisplay().resetHeadTracker();
							}

						}
					});

			// The caption goes on the group's first text node, drawn with this scene's renderer.
			pp.getTexts().get(0).drawText(getScene(), "看完啦~");

		}

	}
}
