// Stand-in for the forked libGDX backend's VR camera under its obfuscated name backends.android.y: a camera
// (position, direction, up, near, far) whose view is the head view (a(matrix), viewMatrix) times the
// recenter rotation (getRotation()), the pitch/yaw/roll offset (radians), an extra transform
// (getTransform(), setTransform) and the look-at. b(matrix) sets the projection; update()/update(true) update
// the combined matrix (a()); b() = the position. getPickRay is the ray from the camera position along the
// head-pose forward direction; getEyePosition() = the position as the project's Vector3. It is one of the
// project's SceneListeners (a marker the scene graph is handed).
package com.badlogic.gdx.backends.android;

import android.opengl.Matrix;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Camera;
import com.badlogic.gdx.math.Matrix4;
import com.badlogic.gdx.math.Vector3;

public class y extends Camera implements cn.obronex.vr.runscene.intf.SceneListener {
    public final Matrix4 viewMatrix = new Matrix4();
    final Matrix4 rotation = new Matrix4();
    final float[] transform = new Matrix4().val;
    public final Offset offset = new Offset();
    public final HeadPose headPose = new HeadPose();
    public final HeadTracker headTracker = new HeadTracker();
    boolean projectionSet;

    public static class Offset {
        public float pitch, yaw, roll;
    }

    public static class HeadPose {
        /** the head rotation as a quaternion x, y, z, w */
        public final float[] rotation = {0, 0, 0, 1};
    }

    public static class HeadTracker {
        public final float[] identityMatrix = new Matrix4().val;
    }

    /** sets the head view */
    public void a(Matrix4 headView) {
        viewMatrix.set(headView);
    }

    /** sets the projection */
    public void b(Matrix4 projection) {
        this.projection.set(projection);
        projectionSet = true;
    }

    /** position, look-at point and up in one call */
    public void a(float x, float y, float z, float cx, float cy, float cz, float ux, float uy, float uz) {
        position.set(x, y, z);
        direction.set(cx - x, cy - y, cz - z).nor();
        up.set(ux, uy, uz);
    }

    @Override
    public void update() {
        super.update();
        Matrix4 offsets = new Matrix4().rotate(1, 0, 0, (float) Math.toDegrees(offset.pitch))
                .rotate(0, 1, 0, (float) Math.toDegrees(offset.yaw)).rotate(0, 0, 1, (float) Math.toDegrees(offset.roll));
        view.set(new Matrix4(viewMatrix).mul(rotation).mul(offsets).mul(new Matrix4(transform)).mul(view));
        if (!projectionSet) {
            float aspect = Gdx.graphics != null && Gdx.graphics.getHeight() > 0 ? (float) Gdx.graphics.getWidth() / Gdx.graphics.getHeight() : 1;
            Matrix.perspectiveM(projection.val, 0, 67, aspect, near, far);
        }
        combined.set(projection.val).mul(view);
    }

    public void update(boolean updateFrustum) {
        update();
    }

    /** the combined matrix */
    public Matrix4 a() {
        return combined;
    }

    /** the position */
    public Vector3 b() {
        return position;
    }

    public cn.obronex.vr.runscene.math.Vector3 getEyePosition() {
        return new cn.obronex.vr.runscene.math.Vector3(position.x, position.y, position.z);
    }

    public Matrix4 getRotation() {
        return rotation;
    }

    public float[] getTransform() {
        return transform;
    }

    public void setTransform(Matrix4 m) {
        System.arraycopy(m.val, 0, transform, 0, 16);
    }

    public Matrix4 getViewMatrix() {
        return viewMatrix;
    }

    public com.badlogic.gdx.math.collision.Ray getPickRay() {
        Matrix4 inverse = new Matrix4(view).inv();
        Vector3 origin = new Vector3().mul(inverse);
        Vector3 ahead = new Vector3(0, 0, -1).mul(inverse);
        return new com.badlogic.gdx.math.collision.Ray(origin, ahead.sub(origin));
    }

    /** the controller pointer: there is no controller, so the head ray */
    public com.badlogic.gdx.math.collision.Ray getPointer() {
        return getPickRay();
    }
}
