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

    /** getNumIndices */
    public int a() {
        return indices.length;
    }

    /** getIndices */
    public void b(short[] out) {
        System.arraycopy(indices, 0, out, 0, Math.min(out.length, indices.length));
    }

    /** getVertices */
    public float[] b(float[] out) {
        return a(0, Math.min(out.length, vertices.length), out);
    }

    /** getVertices(srcOffset, count, dst) */
    public float[] a(int offset, int count, float[] out) {
        System.arraycopy(vertices, offset, out, 0, count);
        return out;
    }

    /** calculateBoundingBox */
    public BoundingBox a(BoundingBox out) {
        BoundingBox box = new BoundingBox();
        for (int i = 0; i + 2 < vertices.length; i += stride) box.ext(new Vector3(vertices[i], vertices[i + 1], vertices[i + 2]));
        return out.set(box);
    }

    /** copy */
    public Mesh a(boolean isStatic) {
        return new Mesh(vertices.clone(), indices.clone(), stride);
    }

    /** render: there is no GL */
    public void a(ShaderProgram shader, int primitiveType) {
    }

    /** dispose */
    public void e() {
    }
}
