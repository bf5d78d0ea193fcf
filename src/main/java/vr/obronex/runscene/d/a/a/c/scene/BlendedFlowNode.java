/*
 * Wraps FlowLayoutNode so that a whole subtree is drawn with standard alpha blending; setup fixes
 * the order of initialisation, and updateTransform restarts the shared MatrixStack before the
 * usual layout.
 */
package vr.obronex.runscene.d.a.a.c.scene;

import android.opengl.GLES20;

import cn.obronex.vr.runscene.intf.SceneHost;

import vr.obronex.runscene.gl.MatrixStack;
import vr.obronex.runscene.gl.Vector3;
import vr.obronex.runscene.image.ImageSource;

/**
 * Flow layout drawn with alpha blending and without depth testing.
 */
public class BlendedFlowNode extends FlowLayoutNode {

	/**
	 * The given position is kept by reference as the anchor, so later changes to that vector shift
	 * the node on the next updateTransform.
	 */
	public void setup(SceneHost view, ImageSource imageSource, Vector3 position, float height, float width) {
		super.init(view, imageSource);
		setPosition(position);
		setHeight(height);
		setWidth(width);
	}

	@Override
	public void updateTransform() {
		MatrixStack.resetMatrix();
		super.updateTransform();
	}

	public void enableBlend() {
		GLES20.glDisable(GLES20.GL_DEPTH_TEST);
		GLES20.glBlendFunc(GLES20.GL_SRC_ALPHA, GLES20.GL_ONE_MINUS_SRC_ALPHA);
		GLES20.glEnable(GLES20.GL_BLEND);
	}

	public void disableBlend() {
		GLES20.glDisable(GLES20.GL_BLEND);
		GLES20.glEnable(GLES20.GL_DEPTH_TEST);
	}

	@Override
	public void draw() {
		enableBlend();
		super.draw();
		// Afterwards blending is off and depth testing is on, whatever they were before draw.
		disableBlend();
	}

}
