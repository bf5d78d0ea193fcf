// Stand-in for libGDX's math.collision.Ray: origin and direction.
package com.badlogic.gdx.math.collision;

import com.badlogic.gdx.math.Matrix4;
import com.badlogic.gdx.math.Vector3;

public class Ray {
    public final Vector3 origin = new Vector3();
    public final Vector3 direction = new Vector3();

    public Ray() {
    }

    public Ray(Vector3 origin, Vector3 direction) {
        this.origin.set(origin.x, origin.y, origin.z);
        this.direction.set(direction.x, direction.y, direction.z);
        this.direction.nor();
    }

    public Ray cpy() {
        return new Ray(origin, direction);
    }

    /** mul: transforms origin and direction by the matrix */
    public Ray mul(Matrix4 m) {
        Vector3 end = new Vector3(origin).add(direction);
        end.mul(m);
        origin.mul(m);
        direction.set(end.x, end.y, end.z).sub(origin).nor();
        return this;
    }

    public Vector3 getEndPoint(Vector3 out, float distance) {
        return out.set(origin.x + direction.x * distance, origin.y + direction.y * distance, origin.z + direction.z * distance);
    }
}
