/*
 * Shows a whole-second countdown label and, when time runs out, asks the fade-out view to recenter
 * and deactivates itself. requestState starts the timer at duration and draws the first number.
 * update, called each frame while active, redraws only when the rounded-up remaining seconds
 * change. init must run before any request, since it creates the label.
 */
package cn.obronex.vr.viewreset;

import cn.obronex.storage.Logger;
import cn.obronex.vr.control.ComponentRegistry;
import cn.obronex.vr.runscene.intf.SceneHost;
import cn.obronex.vr.runscene.node.ModelTransform;
import cn.obronex.vr.pick.SceneNode;
import cn.obronex.vr.scene.model.QuadScene;
import cn.obronex.vr.text.TextLabel;

import java.util.List;

public class CountdownState extends ViewState {
	// 重置视角延长时间
	public static float duration = 2f;

	private TextLabel view;

	private float remaining;

	public CountdownState() {
		remaining = 0f;
	}

	private void showCountdown(int remain) {
		view.drawText(scene, remain + "s后重置视角");
	}

	@Override
	public List<SceneNode> getItems() {
		return items;
	}

	@Override
	public void update(float delta) {
		if (remaining > 0f) {
			// Redraws only on a whole-second boundary, e.g. 1.1 minus 0.2 is 0.9, so ceil goes
			// from 2 to 1 and 1s is shown; 1.9 to 1.7 both ceil to 2 and nothing is drawn.
			int last = (int) Math.ceil(remaining);
			remaining -= delta;
			int now = (int) Math.ceil(remaining);
			if (last == now) {
				return;
			}
			showCountdown(now);
		} else {
			// Reached once remaining is zero or below; setting cancelable lets any later request
			// succeed.
			ComponentRegistry.fadeOutFuView().requestRecenter();
			active = false;
			cancelable = true;
		}
	}

	public void init(SceneHost hoster, QuadScene model) {
		this.scene = hoster;

		view = new TextLabel(hoster, model.createQuadNode(1.0f, 1.0f),
				new ModelTransform(1.2f, 0.16f));
		items.add(view);

		view.getTransform().translateAbsolute(0.0f, 0.2f, -2.5f);
		view.getEngine().calculateTransforms();
		view.getEngine().materials.first().set(new com.badlogic.gdx.graphics.g3d.attributes.DepthTestAttribute(0));

	}

	@Override
	public boolean requestState(boolean isActive, boolean isCancelable) {
		// A request is refused only when it deactivates a state that is not cancelable.
		if (isActive || cancelable) {
			active = isActive;
			cancelable = isCancelable;
			if (active) {
				remaining = duration;
				// The cast truncates, so a fractional duration such as 2.5 is first shown as 2s.
				showCountdown((int) duration);
			}
			return true;
		} else {
			Logger.error("不能取消");
			return false;
		}
	}

	@Override
	public boolean isActive() {
		return active;
	}

}
