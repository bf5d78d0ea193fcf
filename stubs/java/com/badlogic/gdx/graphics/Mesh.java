// Stand-in for libGDX's graphics.Mesh: vertices and indices kept in arrays, nothing drawn.
package com.badlogic.gdx.graphics;

import com.badlogic.gdx.graphics.glutils.l;
import com.badlogic.gdx.math.a.a_2;
import com.badlogic.gdx.math.j;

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
    public a_2 a(a_2 out) {
        a_2 box = new a_2();
        for (int i = 0; i + 2 < vertices.length; i += stride) box.ext(new j(vertices[i], vertices[i + 1], vertices[i + 2]));
        return out.a(box);
    }

    /** copy */
    public i a(boolean isStatic) {
        return new i(vertices.clone(), indices.clone(), stride);
    }

    /** render: there is no GL */
    public void a(l shader, int primitiveType) {
    }

    /** dispose */
    public void e() {
    }
}
