/*
 * Wraps the video list: creates a VideoListScene as its renderer, shows the tab part and overflow
 * piece, and holds the PageSceneData that VideoListScene passes to each video scene it pushes.
 */
package cnvr.obronex.imageviewer.lihai.scene.flow;

import cn.obronex.storage.Logger;
import cn.obronex.vr.control.CameraStateHandler;
import cn.obronex.vr.runscene.task.PlaybackState;
import cnvr.obronex.imageviewer.lihai.stage.ImageViewerScene;
import cnvr.obronex.imageviewer.lihai.scene3.VrSceneBase;

public class VideoScene extends VrSceneBase {
	public VideoScene(String scene) {
		super(scene);
	renderer = new VideoListScene(this);
	}


	@Override
	public PlaybackState getHitTarget() {
		return getSceneData();
	}

	@Override
	public void setHitTarget(PlaybackState data) {
		hitTarget = data;
		if (!(hitTarget instanceof PageSceneData)) {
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
		sceneObjects.add(ImageViewerScene.getSceneController().tabPart);
		sceneObjects.add(ImageViewerScene.getSceneController().overflowPiece);
		addPrimaryRenderable();
	}

	public VideoListScene updateKeyboardState() {
		return (VideoListScene) renderer;
	}

	public PageSceneData getSceneData() {
		// A missing state is replaced by a new PageSceneData before the cast; setHitTarget logs,
		// but still stores, a state of any other type.
		if (hitTarget == null) {
			Logger.error("注意:SceneData为 null !!");
			hitTarget = new PageSceneData("");
		}
		return (PageSceneData) hitTarget;
	}

}
