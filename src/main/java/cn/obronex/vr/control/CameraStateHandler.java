/*
 * Holds camera settings for a scene node and turns each incoming view matrix into rotations on the
 * given view handle and on the registry's secondary view. applyViewMatrix() keeps the last gyro
 * rotation in a static matrix that every instance shares. Turning the static cardboardEnabled flag
 * off freezes the camera at that rotation, and turning it back on folds the turn made in the
 * meantime into the view transform. A recenter request is served once, on the next
 * applyViewMatrix() call, and needs setRunScene() to have been called first. The remaining hooks
 * are empty defaults for subclasses.
 */
package cn.obronex.vr.control;

import android.renderscript.Matrix4f;

import cn.obronex.vr.runscene.SceneNode;
import cn.obronex.vr.runscene.intf.SceneHost;
import cn.obronex.vr.runscene.math.RSMatrix4;
import cn.obronex.vr.runscene.task.PlaybackState;
import cn.obronex.vr.runscene.util.MatrixUtil;

import com.badlogic.gdx.backends.android.y;
import com.badlogic.gdx.math.Matrix4;

public abstract class CameraStateHandler<T extends SceneNode>
{
    /**
     * Starts as identity, but from the first frame with the gyro enabled it holds the last
     * rotation seen; because it is static, every handler shares it.
     */
    private static float[] identityMatrix = new float[]{1.0f, 0.0f, 0.0f, 0.0f, 0.0f, 1.0f, 0.0f, 0.0f, 0.0f, 0.0f, 1.0f, 0.0f, 0.0f, 0.0f, 0.0f, 1.0f};
    /**
     * Value of cardboardEnabled on the previous applyViewMatrix() call, compared to detect the
     * switch from off to on.
     */
    private static boolean previousCardboardEnabled = true;
    public float speedFactor = 7.0f;
    public float scale = 1.0f;
    /**
     * Static, so toggling it through any handler changes tracking for every handler.
     */
    public static boolean cardboardEnabled = true;
    public boolean stereoEnabled;
    public float yawOffset;
    public boolean recenterRequested;
    public boolean resetPending = false;
    protected boolean sensorEnabled;
    protected boolean cameraLocked;
    protected boolean distortionEnabled;
    protected boolean fullscreenEnabled;
    public boolean inputEnabled = false;

    private T renderScene;
    private SceneHost runSceneRef;

    public CameraStateHandler(T renderScene)
    {
        this.renderScene = renderScene;
    }

    public T getScene()
    {
        return renderScene;
    }

    /**
     * Subclasses may override this; the default state is 0.
     */
    public int getState()
    {
        return 0;
    }

    public void onModeChanged(int mode)
    {

    }

    public abstract void onPointerEvent(int type, int action, boolean flag);

    public void onResume(SceneHost runScene)
    {

    }

    public void onStart()
    {

    }

    public void refreshFrame()
    {
    }

    public void onStop()
    {

    }

    public void onDetach(SceneHost runScene)
    {
    }

    public SceneHost getRunScene()
    {
        return runSceneRef;
    }

    public void setRunScene(SceneHost runScene)
    {
        this.runSceneRef = runScene;
    }

    public void onGdxSetup(y gdxGraphicsView)
    {
    }

    public abstract void onTrack();

    public void toggleCardboard()
    {
        cardboardEnabled = !cardboardEnabled;
    }
    public void setCardboardMode(boolean isCardboard, int speedFactor)
    {
        cardboardEnabled = isCardboard;
        // The int speed is widened to float, so for example 7 becomes 7.0f.
        this.speedFactor = speedFactor;
    }

    public void setTrackingFlags(boolean sensorEnabled, boolean cameraLocked, boolean distortionEnabled, boolean fullscreenEnabled, float yawOffset)
    {
        this.sensorEnabled = sensorEnabled;
        this.cameraLocked = cameraLocked;
        this.distortionEnabled = distortionEnabled;
        this.fullscreenEnabled = fullscreenEnabled;
        this.yawOffset = yawOffset;
    }

    public PlaybackState getTrackingState()
    {
        // Delegates to the scene node's hit target.
        return getScene().getHitTarget();
    }

    public void applyViewMatrix(float[] viewMatrix, y libgdxViewHandle)
    {
        float[] transformedMatrix = null;
        float[] currentMatrix = new float[16];
        // The rotation is derived from the full view matrix; every branch below starts from it.
        float[] rotationMatrix = MatrixUtil.toRotationMatrix(null, viewMatrix);
        if (cardboardEnabled)
        {
            // The gyro has just been turned back on. The inverse of the current rotation times the
            // last stored rotation captures the turn made while it was off, and that difference is
            // folded into the matrix from getTransform().
            if (!previousCardboardEnabled)
            {
                Matrix4f matrix4f = new Matrix4f(rotationMatrix);
                matrix4f.inverse();
                float[] deltaMatrix = new float[16];
                android.opengl.Matrix.multiplyMM(deltaMatrix, 0, matrix4f.getArray(), 0, identityMatrix, 0);
                // multiplyMM writes into getTransform() itself, so its old contents are cloned
                // first, because the result array must not overlap an input.
                float[] viewCopy = libgdxViewHandle.getTransform().clone();
                android.opengl.Matrix.multiplyMM(libgdxViewHandle.getTransform(), 0, deltaMatrix, 0, viewCopy, 0);
            }
            // Keeps this frame's rotation so that a later off period can freeze on it and a later
            // re-enable can measure the turn from it.
            System.arraycopy(rotationMatrix, 0, identityMatrix, 0, 16);
            transformedMatrix = currentMatrix;
            System.arraycopy(rotationMatrix, 0, transformedMatrix, 0, 16);
        }
        else
        {
            // With the gyro off, the rotation stored on the last enabled frame is used, so the
            // camera stays fixed whatever viewMatrix contains.
            transformedMatrix = identityMatrix;
        }

        // 记录本帧的陀螺仪开关状态，供下一帧比较
        previousCardboardEnabled = cardboardEnabled;

        // One-shot: the inverse of the chosen rotation becomes the base rotation and is also
        // copied into ComponentRegistry.matrix, so a stored 30° yaw gives a -30° yaw base; the
        // flag is then cleared.
        if (recenterRequested)
        {
            getRunScene().getVrDisplay().resetCamera();
            RSMatrix4 msMat = new RSMatrix4(transformedMatrix);
            msMat.inv();
            System.arraycopy(msMat.val, 0, ComponentRegistry.matrix, 0, 16);
            libgdxViewHandle.getRotation().set(msMat);

            recenterRequested = false;
            // The secondary view takes the new base rotation and the view matrix only while
            // AlphaController reports alpha unlocked, but both views are still updated at the end.
            if (!AlphaController.isAlphaLocked())
            {
                ComponentRegistry.secondaryView.getRotation().set(msMat);
            }
        }

        libgdxViewHandle.a(new Matrix4(viewMatrix));
        if (!AlphaController.isAlphaLocked())
        {
            ComponentRegistry.secondaryView.a(new Matrix4(viewMatrix));
        }
        libgdxViewHandle.update(true);
        ComponentRegistry.secondaryView.update(true);
    }


}
