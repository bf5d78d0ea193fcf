// Stand-in for libGDX's g3d.utils.ModelBuilder: builds rect and sphere
// models with real vertices (position, normal, uv: 8 floats a vertex) and indices.
package com.badlogic.gdx.graphics.g3d.utils;

import com.badlogic.gdx.graphics.g3d.Material;
import com.badlogic.gdx.graphics.g3d.Model;

public class ModelBuilder {
    /** createRect from four corners and a normal */
    public Model createRect(float x00, float y00, float z00, float x10, float y10, float z10, float x11, float y11, float z11,
                 float x01, float y01, float z01, float nx, float ny, float nz, Material material, long attributes) {
        // The attributes mask is ignored: every vertex always carries position, normal and uv,
        // unlike libGDX, which builds only the attributes asked for.
        float[] v = {x00, y00, z00, nx, ny, nz, 0, 1, x10, y10, z10, nx, ny, nz, 1, 1,
                x11, y11, z11, nx, ny, nz, 1, 0, x01, y01, z01, nx, ny, nz, 0, 0};
        return new Model(new com.badlogic.gdx.graphics.Mesh(v, new short[]{0, 1, 2, 2, 3, 0}, 8), material);
    }

    public Model createSphere(float width, float height, float depth, int divisionsU, int divisionsV, Material material, long attributes) {
        return createSphere(width, height, depth, divisionsU, divisionsV, 4, material, attributes);
    }

    public Model createSphere(float width, float height, float depth, int divisionsU, int divisionsV, int primitiveType, Material material,
                 long attributes) {
        // primitiveType is ignored here; the indices are always a triangle list.
        float[] v = new float[(divisionsU + 1) * (divisionsV + 1) * 8];
        short[] idx = new short[divisionsU * divisionsV * 6];
        int n = 0, k = 0;
        for (int iv = 0; iv <= divisionsV; iv++) {
            double phi = Math.PI * iv / divisionsV;
            for (int iu = 0; iu <= divisionsU; iu++) {
                double theta = 2 * Math.PI * iu / divisionsU;
                float x = (float) (Math.cos(theta) * Math.sin(phi)), y = (float) Math.cos(phi), z = (float) (Math.sin(theta) * Math.sin(phi));
                float[] vertex = {x * width / 2, y * height / 2, z * depth / 2, x, y, z, (float) iu / divisionsU, (float) iv / divisionsV};
                System.arraycopy(vertex, 0, v, n, 8);
                n += 8;
                if (iu < divisionsU && iv < divisionsV) {
                    short a = (short) (iv * (divisionsU + 1) + iu), b = (short) (a + divisionsU + 1);
                    short[] quad = {a, b, (short) (a + 1), (short) (a + 1), b, (short) (b + 1)};
                    System.arraycopy(quad, 0, idx, k, 6);
                    k += 6;
                }
            }
        }
        return new Model(new com.badlogic.gdx.graphics.Mesh(v, idx, 8), material);
    }
}
