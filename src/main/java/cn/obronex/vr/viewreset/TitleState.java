/*
 * Shows a title text label and, about 2 seconds after activation, asks the scene handler each
 * frame for index -1. setTitle redraws the label and needs init first.
 */
package cn.obronex.vr.viewreset;

import cn.obronex.storage.Logger;
import cn.obronex.vr.control.ComponentRegistry;
import cn.obronex.vr.runscene.intf.SceneHost;
import cn.obronex.vr.runscene.node.ModelTransform;
import cn.obronex.vr.scene.model.QuadScene;
import cn.obronex.vr.text.TextLabel;

public class TitleState extends ViewState {
	private TextLabel view;
	private final float delay;
	private float cooldown;

	public TitleState() {
		delay = 2f;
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

	public void setTitle(String text) {
		view.drawText(scene, text);
		
	}
	public void init(SceneHost hoster, QuadScene model) {
		this.scene = hoster;

		view = new TextLabel(hoster, model.createQuadNode(1.0f, 1.0f),
				new ModelTransform(1.2f, 0.16f));
		items.add(view);

		view.getTransform().translateAbsolute(0.0f, 0.2f, -2.5f);
		view.getEngine().calculateTransforms();
		view.drawText(scene, "");
		
		view.getEngine().materials.first().set(new com.badlogic.gdx.graphics.g3d.attributes.DepthTestAttribute(0));
	}

	@Override
	public boolean requestState(boolean isActive, boolean isCancelable) {
		if (isActive || cancelable) {
			active = isActive;
			cancelable = isCancelable;
			if (active) {
				// Each activation restarts the 2-second timer, even if already active.
				cooldown = 2f;
			}
			return true;
		} else {
			Logger.error("不能取消");
			return false;
		}
	}

}
