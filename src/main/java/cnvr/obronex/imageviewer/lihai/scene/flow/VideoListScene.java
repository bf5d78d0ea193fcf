/*
 * Fills the overflow piece with four chosen videos and a banner leading to another scene. onStart
 * picks one of two loaders by GameConfig.showHints; each callback moves to the UI thread, reduces
 * the loaded list to four entries and calls setupChannels, which wires buttons and banner and then
 * bindVideos. Tapping a video pushes a video scene for it.
 */
package cnvr.obronex.imageviewer.lihai.scene.flow;

import cn.obronex.imageviewer.bean.LocalVideo;
import cn.obronex.imageviewer.data.PhotoItem;
import cn.obronex.storage.Logger;
import cn.obronex.vr.control.ComponentRegistry;
import cn.obronex.vr.control.SceneStack;
import cn.obronex.vr.runscene.input.TapCallback;
import cn.obronex.vr.runscene.intf.SceneHost;
import cn.obronex.vr.runscene.node.Pickable;
import cn.obronex.vr.runscene.task.LoadListener;
import cn.obronex.vr.chartlet.IndexedModel;
import cn.obronex.vr.scene.node.GroupProvider;
import cn.obronex.vr.scene.node.NodeGroup;
import cn.obronex.vr.scene.node.OverlayGroup;
import cnvr.obronex.imageviewer.lihai.stage.ImageViewerScene;
import cnvr.obronex.imageviewer.lihai.b.local.LocalVrVideoScene;
import cnvr.obronex.imageviewer.lihai.b.local.VrSampleScene;
import cnvr.obronex.imageviewer.lihai.render.GameConfig;
import cnvr.obronex.imageviewer.lihai.render.SceneBinder;
import cnvr.obronex.imageviewer.lihai.render.TextureLoader;
import cnvr.obronex.imageviewer.lihai.scene3.ImageSourceFactory;
import cnvr.obronex.imageviewer.lihai.scene3.PageScene;
import cnvr.obronex.imageviewer.lihai.f.video.VideoSceneData;
import cnvr.obronex.imageviewer.lihai.scene2.SceneData;
import cnvr.obronex.imageviewer.lihai.d.pages.TextPiece;
import vr.obronex.runscene.image.ImageSource;

import java.util.ArrayList;
import java.util.List;

public class VideoListScene extends PageScene<VideoScene> {

	VideoListScene(VideoScene sceneBase) {
		super(sceneBase);

	}

	private List<PhotoItem> videos;
	private PhotoItem currentVideo;
	private LoadListener<List<PhotoItem>> firstLoadCallback = new LoadListener<List<PhotoItem>>() {
		@Override
		public void onStart() {
		}

		@Override
		public void onLoaded(final List<PhotoItem> items, boolean fromCache) {
			// Posting to the UI thread keeps the swap of videos and all binding on that thread,
			// whatever thread the loader called back on.
			getRunScene().postOnUi(new Runnable() {
				@Override
				public void run() {
					videos = items;
					currentVideo = videos.get(0);
                    List<PhotoItem> items2=new ArrayList<>();
                    items2.add(videos.get(2));
                    items2.add(videos.get(1));
                    items2.add(videos.get(5));
                    items2.add(videos.get(3));
                    videos=items2;
                    Logger.info("获取完成"+videos.size());
					setupChannels();
				}
			});

		}
	};

	private LoadListener<List<PhotoItem>> secondLoadCallback = new LoadListener<List<PhotoItem>>() {
		@Override
		public void onStart() {
		}

		@Override
		public void onLoaded(final List<PhotoItem> items, boolean fromCache) {
			getRunScene().postOnUi(new Runnable() {
				@Override
				public void run() {
					videos = items;
					currentVideo = videos.get(0);
					// Keeps entries 1 to 4 in order, so at least five items are needed; entry 0
					// goes only to currentVideo.
					List<PhotoItem> items2=new ArrayList<>();
					items2.add(videos.get(1));
					items2.add(videos.get(2));
					items2.add(videos.get(3));
					items2.add(videos.get(4));
					videos=items2;
					Logger.info("获取完成"+videos.size());
					setupChannels();
				}
			});

		}
	};

