/*
 * Adds size, padding, position and scale to RenderNode. Width and height are stored together with
 * inner sizes reduced by padding, and the anchor and position vectors feed the layout code in the
 * subclasses.
 */
package vr.obronex.runscene.d.a.a.c.scene;

import cn.obronex.vr.runscene.intf.SceneHost;

import vr.obronex.runscene.d.a.a.c.node.RenderNode;
import vr.obronex.runscene.gl.Vector3;

public abstract class SizedNode extends RenderNode {

	protected SizedNode parent;

	private int level = 0;

	protected SceneHost view;

	private float height = 1f;

	private float width = 1f;

	private float innerHeight = 1f;

	private float innerWidth = 1f;

	protected TextureSlots textureSlots = new TextureSlots();

	protected float weight = 1f;

	//bias
	protected final float[] padding = {0f, 0f, 0f, 0f};

	protected Vector3 anchor = new Vector3();

	public Vector3 position = new Vector3();

	public float scaleX = 1f, scaleY = 1f;

	public int textureSize[] = new int[2];

	public SizedNode getParent() {
		return parent;
	}

	public float getInnerWidth() {
		return innerWidth;
	}

	public float getInnerHeight() {
		return innerHeight;
	}

	public void setPosition(Vector3 position) {
		// The anchor is the caller's vector itself, not a copy, while position receives a copy;
		// later edits to that vector therefore move the anchor only.
		this.anchor = position;
		this.position.copyFrom(position);
	}

	/**
	 * Entries 0 and 1 shrink the width and entries 2 and 3 shrink the height, so width 2 with
	 * padding {0.1, 0.1, 0, 0} gives an inner width of 1.6; the array needs at least four entries.
	 */
	public void setPadding(float[] padding) {
		System.arraycopy(padding, 0, this.padding, 0, this.padding.length);
		innerWidth = width * (1 - padding[0] - padding[1]);
		innerHeight = height * (1 - padding[2] - padding[3]);
	}

	public Vector3 getPositionCopy() {
		return new Vector3(position);
	}

	public abstract void updateTransform();

	public void setLevel(int level) {
		this.level = level;
	}

	public int getLevel() {
		return level;
	}

	public float getHeight() {
		return height;
	}

	public float getWidth() {
		return width;
	}

	public void setWidth(float width) {
		this.width = width;
		innerWidth = this.width * (1 - padding[0] - padding[1]);
	}

	public void setHeight(float height) {
		this.height = height;
		innerHeight = this.height * (1 - padding[2] - padding[3]);
	}

	@Override
	public void release() {
		super.release();
		textureSlots.release();
	}
}
