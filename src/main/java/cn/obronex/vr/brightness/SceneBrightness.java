/*
 * Picks an alpha per node by node name and sets it on the host when the node is shown, falling
 * back to a default derived from the host's alpha at construction; restore does nothing.
 */
package cn.obronex.vr.brightness;

import cn.obronex.storage.Logger;
import cn.obronex.vr.control.AlphaController;
import cn.obronex.vr.runscene.intf.BaseSceneNode;
import cn.obronex.vr.runscene.intf.SceneHost;

import java.util.HashMap;

public class SceneBrightness implements BrightnessHandler {
	final String sceneKey = "SceneBright";
	final String defaultKey = "default";
	final String versionKey = "version";
	final int revision = 1;

	HashMap<String, Integer> levels;
	public SceneBrightness(SceneHost host, HashMap<String, Integer> overrides) {
		float ratio = AlphaController.minTilt / 100f;
		int defaultBright = AlphaController.getAlpha(host);
		// Sets the shared cap from maxTilt as a percentage, e.g. maxTilt 80 gives (int)(0.8*255) =
		// 204.
		AlphaController.maxAlpha = (int) (AlphaController.maxTilt / 100f * 255);
		Logger.info("可调整的最大亮度 " + AlphaController.maxAlpha);
		levels = new HashMap<String, Integer>();
		// The default is host alpha times minTilt percent, clamped to the cap set just above, so
		// that line must come first; overrides are stored unclamped and replace the default if
		// they use its key.
		levels.put(defaultKey, clampBrightness(Math.round(ratio * defaultBright)));
		levels.putAll(overrides);
	}
	
	public static int clampBrightness(int bright) {
		return bright > AlphaController.maxAlpha ? AlphaController.maxAlpha
				: bright;
	}
	
	@Override
	public void apply(SceneHost host, BaseSceneNode node) {
		// Node names without an override use the default level.
		String key = levels.containsKey(node.name) ? node.name : defaultKey;
		AlphaController.setAlpha(host, levels.get(key));
	}

	@Override
	public void restore(SceneHost host, BaseSceneNode node) {
		return;
	}
}
