// Stand-in for libGDX's graphics.Mesh: vertices and indices kept in arrays, nothing drawn.
package com.badlogic.gdx.graphics;

import com.badlogic.gdx.graphics.glutils.ShaderProgram;
import com.badlogic.gdx.math.collision.BoundingBox;
import com.badlogic.gdx.math.Vector3;

public class Mesh {
    final float[] vertices;
    final short[] indices;
    /** floats a vertex; the position comes first */
    final int stride;

    public Mesh(float[] vertices, short[] indices, int stride) {
        this.vertices = vertices;
        this.indices = indices;
        this.stride = stride;
    }

    public int getNumIndices() {
        return indices.length;
    }

    public void getIndices(short[] out) {
        // An out array that is too short gets a truncated copy here, as getVertices(out) does too;
        // libGDX throws instead.
        System.arraycopy(indices, 0, out, 0, Math.min(out.length, indices.length));
    }

    public float[] getVertices(float[] out) {
        return getVertices(0, Math.min(out.length, vertices.length), out);
    }

    public float[] getVertices(int offset, int count, float[] out) {
        System.arraycopy(vertices, offset, out, 0, count);
        return out;
    }

    public BoundingBox calculateBoundingBox(BoundingBox out) {
        BoundingBox box = new BoundingBox();
        for (int i = 0; i + 2 < vertices.length; i += stride) box.ext(new Vector3(vertices[i], vertices[i + 1], vertices[i + 2]));
        return out.set(box);
    }

    public Mesh copy(boolean isStatic) {
        return new Mesh(vertices.clone(), indices.clone(), stride);
    }

    /** there is no GL */
    public void render(ShaderProgram shader, int primitiveType) {
    }

    public void dispose() {
    }
}
