// Stand-in for libGDX's math.collision.BoundingBox: an axis-aligned box.
package com.badlogic.gdx.math.collision;

import com.badlogic.gdx.math.Matrix4;
import com.badlogic.gdx.math.Vector3;

public class BoundingBox {
    public final Vector3 min = new Vector3(Float.POSITIVE_INFINITY, Float.POSITIVE_INFINITY, Float.POSITIVE_INFINITY);
    public final Vector3 max = new Vector3(Float.NEGATIVE_INFINITY, Float.NEGATIVE_INFINITY, Float.NEGATIVE_INFINITY);

    /** set */
    public BoundingBox a(BoundingBox box) {
        min.a(box.min.a, box.min.b, box.min.c);
        max.a(box.max.a, box.max.b, box.max.c);
        return this;
    }

    /** mul: the box around the transformed corners */
    public BoundingBox a(Matrix4 m) {
        BoundingBox out = new BoundingBox();
        for (int i = 0; i < 8; i++) {
            Vector3 p = new Vector3((i & 1) == 0 ? min.a : max.a, (i & 2) == 0 ? min.b : max.b, (i & 4) == 0 ? min.c : max.c);
            out.ext(p.mul(m));
        }
        return a(out);
    }

    /** getDimensions */
    public Vector3 j(Vector3 out) {
        return out.a(max.a - min.a, max.b - min.b, max.c - min.c);
    }

    public BoundingBox ext(Vector3 p) {
        min.a(Math.min(min.a, p.a), Math.min(min.b, p.b), Math.min(min.c, p.c));
        max.a(Math.max(max.a, p.a), Math.max(max.b, p.b), Math.max(max.c, p.c));
        return this;
    }
}
