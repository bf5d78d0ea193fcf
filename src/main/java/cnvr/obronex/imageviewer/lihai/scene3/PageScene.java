/*
 * Base for camera-handling scenes that sets up the shared channel bar, pocket tabs and search
 * button on the scene controller's button groups, and turns their taps into scene switches through
 * SceneStack. onStart calls setupChannels. That method gives each channel button an action chosen
 * by its position, then marks the button of the channel now shown. initPocketChannels and
 * initSearchButton are protected and are not called in this class, so subclasses decide when they
 * run. onResume nudges render sizes or the primary view's offset according to the active flags,
 * onDetach pops the scene from the stack, and onStop leaves the VR scene.
 */
package cnvr.obronex.imageviewer.lihai.scene3;

import cn.obronex.imageviewer.settings.DebugManager;
import cn.obronex.storage.Logger;
import cn.obronex.vr.control.AlphaController;
import cn.obronex.vr.control.CameraStateHandler;
import cn.obronex.vr.control.ComponentRegistry;
import cn.obronex.vr.control.SceneStack;
import cn.obronex.vr.pick.SceneNode;
import cn.obronex.vr.chartlet.Chartlet;
import cn.obronex.vr.chartlet.IndexedModel;
import cn.obronex.vr.runscene.input.TapCallback;
import cn.obronex.vr.runscene.intf.SceneHost;
import cn.obronex.vr.runscene.node.Pickable;
import cn.obronex.vr.runscene.node.piece.ButtonGroupPiece;

import cn.obronex.vrkeyboard.obj.VrKeyboardView;

import cnvr.obronex.imageviewer.vrscene.StatisticsTracker;
import cnvr.obronex.imageviewer.vrscene.VRLauncher;
import cnvr.obronex.imageviewer.vrscene.VrSceneActivity;
import cnvr.obronex.imageviewer.lihai.stage.ImageViewerScene;
import cnvr.obronex.imageviewer.lihai.render.GameConfig;
import cnvr.obronex.imageviewer.lihai.render.ImagePaths;
import cnvr.obronex.imageviewer.lihai.render.SceneBinder;
import cnvr.obronex.imageviewer.lihai.render.TextureLoader;
import cnvr.obronex.imageviewer.lihai.b.history.HistoryScene;
import cnvr.obronex.imageviewer.lihai.browser.TextSceneData;
import cnvr.obronex.imageviewer.lihai.browser.VrBrowserScene;
import cnvr.obronex.imageviewer.lihai.flow.pocket.FlowSceneData;
import cnvr.obronex.imageviewer.lihai.f.gallery.ChannelCategoryState;
import cnvr.obronex.imageviewer.lihai.f.grid.GridSceneData;
import cnvr.obronex.imageviewer.lihai.page.gallery.GallerySceneData;

import vr.obronex.runscene.gl.RenderDefaults;
import vr.obronex.runscene.controller.SceneRenderer;

import java.util.Stack;

public abstract class PageScene<T extends VrSceneBase> extends CameraStateHandler<T> {

	public PageScene(T base) {
		super(base);
	}

