// Stand-in for libGDX's graphics.Camera: position, direction, up, the projection, view and combined matrices,
// near, far and the frustum; update and lookAt.
package com.badlogic.gdx.graphics;

import android.opengl.Matrix;

import com.badlogic.gdx.math.Frustum;
import com.badlogic.gdx.math.Matrix4;
import com.badlogic.gdx.math.Vector3;

public class Camera {
    public final Vector3 position = new Vector3();
    public final Vector3 direction = new Vector3(0, 0, -1);
    public final Vector3 up = new Vector3(0, 1, 0);
    public final Matrix4 projection = new Matrix4();
    public final Matrix4 view = new Matrix4();
    public final Matrix4 combined = new Matrix4();
    public float near = 1, far = 100;
    public final Frustum frustum = new Frustum(combined);

    public void lookAt(float x, float y, float z) {
        direction.set(x - position.x, y - position.y, z - position.z).nor();
    }

    /** view from position, direction and up; combined = projection * view */
    public void update() {
        Matrix.setLookAtM(view.val, 0, position.x, position.y, position.z, position.x + direction.x, position.y + direction.y, position.z + direction.z, up.x, up.y, up.z);
        combined.set(projection.val).mul(view);
    }
}
