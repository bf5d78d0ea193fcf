/*
 * Shows one of six fixed message images on a quad in front of the viewer. About 1.2 seconds after
 * activation, each frame it asks the scene handler for index -1. showMessage picks the image by
 * code 11 to 16, and any other code leaves the image already loaded. init must run before
 * showMessage, because it creates the view.
 */
package cn.obronex.vr.viewreset;

import cn.obronex.storage.Logger;
import cn.obronex.vr.control.ComponentRegistry;
import cn.obronex.vr.runscene.intf.SceneHost;
import cn.obronex.vr.runscene.node.ModelTransform;
import cn.obronex.vr.scene.model.QuadScene;
import cn.obronex.vr.chartlet.Chartlet;
import vr.obronex.runscene.image.ImageSource;

public class MessageState extends ViewState {
	private Chartlet view;
	private final float delay;
	private float cooldown;

	public MessageState() {
		delay = 1.2f;
		cooldown = 0f;
	}

	@Override
	public void update(float delta) {
		if (cooldown > 0f) {
			cooldown -= delta;
		} else {
			// Repeats every frame after the cooldown until something deactivates this state.
			ComponentRegistry.getSceneHandler().switchState(-1, false, true);
		}
	}

	public void showMessage(int index) {
		ImageSource img = null;
		switch (index) {
		case 11:
			img = ImageSource.fromAsset("vr/image/dialog/msg_top.png");
			break;
		case 12:
			img = ImageSource.fromAsset("vr/image/dialog/msg_last.png");
			break;
		case 13:
			img = ImageSource.fromAsset("vr/image/dialog/msg_handle_connect.png");
			break;
		case 14:
			img = ImageSource.fromAsset("vr/image/dialog/msg_handle_break.png");
			break;
		case 15:
			img = ImageSource.fromAsset("vr/image/dialog/msg_earphones_connect.png");
			break;
		case 16:
			img = ImageSource.fromAsset("vr/image/dialog/msg_earphones_break.png");
			break;
		}
		
		if (img != null) {
			view.load(scene, img, 0);
		}
		
	}

	public void init(SceneHost hoster, QuadScene model) {
		this.scene = hoster;

		view = new Chartlet(hoster, model.createQuadNode(1.0f, 1.0f),
				new ModelTransform(0.25f * 3.45f, 0.2f));
		items.add(view);

		view.getTransform().translateAbsolute(0.0f, -0.05f, -2.5f);
		view.getEngine().calculateTransforms();
		// With depth function 0, libGDX disables depth testing for this material, so scene
		// geometry does not hide the quad.
		view.getEngine().materials.first().set(new com.badlogic.gdx.graphics.g3d.attributes.DepthTestAttribute(0));

	}

	@Override
	public boolean requestState(boolean isActive, boolean isCancelable) {
		if (isActive || cancelable) {
			active = isActive;
			cancelable = isCancelable;
			if (active) {
				// Each activation restarts the timer, even if the state is already active.
				cooldown = delay;
			}
			return true;
		} else {
			Logger.error("不能取消");
			return false;
		}
	}

}
