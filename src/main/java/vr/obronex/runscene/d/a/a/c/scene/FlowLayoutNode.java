/*
 * Lays out child nodes side by side, splitting this node's inner width (orientation 1) or inner
 * height (orientation 0) among them in proportion to their weights. updateScale runs from
 * GroupNode.updateTransform before the matrix is built, so each child's size and anchor are set
 * before the child builds its own transform. init builds the quad mesh and texture, and draw
 * paints this node's quad and then each child.
 */
package vr.obronex.runscene.d.a.a.c.scene;

import cn.obronex.vr.runscene.intf.SceneHost;

import vr.obronex.runscene.d.a.a.c.mesh.QuadMeshFactory;
import vr.obronex.runscene.gl.MatrixStack;
import vr.obronex.runscene.gl.ShaderDrawer;
import vr.obronex.runscene.image.BitmapLoader;
import vr.obronex.runscene.image.ImageSource;

public class FlowLayoutNode extends GroupNode {

	// 1: weights split the width, 0: weights split the height
	private int orientation = 1;

	@Override
	protected void updateScale() {
		super.updateScale();

		// Unequal padding shifts the centre away from the anchor, along y for padding[0] and [1]
		// and along x for padding[2] and [3]; with width 2, padding[0] 0.2 and padding[1] 0,
		// position.y becomes anchor.y - 0.2.
		if (padding[0] > padding[1]) {
			position.y = anchor.y - getWidth() * (padding[0] - padding[1]) / 2;
		} else if (padding[0] < padding[1]) {
			position.y = anchor.y + getWidth() * (padding[1] - padding[0]) / 2;
		}

		if (padding[2] > padding[3]) {
			position.x = anchor.x + getHeight() * (padding[2] - padding[3]) / 2;
		} else if (padding[2] < padding[3]) {
			position.x = anchor.x - getHeight() * (padding[3] - padding[2]) / 2;
		}

		if (orientation == 1) {
			float height = getInnerHeight();
			float totalWeight = 0f;
			for (SizedNode node : children) {
				totalWeight += node.weight;
			}

			for (SizedNode node : children) {
				node.setHeight(height);
				// If every weight is zero, this division gives a non-finite width.
				node.setWidth(getInnerWidth() * (node.weight / totalWeight));
			}
			// Children fill from the high-y edge downward; with an inner width of 3 and weights 1
			// and 2, the anchors land at position.y + 1.0 and position.y - 0.5.
			float lastLeft = position.y + getInnerWidth() / 2;
			for (SizedNode node : children) {
				node.anchor.x = position.x;
				node.anchor.y = lastLeft - node.getWidth() / 2;
				lastLeft = node.anchor.y - node.getWidth() / 2;
				node.anchor.z = position.z;
				// setPosition receives the child's own anchor object and copies it into the
				// child's position.
				node.setPosition(node.anchor);
			}
		}

		if (orientation == 0) {
			float width = getInnerWidth();
			float totalWeight = 0f;
			for (SizedNode node : children) {
				totalWeight += node.weight;
			}

			for (SizedNode node : children) {
				node.setHeight(getInnerHeight() * (node.weight / totalWeight));
				node.setWidth(width);
			}

			// In this orientation children fill from the low-x edge upward.
			float lastLeft = position.x - getInnerHeight() / 2;

			for (SizedNode node : children) {
				node.anchor.y = position.y;
				node.anchor.x = lastLeft + node.getHeight() / 2;
				lastLeft = node.anchor.x + node.getHeight() / 2;
				node.anchor.z = position.z;
				node.setPosition(node.anchor);
			}
		}
	}

	public void init(SceneHost view, ImageSource imageSource) {
		this.view = view;

		textureSlots.setTexture(view.getContext(), imageSource);

		QuadMeshFactory factory = new QuadMeshFactory();

		float[][] polygonData = factory.buildQuadData();

		mesh = new ShaderDrawer(view.getContext(), polygonData[0], polygonData[1]);

		vertices = factory.toVectors(polygonData[0]);

		if (imageSource != null) {
			textureSize = BitmapLoader.loadSize(view.getContext(), imageSource, null);
		}

	}

	@Override
	public void draw() {
		MatrixStack.loadMatrix(matrix);

		if (textureSlots.hasTextures()) {

			textureSlots.bind();

			mesh.draw();
		}

		for (SizedNode nd : children) {
			nd.draw();
		}
	}

	@Override
	public float[] getMatrix() {
		return super.getMatrix();
	}

}
