/*
 * Picking contract for scene nodes: decides which nodes can be interacted with, tests a ray
 * against a node, and exposes and clears the current target.
 */
package cn.obronex.vr.control;

import cn.obronex.vr.runscene.BoundingBox;
import cn.obronex.vr.pick.SceneNode;

import com.badlogic.gdx.math.collision.Ray;

import java.util.ArrayList;

public interface Interactive {
	public boolean isInteractable(SceneNode node);

	@Deprecated
	public boolean collectInteractables(BoundingBox boundingBox, ArrayList result);

	public boolean testIntersection(Ray ray, SceneNode node);

	public SceneNode getTarget();

	public void clear();
}
