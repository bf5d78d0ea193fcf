/*
 * Abstract container whose reset and update do nothing, so subclasses override only what they
 * need.
 */
package cn.obronex.vr.a.a.page;

import cn.obronex.vr.runscene.node.ContainerNode;

public abstract class PageBase extends ContainerNode {

	@Override
	public void reset() {

	}

	@Override
	public void update(float deltaTime) {

	}

}
