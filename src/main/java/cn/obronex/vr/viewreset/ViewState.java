/*
 * Base for view states: holds the nodes to draw, the host, and the active and cancelable flags
 * that subclasses set in requestState.
 */
package cn.obronex.vr.viewreset;

import cn.obronex.vr.runscene.intf.SceneHost;
import cn.obronex.vr.pick.SceneNode;

import java.util.ArrayList;
import java.util.List;

public abstract class ViewState {
	List<SceneNode> items = new ArrayList<SceneNode>();
	/**
	 * Starting true lets even a first deactivation request succeed.
	 */
	boolean cancelable = true;
	SceneHost scene;
	boolean active;

	public List<SceneNode> getItems() {
		return items;
	}

	public void update(float delta) {
		
	}
	
	public abstract boolean requestState(boolean isActive, boolean isCancelable);
	public boolean isActive() {
		return active;
	}

}
