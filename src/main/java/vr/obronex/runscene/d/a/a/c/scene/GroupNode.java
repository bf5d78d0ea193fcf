/*
 * Base for nodes that own children: it computes a scale that fits the texture, builds its matrix
 * relative to the parent's, and then updates every child while its own matrix is current. Children
 * sit in a copy-on-write list, so the loops here iterate a snapshot and may add or remove entries
 * during iteration.
 */
package vr.obronex.runscene.d.a.a.c.scene;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import vr.obronex.runscene.gl.MatrixStack;

public abstract class GroupNode extends SizedNode {

	protected final CopyOnWriteArrayList<SizedNode> children = new CopyOnWriteArrayList<>();

	protected void updateScale() {
		// Only a level 0 node fits its texture, matching textureSize[0] to inner height and [1] to
		// inner width; with an inner size of 2 x 2 and a texture of {100, 200}, scaleX becomes 0.5
		// and scaleY stays 1.
		if (getLevel() == 0) {
			// compute width and scale
			if ((getInnerHeight() / textureSize[0]) * textureSize[1] > getInnerWidth()) {
				scaleY = 1f;
				scaleX = (getInnerWidth() / textureSize[1]) / (getInnerHeight() / textureSize[0]);
			} else if ((getInnerHeight() / textureSize[0]) * textureSize[1] < getInnerWidth()) {
				scaleX = 1f;
				scaleY = (getInnerHeight() / textureSize[0]) / (getInnerWidth() / textureSize[1]);
			} else {
				scaleY = 1f;
				scaleX = 1f;
			}
		} else {
			scaleY = 1f;
			scaleX = 1f;
		}
	}

	public void addChild(SizedNode child) {
		children.add(child);
		child.parent = this;
	}

	@Override
	public void updateTransform() {

		updateScale();

		MatrixStack.pushMatrix();

		// Undo the parent's size scale and its centre so that this node's translation and scale
		// apply in the parent's unscaled frame; z comes only from the parent matrix.
		if (getParent() != null) {
			SizedNode parent = getParent();
			MatrixStack.loadMatrix(parent.getMatrix());
			MatrixStack.scale(1f / (parent.scaleX * parent.getInnerHeight()), 1f / (parent.scaleY * parent.getInnerWidth()), 1f);
			MatrixStack.translate(-parent.position.x, -parent.position.y, 0f);
			MatrixStack.translate(position.x, position.y, 0f);
			MatrixStack.scale(scaleX * getInnerHeight(), scaleY * getInnerWidth(), 1f);
		} else {
			MatrixStack.translate(position.x, position.y, position.z);
			MatrixStack.scale(scaleX * getInnerHeight(), scaleY * getInnerWidth(), 1f);
		}

		// The copy has to happen before the children update, because each child loads this matrix
		// through getParent().getMatrix().
		System.arraycopy(MatrixStack.currentMatrix(), 0, matrix, 0, matrix.length);

		for (SizedNode child : children) {
			child.updateTransform();
		}

		MatrixStack.popMatrix();

	}

	public void removeChild(SizedNode child) {
		for (SizedNode node : children) {
			if (node.equals(child)) {
				node.parent = null;
				children.remove(node);
			}
		}
	}


	public List<SizedNode> getChildren() {
		return children;
	}

	@Override
	public void release() {
		for (SizedNode child : children) {
			child.release();
		}
		super.release();
	}
}
