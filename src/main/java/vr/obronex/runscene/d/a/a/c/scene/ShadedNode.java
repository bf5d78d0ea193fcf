/*
 * Leaf node that draws one textured quad with an alpha value through the mesh's shader,
 * positioning itself inside its parent as GroupNode does but without children. updateTransform
 * runs applyLayout and then stores the matrix; draw loads that matrix, calls the subclass hook
 * prepare, and draws with blending on.
 */
package vr.obronex.runscene.d.a.a.c.scene;

import android.opengl.GLES20;

import vr.obronex.runscene.gl.MatrixStack;

public abstract class ShadedNode extends SizedNode {

	/**
	 * Passed to drawWithArgs, together with textureUnit, on every draw.
	 */
	public float alpha = 0f;

	public int textureUnit = 0;

	@Override
	public void updateTransform() {
		applyLayout();

		MatrixStack.pushMatrix();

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

		System.arraycopy(MatrixStack.currentMatrix(), 0, matrix, 0, matrix.length);

		MatrixStack.popMatrix();
	}

	public abstract void prepare();

	public boolean visible;

	public void show() {
		visible = true;
	}

	public void hide() {
		visible = false;
	}

	@Override
	public void draw() {
		// A node without a texture draws nothing, and prepare is not called.
		if (!textureSlots.hasTextures()) {
			return;
		}

		MatrixStack.loadMatrix(matrix);

		prepare();

		GLES20.glUseProgram(mesh.getProgram());

		textureSlots.bind();

		// If blending was off, it is switched on for this draw only and off again afterwards,
		// which leaves the blend function set to standard alpha.
		if (GLES20.glIsEnabled(GLES20.GL_BLEND)) {
			mesh.drawWithArgs(textureUnit, alpha);
		} else {
			GLES20.glBlendFunc(GLES20.GL_SRC_ALPHA, GLES20.GL_ONE_MINUS_SRC_ALPHA);
			GLES20.glEnable(GLES20.GL_BLEND);

			mesh.drawWithArgs(textureUnit, alpha);

			GLES20.glDisable(GLES20.GL_BLEND);
		}
	}


	@Override
	public float[] getMatrix() {
		return super.getMatrix();
	}

	/**
	 * Applies the same padding offset as FlowLayoutNode and the same level 0 texture fit as
	 * GroupNode; with a texture of {100, 200} and an inner size of 2 x 2, scaleX becomes 0.5.
	 */
	public void applyLayout() {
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
}
