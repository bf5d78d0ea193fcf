/*
 * Builds the vertex and UV arrays for a unit quad centred on the origin at z = 0, and splits flat
 * xyz arrays into Vector3 objects.
 */
package vr.obronex.runscene.d.a.a.c.mesh;

import java.util.ArrayList;

import vr.obronex.runscene.gl.Vector3;

public class QuadMeshFactory {
	/**
	 * Reads the array as consecutive xyz triples, so a length of 18 gives 6 vectors; the integer
	 * division drops any one or two trailing floats.
	 */
	public Vector3[] toVectors(float[] data) {
		Vector3[] result = new Vector3[data.length / 3];
		for (int i = 0; i < data.length / 3; i++) {
			result[i] = new Vector3(data[i * 3], data[i * 3 + 1], data[i * 3 + 2]);
		}
		return result;
	}

	public float[][] buildQuadData() {
		float width = 1f;
		float height = 1f;
		ArrayList<Float> quadVerts = new ArrayList<>();
		ArrayList<Float> quadUVs = new ArrayList<>();
		// Six (u, v) pairs, one for each vertex below; v is 1 where y is -0.5 and 0 where y is
		// 0.5.
		quadUVs.add(0f);
		quadUVs.add(1f);
		quadUVs.add(1f);
		quadUVs.add(1f);
		quadUVs.add(1f);
		quadUVs.add(0f);
		quadUVs.add(1f);
		quadUVs.add(0f);
		quadUVs.add(0f);
		quadUVs.add(0f);
		quadUVs.add(0f);
		quadUVs.add(1f);
		// The six vertices form two triangles that share the diagonal from (-0.5, -0.5) to (0.5,
		// 0.5).
		quadVerts.add(-0.5f * width * 1f);
		quadVerts.add(-0.5f * height);
		quadVerts.add(0f);
		quadVerts.add(0.5f * width * 1f);
		quadVerts.add(-0.5f * height);
		quadVerts.add(0f);
		quadVerts.add(0.5f * width * 1f);
		quadVerts.add(0.5f * height);
		quadVerts.add(0f);
		quadVerts.add(0.5f * width * 1f);
		quadVerts.add(0.5f * height);
		quadVerts.add(0f);
		quadVerts.add(-0.5f * width * 1f);
		quadVerts.add(0.5f * height);
		quadVerts.add(0f);
		quadVerts.add(-0.5f * width * 1f);
		quadVerts.add(-0.5f * height);
		quadVerts.add(0f);
		float[] verts = new float[quadVerts.size()];
		for (int i = 0; i < quadVerts.size(); i++) {
			verts[i] = quadVerts.get(i);
		}
		float[] uvs = new float[quadUVs.size()];
		for (int i = 0; i < quadUVs.size(); i++) {
			uvs[i] = quadUVs.get(i);
		}
		return new float[][]{verts, uvs};
	}
}
