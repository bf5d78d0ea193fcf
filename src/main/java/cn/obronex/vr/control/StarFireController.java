/*
 * A textured quad drawn for each eye that charges while it is visible and fires a press once the
 * charge time has passed. Each call to prepare advances the charge. The first visible call records
 * the start time and saves the model matrix, and alpha then falls linearly from 180 toward 0 over
 * chargeDuration. When the elapsed time exceeds chargeDuration, prepare sets fired, calls press,
 * records the fire time, hides the quad and restores the matrix. show is gated by the touch flag,
 * the fired flag, the buffer time since the last fire and the stay time since setStayTime.
 */
package cn.obronex.vr.control;

import android.opengl.GLES20;
import android.opengl.Matrix;

import cn.obronex.storage.Logger;
import cn.obronex.vr.runscene.intf.SceneHost;
import cn.obronex.vr.runscene.util.MatrixUtils;
import vr.obronex.runscene.gl.MatrixStack;
import vr.obronex.runscene.gl.ShaderDrawer;
import vr.obronex.runscene.gl.ShaderUtils;
import vr.obronex.runscene.gl.Vector3;
import vr.obronex.runscene.image.BitmapLoader;
import vr.obronex.runscene.image.ImageSource;
import vr.obronex.runscene.d.a.a.c.mesh.QuadMeshFactory;
import vr.obronex.runscene.d.a.a.c.scene.ShadedNode;

import java.util.ArrayList;

/**
 * 蓄力控制器
 */
public class StarFireController extends ShadedNode{
    private long lastStayStart;
    private int stayTime;
    private long lastFireTime;
    private long lastEndTime;
    /**
     * Minimum gap in milliseconds between a fire and the next show that is allowed through.
     */
    private int bufferTime = 1000;
    private boolean fired;
    private boolean locked;
    /**
     * When false, prepare cancels any charge in progress, just as it does when the quad is not
     * visible.
     */
    private boolean enabled3 = true;

    /**
     * The two matrices are built in init and shifted along x by half of speedFactor in opposite
     * directions.
     */
    private float[] leftMatrix ;
    private float[] rightMatrix ;
    /**
     * Must be set before init, because init reads it when offsetting the eye matrices. For
     * example, 0.2 shifts the left matrix by +0.1 and the right matrix by -0.1.
     */
    private float speedFactor;
    private long chargeStart, chargeElapsed;

    public void setSpeedFactor(float speedFactor) {
        this.speedFactor = speedFactor;
    }

    public void setChargeDuration(int duration){
        this.chargeDuration = duration;
    }

    /**
     * Compared against the elapsed milliseconds in prepare.
     */
    private int chargeDuration = AlphaController.animDurationMs;

    private float chargeProgress;
    /**
     * Copy of the model matrix taken at charge start, written back when the charge ends or is
     * cancelled.
     */
    private float[] savedMatrix = new float[16];


    public void drawEye(int eye, float[] viewMat) {
        // Eye 2 uses the right matrix, 1 the left and 0 the base matrix; any other value leaves
        // the eye matrix as it was.
        if (eye == 2) {
            MatrixStack.setEyeMatrix(rightMatrix, viewMat);
        } else if (eye == 1) {
            MatrixStack.setEyeMatrix(leftMatrix, viewMat);
        } else if (eye == 0) {
            MatrixStack.setEyeMatrix(MatrixUtils.BASE_MATRIX, viewMat);
        }
        // The quad is drawn with the depth test off, so it is not hidden by scene geometry. The
        // test is re-enabled only if it was on before.
        if (!GLES20.glIsEnabled(GLES20.GL_DEPTH_TEST)) {
            super.draw();
        } else {
            GLES20.glDisable(GLES20.GL_DEPTH_TEST);
            super.draw();
            GLES20.glEnable(GLES20.GL_DEPTH_TEST);
        }
    }

    public void init(SceneHost view, ImageSource[] source, Vector3 pos, float w, float h) {
        this.view = view;
        QuadMeshFactory f = new QuadMeshFactory();
        setHeight(w);
        setWidth(h);
        float[][] d = f.buildQuadData();
        mesh = new ShaderDrawer(view.getContext(), d[0], d[1],
                ShaderUtils.loadShaderFromAssets("vr/vertex.glsl", view.getContext().getResources()),
                ShaderUtils.loadShaderFromAssets("vr/starfrag.glsl", view.getContext().getResources()));
        ArrayList<Integer> uf = new ArrayList<Integer>();
        // The two uniform locations are passed in this order together with the source images to
        // textureSlots.
        uf.add(GLES20.glGetUniformLocation(mesh.getProgram(), "uTexture"));
        uf.add(GLES20.glGetUniformLocation(mesh.getProgram(), "uTexture2"));
        textureSlots.setTextures(view.getContext(), source, uf);
        vertices = f.toVectors(d[0]);
        setPosition(pos);
        // The texture size is taken from the first source only.
        textureSize = BitmapLoader.loadSize(view.getContext(), source[0], null);

        leftMatrix = MatrixUtils.newMatrix();
        rightMatrix = MatrixUtils.newMatrix();

        Matrix.translateM(leftMatrix, 0, speedFactor * 0.5f, 0, 0);
        Matrix.translateM(rightMatrix, 0, -speedFactor * 0.5f, 0, 0);
    }

