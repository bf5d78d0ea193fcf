/*
 * Shows a text hint below the view center. About 0.1 seconds after activation, it asks the scene
 * handler each frame to request index 2 as inactive and cancelable. setText draws on the label
 * created by init, so init must run first.
 */
package cn.obronex.vr.viewreset;

import cn.obronex.storage.Logger;
import cn.obronex.vr.control.ComponentRegistry;
import cn.obronex.vr.runscene.intf.SceneHost;
import cn.obronex.vr.runscene.node.ModelTransform;
import cn.obronex.vr.scene.model.QuadScene;
import cn.obronex.vr.text.TextLabel;

public class ResetViewHint extends ViewState {
	private TextLabel panel;
	private final float delay;
	private float cooldown;
	private String currentText;

	public ResetViewHint() {
		delay = 0.1f;
		cooldown = 0f;
		currentText = "";
	}

	@Override
	public void update(float delta) {
		if (cooldown > 0f) {
			cooldown -= delta;
		} else {
			ComponentRegistry.getSceneHandler().switchState(2, false, true);
		}
	}

	public void setText(String text) {
		// Compares before drawing, so repeated calls with the same text do not render the label
		// again.
		if (!currentText.equals(text)) {
			currentText = text;
			panel.drawText(scene, text);
		}

	}

	public void init(SceneHost hoster, QuadScene model) {
		this.scene = hoster;

		panel = new TextLabel(hoster, model.createQuadNode(1.0f, 1.0f),
				new ModelTransform(0.5f, 0.16f));
		items.add(panel);

		panel.getTransform().translateAbsolute(0.0f, -0.2f, -2.5f);
		panel.getEngine().calculateTransforms();
		panel.drawText(scene, "");
		panel.getEngine().materials.first().set(
				new com.badlogic.gdx.graphics.g3d.attributes.DepthTestAttribute(0));

	}

	@Override
	public boolean requestState(boolean isActive, boolean isCancelable) {
		if (isActive || cancelable) {
			active = isActive;
			cancelable = isCancelable;
			if (active) {
				// Each activation restarts the short timer.
				cooldown = 0.1f;
			}
			return true;
		} else {
			Logger.error("不能取消");
			return false;
		}
	}

}
