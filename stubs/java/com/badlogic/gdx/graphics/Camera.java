// Stand-in for libGDX's graphics.Camera: c/d/e = position/direction/up,
// f/g/h = projection/view/combined, j/k = near/far, n = frustum; c() = update, a(x,y,z) = lookAt.
package com.badlogic.gdx.graphics;

import android.opengl.Matrix;

import com.badlogic.gdx.math.Frustum;
import com.badlogic.gdx.math.Matrix4;
import com.badlogic.gdx.math.Vector3;

public class Camera {
    public final Vector3 c = new Vector3();
    public final Vector3 d = new Vector3(0, 0, -1);
    public final Vector3 e = new Vector3(0, 1, 0);
    public final Matrix4 f = new Matrix4();
    public final Matrix4 g = new Matrix4();
    public final Matrix4 h = new Matrix4();
    public float j = 1, k = 100;
    public final Frustum n = new Frustum(h);

    /** lookAt */
    public void a(float x, float y, float z) {
        d.set(x - c.x, y - c.y, z - c.z).nor();
    }

    /** update: view from position, direction and up; combined = projection * view */
    public void c() {
        Matrix.setLookAtM(g.val, 0, c.x, c.y, c.z, c.x + d.x, c.y + d.y, c.z + d.z, e.x, e.y, e.z);
        h.set(f.val).mul(g);
    }
}
