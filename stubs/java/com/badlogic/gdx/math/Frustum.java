// Stand-in for libGDX's math.Frustum (a camera's field n, nameless in the project): box tests against a combined matrix.
package com.badlogic.gdx.math;

import com.badlogic.gdx.math.collision.BoundingBox;

public class Frustum {
    final Matrix4 combined;

    public Frustum(Matrix4 combined) {
        this.combined = combined;
    }

    /** boundsInFrustum: false only when all corners lie outside one clip plane */
    public boolean boundsInFrustum(BoundingBox box) {
        float[] m = combined.val;
        int[] outside = new int[6];
        for (int i = 0; i < 8; i++) {
            float x = (i & 1) == 0 ? box.min.x : box.max.x, y = (i & 2) == 0 ? box.min.y : box.max.y,
                    z = (i & 4) == 0 ? box.min.z : box.max.z;
            float[] clip = new float[4];
            for (int r = 0; r < 4; r++) clip[r] = m[r] * x + m[4 + r] * y + m[8 + r] * z + m[12 + r];
            for (int p = 0; p < 6; p++) {
                float v = clip[p / 2];
                if (p % 2 == 0 ? v < -clip[3] : v > clip[3]) outside[p]++;
            }
        }
        for (int count : outside) if (count == 8) return false;
        return true;
    }
}