	@Override
	public void onResume(SceneHost gLView) {
		super.onResume(gLView);
		// In debug mode with RenderDefaults.enabled, each set flag adds AlphaController.epsilon to
		// its own slot of RenderDefaults.defaultSizes: cameraLocked to slot 2, sensorEnabled to 3,
		// distortionEnabled to 0 and fullscreenEnabled to 1.
		if (DebugManager.getInstance(gLView.getContext()).getDebugEnabled()) {
			if (RenderDefaults.enabled) {
				if (cameraLocked) {
					RenderDefaults.defaultSizes[2] = RenderDefaults.defaultSizes[2]
							+ AlphaController.epsilon;
					stereoEnabled = true;
				}
				if (sensorEnabled) {
					RenderDefaults.defaultSizes[3] = RenderDefaults.defaultSizes[3]
							+ AlphaController.epsilon;
					stereoEnabled = true;
				}
				if (distortionEnabled) {
					RenderDefaults.defaultSizes[0] = RenderDefaults.defaultSizes[0]
							+ AlphaController.epsilon;
					stereoEnabled = true;
				}
				if (fullscreenEnabled) {
					RenderDefaults.defaultSizes[1] = RenderDefaults.defaultSizes[1]
							+ AlphaController.epsilon;
					stereoEnabled = true;
				}
				// Any adjustment stops the engine; the cast requires the host to be a
				// VrSceneActivity.
				if (stereoEnabled) {
					((VrSceneActivity) gLView).vrEngine.markStopped();
				}
			} else {
				// Without RenderDefaults, only cameraLocked and sensorEnabled act, tilting pitch
				// by +0.003 and -0.003. With both set they cancel out (pitch 0.1 goes to 0.103,
				// then back to 0.1), yet the engine is still stopped.
				if (cameraLocked) {
					ComponentRegistry.primaryView.offset.pitch = ComponentRegistry.primaryView.offset.pitch + 0.003f;
					stereoEnabled = true;
				}
				if (sensorEnabled) {
					ComponentRegistry.primaryView.offset.pitch = ComponentRegistry.primaryView.offset.pitch - 0.003f;
					stereoEnabled = true;
				}
				if (stereoEnabled) {
					((VrSceneActivity) gLView).vrEngine.markStopped();
				}
			}
		} else {
			// Outside debug mode the flags move the primary view by yawOffset: cameraLocked and
			// sensorEnabled change yaw (plus and minus), and fullscreenEnabled and
			// distortionEnabled change roll (minus and plus); no engine stop is requested on this
			// path.
			if (cameraLocked) {
				ComponentRegistry.primaryView.offset.yaw = ComponentRegistry.primaryView.offset.yaw + yawOffset;
				stereoEnabled = true;
			}
			if (sensorEnabled) {
				ComponentRegistry.primaryView.offset.yaw = ComponentRegistry.primaryView.offset.yaw - yawOffset;
				stereoEnabled = true;
			}

			if (fullscreenEnabled) {
				ComponentRegistry.primaryView.offset.roll = ComponentRegistry.primaryView.offset.roll - yawOffset;
				stereoEnabled = true;
			}

			if (distortionEnabled) {
				ComponentRegistry.primaryView.offset.roll = ComponentRegistry.primaryView.offset.roll + yawOffset;
				stereoEnabled = true;
			}
		}
		// stereoEnabled only records that something changed during this call and is cleared before
		// returning.
		if (stereoEnabled) {
			stereoEnabled = false;
		}
	}

	@Override
	public void onDetach(SceneHost renderer) {
		super.onDetach(renderer);
		// A back event is recorded on every detach, before the host type is checked.
		StatisticsTracker.recordEvent(renderer.getContext(),
				"VR_Button_Back_");
		// Only a SceneRenderer host pops the scene stack; any other host just prints a stack trace
		// and leaves the stack unchanged.
		if (renderer instanceof SceneRenderer) {
			SceneStack.getInstance().popScene(renderer);
		} else {
			new Exception("这里有问题").printStackTrace();

		}
	}

	@Override
	public void onStart() {
		super.onStart();
		setupChannels();
	}

