// Stand-in for libGDX's math.collision.BoundingBox under its obfuscated name math.a.a_2: an axis-aligned box.
package com.badlogic.gdx.math.a;

import com.badlogic.gdx.math.Matrix4;
import com.badlogic.gdx.math.j;

public class a_2 {
    public final j min = new j(Float.POSITIVE_INFINITY, Float.POSITIVE_INFINITY, Float.POSITIVE_INFINITY);
    public final j max = new j(Float.NEGATIVE_INFINITY, Float.NEGATIVE_INFINITY, Float.NEGATIVE_INFINITY);

    /** set */
    public a_2 a(a_2 box) {
        min.a(box.min.a, box.min.b, box.min.c);
        max.a(box.max.a, box.max.b, box.max.c);
        return this;
    }

    /** mul: the box around the transformed corners */
    public a_2 a(Matrix4 m) {
        a_2 out = new a_2();
        for (int i = 0; i < 8; i++) {
            j p = new j((i & 1) == 0 ? min.a : max.a, (i & 2) == 0 ? min.b : max.b, (i & 4) == 0 ? min.c : max.c);
            out.ext(p.mul(m));
        }
        return a(out);
    }

    /** getDimensions */
    public j j(j out) {
        return out.a(max.a - min.a, max.b - min.b, max.c - min.c);
    }

    public a_2 ext(j p) {
        min.a(Math.min(min.a, p.a), Math.min(min.b, p.b), Math.min(min.c, p.c));
        max.a(Math.max(max.a, p.a), Math.max(max.b, p.b), Math.max(max.c, p.c));
        return this;
    }
}
