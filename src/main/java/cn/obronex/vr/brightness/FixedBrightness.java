/*
 * Applies one brightness, computed once at construction, each time a node is shown; restore does
 * nothing.
 */
package cn.obronex.vr.brightness;

import cn.obronex.storage.Logger;
import cn.obronex.vr.control.AlphaController;
import cn.obronex.vr.runscene.intf.BaseSceneNode;
import cn.obronex.vr.runscene.intf.SceneHost;

public class FixedBrightness implements BrightnessHandler {
	private int brightness;
	
	public FixedBrightness(SceneHost host, float ratio) {
		int defaultBright = AlphaController.getAlpha(host);
		// Overwrites the shared alpha cap, e.g. ratio 0.8 gives (int)(0.8*255) = 204.
		AlphaController.maxAlpha = (int) (ratio * 255);
		Logger.info("可调整的最大亮度 " + AlphaController.maxAlpha);
		// Scales the host's alpha at construction time, e.g. 200 at ratio 0.5 gives 100; it is not
		// clamped to the cap.
		brightness = Math.round(defaultBright * ratio);
	}
	@Override
	public void apply(SceneHost hoster, BaseSceneNode node) {
		AlphaController.setAlpha(hoster, brightness);
	}

	@Override
	public void restore(SceneHost hoster, BaseSceneNode node) {

	}
}