	private void setupChannels() {
		ButtonGroupPiece channelPart = ImageViewerScene.getSceneController().channelList;
		// The channel bar belongs to the shared scene controller; when the current scene does not
		// hold it, no button is wired or marked.
		if (!getScene().sceneObjects.contains(channelPart)) {
			Logger.info("不包含 mChannelPart");
			return;
		}
		TapCallback callback = new TapCallback() {
			@Override
			public void onTriggered(Pickable piece, int position) {
				IndexedModel button = (IndexedModel) piece;
				// The layer equals the button's position in the group, as set in the loop below,
				// so this switch maps position to action.
				switch (button.getLayer()) {
				case 0:
					// Position 0 trims stack 0 down to its bottom node, selects that stack and
					// switches to the bottom node by name; peek needs stack 0 to hold at least one
					// node.
					final Stack<cn.obronex.vr.runscene.SceneNode> sceneNodes = SceneStack.getInstance().getStack(0);
					while (sceneNodes.size() > 1) {
						sceneNodes.pop();
					}
					SceneStack.getInstance().setIndex(0);
					SceneStack.getInstance().switchToTag(getRunScene(), sceneNodes.peek().name);
					break;
				case 1:
					// Positions 1 to 4 open channels by title, and these are the same titles that
					// the marking switch below maps back to indices 1 to 4.
					VrPageNavigator.openChannel(getRunScene(), "VR");
					break;
				case 2:
					VrPageNavigator.openChannel(getRunScene(), "视频");
					break;
				case 3:
					VrPageNavigator.openChannel(getRunScene(), "漫画");
					break;
				case 4:
					VrPageNavigator.openChannel(getRunScene(), "美女");
					break;
				case 5:
					// The web view opens only where isDpnn or isPico is true, with stare turned
					// off and edge scrolling turned on; on other devices a maintenance title is
					// shown through the scene handler's state 1.
					if (AlphaController.isDpnn() || AlphaController.isPico()) {
						TextSceneData nodeData = new TextSceneData("VR_webview");
						SceneStack.getInstance().switchToScene(getRunScene(), nodeData);
						VrBrowserScene.stareEnabled = false;
						VrBrowserScene.edgeScrollEnabled = true;
					} else {
						ComponentRegistry.getSceneHandler().getTitleState().setTitle("浏览器正在维护中");
						ComponentRegistry.getSceneHandler().switchState(1, true, false);
					}
					break;
				}
			}
		};
		int i = 0;
		// Each button gets its position as layer and the icon at the same index of
		// overflowHomeIcons, so that array must be at least as long as the button list.
		// resetIndices and setRenderable(true) clear any mark left from an earlier start.
		for (IndexedModel button : channelPart.getButtons()) {
			button.setListener(callback);
			button.setLayer(i);
			button.load(getRunScene(),
					TextureLoader.loadTexture(ImagePaths.overflowHomeIcons[i]), i);
			button.resetIndices();
			button.setRenderable(true);
			i++;
		}
		channelPart.setRender(true);
		
		// Mark the button of the channel that is currently shown
		final String pageType = SceneStack.getInstance().getCurrentScene().name;
		// -1 means no button matches the current scene, so none is marked.
		int index = -1;
		switch (pageType) {
		// For page scenes the channel comes from the hit target's title, and the target's type
		// depends on the scene name: GridSceneData for module pages, ChannelCategoryState for
		// classify detail pages. Example: VR_page_classify_detail with title VR gives index 1.
		case "VR_page_module":
		case "VR_page_module_tempcomic":
			String channelName = ((GridSceneData) getScene().getHitTarget()).getTitle();
			switch (channelName) {
			case "VR":
				index = 1;
				break;
			case "视频":
				index = 2;
				break;
			case "漫画":
				index = 3;
				break;
			case "美女":
				index = 4;
				break;
			}
			break;
		case "VR_page_classify_detail":
		case "VR_page_classify_detail3":
			channelName = ((ChannelCategoryState)  getScene().getHitTarget()).getTitle();
			switch (channelName) {
			case "VR":
				index = 1;
				break;
			case "视频":
				index = 2;
				break;
			case "漫画":
				index = 3;
				break;
			case "美女":
				index = 4;
				break;
			}
			break;
		case "VR_page_web_tag_choose":
			index = 0;
			break;
		case "VR_webview":
			index = 5;
			break;
		}
		
		// The marked button is put in its reversed, index-0 state and made non-renderable, undoing
		// what the loop set. The index must be below the button count.
		if (index >= 0) {
			channelPart.getButtons().get(index).reverseIndices();
			channelPart.getButtons().get(index).setIndex(0, true);
			channelPart.getButtons().get(index).setRenderable(false);
		}
	}

