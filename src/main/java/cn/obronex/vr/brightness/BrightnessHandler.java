/*
 * Strategy for setting the host's alpha when a scene node is shown, and for undoing it afterwards.
 */
package cn.obronex.vr.brightness;

import cn.obronex.vr.runscene.intf.BaseSceneNode;
import cn.obronex.vr.runscene.intf.SceneHost;

public interface BrightnessHandler {
	void apply(SceneHost hoster, BaseSceneNode node);
	void restore(SceneHost hoster, BaseSceneNode node);
}