	/**
	 * Model 0 calls switchPage(1, false) and model 1 switches the scheduler to state 0; the
	 * banner's frame and panel share one tap that goes to a "screen_house" scene through
	 * switchToScene, while a video tap uses pushScene.
	 */
	private void setupChannels() {
		final TextPiece piece = ImageViewerScene.getSceneController().overflowPiece;
		IndexedModel model = piece.getModels().get(0);
		model.load(getRunScene(), TextureLoader.loadTexture("mo/image/btn_flow_menu.png"), 0);
		model.setListener(new TapCallback() {
			@Override
			public void onTriggered(Pickable target, int position) {
				ImageViewerScene.getModelManager().switchPage(1, false);
			}
		});
		model = piece.getModels().get(1);
		model.load(getRunScene(), TextureLoader.loadTexture("mo/image/3dtemp/homepage_viewpoint.png"), 0);
		model.setListener(new TapCallback() {
			@Override
			public void onTriggered(Pickable target, int position) {
				ComponentRegistry.startScheduler().switchState(0, true, false);
			}
		});
		SceneBinder.attachModel(piece.getOverflow().getPanel(), "nansha/big/Nansha_bg.jpg");
		SceneBinder.attachModel(piece.getOverflow().getExtraNodes().get(0), "nansha/big/Nansha_main.png");
		SceneBinder.attachModel(piece.getOverflow().getExtraNodes().get(1), "nansha/big/Nansha_title.png");


		TapCallback sceneSwitch = new TapCallback() {
			@Override
			public void onTriggered(Pickable target, int position) {
                SceneData sceneData=new SceneData("screen_house");
                SceneStack.getInstance().switchToScene(getRunScene(), sceneData);
			}
		};
		piece.getOverflow().getFrame().setListener(sceneSwitch);
		piece.getOverflow().getPanel().setListener(sceneSwitch);
		piece.setRender(true);
		bindVideos();
	}

	/**
	 * Does nothing until a loader has delivered videos. position is a fixed offset of 0, so node
	 * group i shows video i, and videos must have at least as many entries as there are node
	 * groups.
	 */
	private void bindVideos() {
		if (videos != null) {
			List<NodeGroup> nodes = ImageViewerScene.getSceneController().overflowPiece.getGroups();
			int position = 0;
			TapCallback  callback=new TapCallback(){
				@Override
				public void onTriggered(Pickable target, int position) {
					// The group's index, set to i during binding, selects the video; the pushed
					// VideoSceneData gets this scene's data through onEnter, the index as position
					// and the video as source.
					if(target instanceof GroupProvider){
						int index = ((GroupProvider) target).getGroup().getIndex();
						PhotoItem video = videos.get(index);
						Logger.info(video+"lihai--------"+index);
						//push
						VideoSceneData sceneData=new VideoSceneData("VR_page_video");
                        sceneData.onEnter(getScene().getSceneData());
						sceneData.setPosition(index);
						sceneData.setVideoSource(video);
						SceneStack.getInstance().pushScene(getRunScene(),sceneData);
					}
				}
			};
			for (int i = 0; i < nodes.size() + position; i++) {
				PhotoItem video = videos.get(i);
				// Local videos load their cover from the file path through the run scene, other
				// items through ImageSourceFactory; both branches draw the title on the overlay,
				// so every node group must be an OverlayGroup.
				if (video instanceof LocalVideo) {
					nodes.get(i - position).setIndex(i);
					nodes.get(i - position).getPanel().load(getRunScene(), new ImageSource(0, ((LocalVideo) video).getCoverImagePath()), 0);
					nodes.get(i - position).dispatchEvent(callback);
					((OverlayGroup)nodes.get(i - position)).getOverlay().drawText(getRunScene(), video.getTitle());
				} else {
					nodes.get(i - position).setIndex(i);
					nodes.get(i - position).getPanel().load(ImageSourceFactory.createFromItem(video), 1, 0);
					nodes.get(i - position).dispatchEvent(callback);
					((OverlayGroup)nodes.get(i - position)).getOverlay().drawText(getRunScene(), video.getTitle());
				}
			}
		}
	}

	@Override
	public void onPointerEvent(int what, int arg1, boolean force) {
		switch (what) {
			case 0:
				switch (arg1) {
					default:
						break;
				}
				break;
		}
	}

	@Override
	public void setRunScene(SceneHost host) {
		super.setRunScene(host);
	}

	@Override
	public void onStart() {
		super.onStart();
		initPocketChannels();
		// Both loaders deliver through callbacks, so the piece is bound only when the callback's
		// UI task runs.
		if (GameConfig.showHints) {
			new LocalVrVideoScene().enter(getTrackingState(), firstLoadCallback);
		} else {
			new VrSampleScene().enter(getTrackingState(), secondLoadCallback);
		}

	}

	@Override
	public void onTrack() {

	}

}
