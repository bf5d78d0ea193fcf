/*
 * A view scene with three slots: message at 0, title at 1 and reset hint at 2. switchState passes
 * 1 and 2 straight through and treats any other index as a message code, loading the matching
 * image and then switching slot 0.
 */
package cn.obronex.vr.viewreset;

import cn.obronex.vr.runscene.intf.SceneHost;
import cn.obronex.vr.scene.model.QuadScene;

import com.badlogic.gdx.graphics.g3d.ModelBatch;

public class ViewModeScene extends ViewScene {

	private MessageState messageState;
	private TitleState titleState;
	private ResetViewHint hintState;

	public ViewModeScene(SceneHost runScene) {
		super(runScene);
	}

	public TitleState getTitleState() {
		return titleState;
	}

	@Override
	public void switchState(int index, boolean isActive, boolean isCancelable) {
		switch (index) {
		case 1:
		case 2:
			super.switchState(index, isActive, isCancelable);
			break;
		// Before init, messageState is null and such requests are ignored. Index -1 also lands
		// here: showMessage ignores it, and slot 0 gets the request.
		default:
			if (messageState != null) {
				messageState.showMessage(index);
				super.switchState(0, isActive, isCancelable);
			}

		}
		
	}

	@Override
	public void init(SceneHost host, ModelBatch sceneRoot, QuadScene model) {
		super.init(host, sceneRoot, model);

		messageState = new MessageState();
		messageState.init(host, model);

		titleState = new TitleState();
		titleState.init(host, model);
		
		hintState = new ResetViewHint();
		hintState.init(host, model);

		setStates(new int[] {0, 1, 2}, new ViewState[] {messageState, titleState, hintState}, sceneRoot);
	}

	public ResetViewHint getHintState() {
		return hintState;
	}
}
