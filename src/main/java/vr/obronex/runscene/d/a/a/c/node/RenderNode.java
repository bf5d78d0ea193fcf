/*
 * Deprecated base for drawable nodes: it holds the mesh, a vertex copy and the 16-float transform
 * matrix that subclasses fill, and declares the draw hook.
 */
package vr.obronex.runscene.d.a.a.c.node;

import vr.obronex.runscene.gl.EmptyMarker;
import vr.obronex.runscene.gl.ShaderDrawer;
import vr.obronex.runscene.gl.Vector3;

@Deprecated
public abstract class RenderNode {

	private boolean enabled = true;

	public EmptyMarker state = new EmptyMarker();

	public int index = -1;

	public Vector3[] vertices = null;

	public ShaderDrawer mesh;

	public float matrix[] = new float[16];

	public float[] getMatrix() {
		return matrix;
	}

	/**
	 * Throws a NullPointerException if mesh was never assigned.
	 */
	public void release() {
		mesh.release();
	}

	public abstract void draw();

}