    public void setLocked(boolean locked) {
        this.locked = locked;
    }

    @Override
    public void updateTransform() {
        MatrixStack.reset();
        super.updateTransform();
    }

    public void setBufferTime(int bufferTime) {
        this.bufferTime = bufferTime;
    }

    public void setEnabled(boolean enabled) {
        enabled3 = enabled;
    }

    public void setStayTime(int stayTime) {
        this.stayTime = stayTime;
        lastStayStart = System.currentTimeMillis();
    }


    public void setFired(boolean fired) {
        this.fired = fired;
    }

    public boolean isLocked() {
        return locked;
    }

    @Override
    public void show() {
        // Once prepare sets fired, show is refused until setFired(false) is called.
        if (!AlphaController.touchEnabled || fired) {
            Logger.verbose("止于 isFiring");
            return;
        }
        long x = System.currentTimeMillis();
        // With the default 1000 ms, a show attempted 400 ms after a fire is rejected.
        if (x - lastFireTime < bufferTime) {
            Logger.verbose("止于 缓冲时间限制"+bufferTime);
            return;
        }
        // Stay time is counted from the last setStayTime call, not from the last fire.
        if (x - lastStayStart < stayTime) {
            Logger.verbose("止于 停留时间限制"+stayTime);
            return;
        }
        super.show();
    }

    public void markFire(boolean isStartFire) {
        if (isStartFire) {
            //标记上一次开火
            lastFireTime = System.currentTimeMillis();
        } else {
            //标记开火结束 该时间距下一次触发之间缓冲
            lastFireTime = 0;
        }
    }

    @Override
    public void hide() {
        if (!AlphaController.touchEnabled)
            return;
        super.hide();
        lastEndTime = System.currentTimeMillis();
    }

    public boolean isFired() {
        return fired;
    }

    @Override
    public void prepare() {
        if (!visible || !enabled3) {
            // A nonzero chargeStart means a charge is in progress, so it is undone: the matrix is
            // restored and the texture unit, alpha and timers are reset.
            if (chargeStart != 0) {
                System.arraycopy(savedMatrix, 0, getMatrix(), 0, 16);
                textureUnit = 0;
                alpha = 0;
                chargeStart = 0;
                chargeElapsed = 0;
            }
            return;
        }
        // A chargeStart of zero is the marker for no charge in progress.
        if (chargeStart == 0) {
            chargeStart = System.currentTimeMillis();
            System.arraycopy(getMatrix(), 0, savedMatrix, 0, 16);
        }
        chargeElapsed = System.currentTimeMillis() - chargeStart;
        chargeProgress = (float) chargeElapsed / (float) chargeDuration;
        // With chargeDuration 1000 and 250 ms elapsed, progress is 0.25 and alpha is 135; at 1000
        // ms alpha reaches 0.
        alpha = 180 - chargeProgress * 180;
        if (chargeElapsed > chargeDuration) {
            fired = true;
            if (ComponentRegistry.refreshSettings() != null) {
                ComponentRegistry.refreshSettings().press();
            } else {
                Logger.error("GlobalMan.getClickPresenter() == null");
            }
            markFire(true);

            hide();
            if (chargeStart != 0) {
                //充能结束
                System.arraycopy(savedMatrix, 0, getMatrix(), 0, 16);// 恢复之前的矩阵
                textureUnit = 0;
                alpha = 0;
                chargeStart = 0;
                chargeElapsed = 0;
            }
            //充能结束 开始CD
        }
    }

    @Override
    @Deprecated
    public void draw() {
        //默认禁止默认渲染
        if (textureSlots.hasTextures()) {
            MatrixStack.setModelMatrix(matrix);
            GLES20.glUseProgram(mesh.getProgram());
            textureSlots.bind();
            // If blending is already on, the current blend function is used. Otherwise standard
            // alpha blending is enabled for this draw and switched off again afterwards.
            if (GLES20.glIsEnabled(GLES20.GL_BLEND)) {
                mesh.drawWithArgs(textureUnit, alpha);
            } else {
                GLES20.glBlendFunc(GLES20.GL_SRC_ALPHA, GLES20.GL_ONE_MINUS_SRC_ALPHA);
                GLES20.glEnable(GLES20.GL_BLEND);
                mesh.drawWithArgs(textureUnit, alpha);
                GLES20.glDisable(GLES20.GL_BLEND);
            }
        }
    }
}