	protected void initPocketChannels() {
		ButtonGroupPiece mPocket = ImageViewerScene.getSceneController().tabPart;

		TapCallback callback = new TapCallback() {

			@Override
			public void onTriggered(Pickable piece, int position) {
				// A new FlowSceneData for the pocket class page is built on every tap; only its
				// mode varies, plus the target and listener for the second tab.
				FlowSceneData data = new FlowSceneData(
						"VR_page_pocket_class");
				IndexedModel button = (IndexedModel) piece;
				// Modes by position: 0 gives 1, 1 gives 8 with the overview target and a
				// HistoryScene listener, 2 gives 2, 3 gives 4. A fifth or later button switches
				// with the data's initial mode.
				switch (button.getLayer()) {
				case 0:
					data.setMode(1);
					break;
				case 1:
					data.setMode(8);	
					data.setTarget("VR_page_pocket_OVERVIEW");	
					data.setListener(new HistoryScene(getRunScene().getContext()));
					break;
				case 2:
					data.setMode(2);
					break;
				case 3:
					data.setMode(4);
					break;
				}
				
				SceneStack.getInstance().switchToScene(getRunScene(), data);
			}
		};
		int i = 0;
		// Unlike the channel bar, these buttons get no index or renderable reset. They only get a
		// listener, a layer, and the icon at the same index of overflowMenuIcons.
		for (IndexedModel button : mPocket.getButtons()) {
			button.setListener(callback);
			button.setLayer(i);
			button.load(getRunScene(),
					TextureLoader.loadTexture(ImagePaths.overflowMenuIcons[i]), i);
			i++;
		}
		mPocket.setRender(true);
	}

	protected void initSearchButton() {
		// The search button is set up only when GameConfig.animating is set; otherwise the whole
		// search bar is hidden.
		if (GameConfig.animating) {
			ButtonGroupPiece mSearch = ImageViewerScene.getSceneController().searchBar;
			SceneBinder.attachModel((Chartlet) mSearch.getButtons()
					.get(0), "mo/image/search_btn.png")
					.setListener(new TapCallback() {
						
						@Override
						public void onTriggered(Pickable piece, int position) {
							getScene().setVrKeyboardVisible(true);
							// The keyboard is made visible even when no wrapper exists, but it is
							// reset and given a callback only when one does; the callback is
							// installed anew on each tap.
							if (ImageViewerScene.getKeyboardWrapper() != null) {
								ImageViewerScene.getKeyboardWrapper().getVrKeyboardView().showInit("", 0);
								ImageViewerScene.getKeyboardWrapper().getVrKeyboardView()
									.setKeyboardCallback(new VrKeyboardView.KeyboardCallback() {
										
										@Override
										public void unLook(SceneNode code, String info) {
											
										}
										
										@Override
										public void look(SceneNode code, String info) {
											
										}
										
										@Override
										public void click(SceneNode code, String info) {
											// Only the enter and close keys act. Enter hides the
											// keyboard, reads its input text and opens the search
											// page with that text as the keyword.
											switch (info) {
											case "enter":
												getScene().setVrKeyboardVisible(false);
												final String k = ImageViewerScene.getKeyboardWrapper()
														.getVrKeyboardView().getInPutText();
												final GallerySceneData searchPage = new GallerySceneData(
														"VR_page_search");
												searchPage.setKeyword(k);
												SceneStack.getInstance().switchToScene(getRunScene(), searchPage);
												break;
											case "close":
												getScene().setVrKeyboardVisible(false);
												break;
											}
										}
									});
							}
						}
					});
			mSearch.setRender(true);
		} else {
			ImageViewerScene.getSceneController().searchBar.setRender(false);
		}
	}
	
	@Override
	public void onStop() {
		super.onStop();
		// Leaving the VR scene happens after the superclass stop.
		VRLauncher.exitVRScene(getRunScene());
	}
}
