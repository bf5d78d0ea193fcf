// Stand-in for libGDX's math.collision.Ray under its obfuscated name math.a.b_2: origin a, direction b.
package com.badlogic.gdx.math.a;

import com.badlogic.gdx.math.Matrix4;
import com.badlogic.gdx.math.collision.Ray;
import com.badlogic.gdx.math.j;

public class b_2 extends Ray {
    public final j a = new j();
    public final j b = new j();

    public b_2() {
    }

    public b_2(j origin, j direction) {
        a.a(origin.a, origin.b, origin.c);
        b.a(direction.a, direction.b, direction.c);
        b.nor();
    }

    /** cpy */
    public b_2 a() {
        return new b_2(a, b);
    }

    /** mul: transforms origin and direction by the matrix */
    public b_2 a(Matrix4 m) {
        j end = new j(a).a(b);
        end.mul(m);
        a.mul(m);
        b.a(end.a, end.b, end.c).sub(a).nor();
        return this;
    }

    /** getEndPoint */
    public j a(j out, float distance) {
        return out.a(a.a + b.a * distance, a.b + b.b * distance, a.c + b.c * distance);
    }
}
