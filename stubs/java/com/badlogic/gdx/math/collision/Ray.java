// Stand-in for libGDX's math.collision.Ray: origin a, direction b.
package com.badlogic.gdx.math.collision;

import com.badlogic.gdx.math.Matrix4;
import com.badlogic.gdx.math.Vector3;

public class Ray {
    public final Vector3 a = new Vector3();
    public final Vector3 b = new Vector3();

    public Ray() {
    }

    public Ray(Vector3 origin, Vector3 direction) {
        a.a(origin.a, origin.b, origin.c);
        b.a(direction.a, direction.b, direction.c);
        b.nor();
    }

    /** cpy */
    public Ray a() {
        return new Ray(a, b);
    }

    /** mul: transforms origin and direction by the matrix */
    public Ray a(Matrix4 m) {
        Vector3 end = new Vector3(a).a(b);
        end.mul(m);
        a.mul(m);
        b.a(end.a, end.b, end.c).sub(a).nor();
        return this;
    }

    /** getEndPoint */
    public Vector3 a(Vector3 out, float distance) {
        return out.a(a.a + b.a * distance, a.b + b.b * distance, a.c + b.c * distance);
    }
}
