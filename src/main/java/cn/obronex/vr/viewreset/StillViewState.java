/*
 * Shows a fixed hint label. On a change from active to inactive it puts the label back and keeps
 * it for two seconds, after which update empties the item list so nothing is drawn. Activating
 * again does not re-add the label.
 */
package cn.obronex.vr.viewreset;

import cn.obronex.storage.Logger;
import cn.obronex.vr.runscene.intf.SceneHost;
import cn.obronex.vr.runscene.node.ModelTransform;
import cn.obronex.vr.scene.model.QuadScene;
import cn.obronex.vr.text.TextLabel;

class StillViewState extends ViewState {
	private TextLabel view;
	private float cooldown;

	public StillViewState() {
		cooldown = 0f;
	}


	@Override
	public void update(float delta) {
		if (cooldown > 0f) {
			cooldown -= delta;
			return;
		} else if (!items.isEmpty()) {
			items.clear();
		}
	}

	public void init(SceneHost hoster, QuadScene model) {
		this.scene = hoster;

		view = new TextLabel(hoster, model.createQuadNode(1.0f, 1.0f),
				new ModelTransform(1.2f, 0.16f));
		items.add(view);

		view.getTransform().translateAbsolute(0.0f, 0.2f, -2.5f);
		view.getEngine().calculateTransforms();
		view.drawText(scene, "静止可重置视角");
		
		view.getEngine().materials.first().set(new com.badlogic.gdx.graphics.g3d.attributes.DepthTestAttribute(0));

	}

	@Override
	public boolean requestState(boolean isActive, boolean isCancelable) {
		if (isActive || cancelable) {
			// True only when going from active to inactive: the label is restored and the 2-second
			// hold restarts.
			if (active != isActive && active) {
				items.clear();
				items.add(view);
				cooldown = 2f;
			}
			
			active = isActive;
			cancelable = isCancelable;
			return true;
		} else {
			Logger.error("不能取消");
			return false;
		}
	}

}
