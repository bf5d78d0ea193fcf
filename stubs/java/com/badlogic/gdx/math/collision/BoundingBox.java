// Stand-in for libGDX's math.collision.BoundingBox: an axis-aligned box.
package com.badlogic.gdx.math.collision;

import com.badlogic.gdx.math.Matrix4;
import com.badlogic.gdx.math.Vector3;

public class BoundingBox {
    public final Vector3 min = new Vector3(Float.POSITIVE_INFINITY, Float.POSITIVE_INFINITY, Float.POSITIVE_INFINITY);
    public final Vector3 max = new Vector3(Float.NEGATIVE_INFINITY, Float.NEGATIVE_INFINITY, Float.NEGATIVE_INFINITY);

    public BoundingBox set(BoundingBox box) {
        min.set(box.min.x, box.min.y, box.min.z);
        max.set(box.max.x, box.max.y, box.max.z);
        return this;
    }

    /** mul: the box around the transformed corners */
    public BoundingBox mul(Matrix4 m) {
        BoundingBox out = new BoundingBox();
        for (int i = 0; i < 8; i++) {
            Vector3 p = new Vector3((i & 1) == 0 ? min.x : max.x, (i & 2) == 0 ? min.y : max.y, (i & 4) == 0 ? min.z : max.z);
            out.ext(p.mul(m));
        }
        return set(out);
    }

    public Vector3 getDimensions(Vector3 out) {
        return out.set(max.x - min.x, max.y - min.y, max.z - min.z);
    }

    public BoundingBox ext(Vector3 p) {
        min.set(Math.min(min.x, p.x), Math.min(min.y, p.y), Math.min(min.z, p.z));
        max.set(Math.max(max.x, p.x), Math.max(max.y, p.y), Math.max(max.z, p.z));
        return this;
    }
}
