/*
 * Draws an Android view into an external OES GL texture and renders that texture on a plane model
 * with a FuzzyEdgeShader. initialize sizes the texture from the model's scale and the screen,
 * creates the GL texture, and wraps it in a SurfaceTexture and Surface. onDrawViewBegin and
 * onDrawViewEnd lock and post a Canvas on that Surface so a view can paint into it. updateTexture
 * latches the newest posted frame into the GL texture, and renderFrame draws it. release frees all
 * three resources and clears initialized, so nothing is drawn until initialize runs again with a
 * current GL context.
 */
package cnvr.obronex.imageviewer.lihai.browser;

import android.graphics.Canvas;
import android.graphics.SurfaceTexture;
import android.opengl.GLES20;
import android.opengl.GLUtils;
import android.view.Surface;

import cn.obronex.imageviewer.app.browser.vrbrowser.ViewToGLRenderer;
import cn.obronex.imageviewer.config.DeviceUtils;
import cn.obronex.storage.Logger;
import cn.obronex.vr.runscene.math.RSMatrix4;
import cn.obronex.vr.runscene.node.ModelTransform;
import cn.obronex.vr.video.player.ModelHolder;
import cn.obronex.vr.video.player.PlaneVideoModel;
import cn.obronex.vr.video.player.SphereVideoModel;

import com.badlogic.gdx.backends.android.y;
import com.badlogic.gdx.graphics.glutils.ShaderProgram;
import com.badlogic.gdx.graphics.Mesh;
import com.badlogic.gdx.math.Matrix4;

public class TextureRenderer implements ViewToGLRenderer
{
    private static final String TAG = ViewToGLRenderer.class.getSimpleName();

    private boolean ready;
    private SurfaceTexture surfaceTexture;
    private ModelTransform sceneView;
    private y spriteBatch;
    private Surface surface;
    private FuzzyEdgeShader scene;
    private ModelHolder renderer;
    private Canvas canvas;

    private int textureHandle;

    /**
     * -1 means no GL texture is allocated; release checks this before deleting and resets it.
     */
    private int glTexture = -1;

    private boolean initialized;

    /**
     * Defaults used until initialize recomputes them; the same pair sizes the SurfaceTexture
     * buffer and the videoSize uniform.
     */
    private int width = 500;
    private int height = 500;

    /**
     * Builds camTransform from the model placement multiplied on the left by spriteBatch.a(), sets
     * the shader uniforms and draws the model's triangles with the external texture bound.
     */
    private void drawFrame(int eye)
    {

        ShaderProgram mCurrentProgram = scene.getShader();

        // 0x8d65: GL_TEXTURE_EXTERNAL_OES
        GLES20.glBindTexture(0x8d65, glTexture);
        mCurrentProgram.begin();

        RSMatrix4 hudMatric = new RSMatrix4();
        // renderer is only ever set by initialize, to a PlaneVideoModel, so after initialize the
        // plane branch is the one taken.
        if (renderer instanceof SphereVideoModel) {
            hudMatric.setToTranslation(spriteBatch.b().x, spriteBatch.b().y, spriteBatch.b().z);
            hudMatric.rotate(0, 1, 0, -90);
        } else if (renderer instanceof PlaneVideoModel) {
            hudMatric.set(sceneView.getModelMatrix());
        }
        // Multiplying on the left means the model placement is applied first and spriteBatch.a()
        // after it.
        hudMatric.mulLeft(spriteBatch.a());
        Matrix4 modelMatrix = new Matrix4(hudMatric.val);

        mCurrentProgram.setUniformMatrix("camTransform", modelMatrix);
        mCurrentProgram.setUniformi("cutTextureHalf", 0);
        mCurrentProgram.setUniformf("videoSize", width, height);
        mCurrentProgram.setUniformi("fuzzyboundary", 1);

        renderer.getModel().render(mCurrentProgram, GLES20.GL_TRIANGLES);
        mCurrentProgram.end();
        checkGlError("!realDraw");
    }

    /**
     * Generates one texture on unit 0 and binds it as an external OES texture with linear
     * filtering and clamp-to-edge wrapping, which is the only wrap mode external textures accept.
     * The name is stored in glTexture so release can delete it.
     */
    private int createTexture()
    {
        int[] texture = new int[1];
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        GLES20.glGenTextures(1, texture, 0);
        checkGlError("Texture generate");

        GLES20.glBindTexture(0x8d65, texture[0]);
        checkGlError("Texture bind");

        GLES20.glTexParameterf(0x8d65, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
        GLES20.glTexParameterf(0x8d65, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);

        GLES20.glTexParameteri(0x8d65, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
        GLES20.glTexParameteri(0x8d65, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
        glTexture = texture[0];
        return texture[0];
    }

    /**
     * Synchronized on this; it only acts once initialize has created a SurfaceTexture, and
     * updateTexImage must run on the thread whose GL context owns the texture.
     */
    public void updateTexture()
    {
        synchronized (this)
        {
            if(initialized && surfaceTexture != null){
                surfaceTexture.updateTexImage();
            }
        }
    }

    /**
     * Does nothing before initialize. If blending is off, it is turned on only for this draw and
     * then turned off again, so the caller's blend state is left unchanged.
     */
    public void renderFrame(int eye)
    {
        if(initialized){
            if(!com.badlogic.gdx.Gdx.gl.glIsEnabled(GLES20.GL_BLEND)){
                com.badlogic.gdx.Gdx.gl.glEnable(GLES20.GL_BLEND);
                drawFrame(eye);
                com.badlogic.gdx.Gdx.gl.glDisable(GLES20.GL_BLEND);
            } else {
                drawFrame(eye);
            }
        }
    }

    public void setSpriteBatch(y spriteBatch){
        this.spriteBatch = spriteBatch;
    }

    /**
     * Worked example on a 1920x1080 screen: a 4x3 model gives ratio = 4/1920*1080 = 2.25, which is
     * not above 3, so width = 1920 and height = 1920*0.75 = 1440, halved to 960x720. A 16x4 model
     * gives ratio 9 > 4, so width = 4*1080 = 4320 and height = 1080, halved to 2160x540.
     */
    public void initialize(Mesh texture, ModelTransform modelTransform){
        this.renderer = new PlaneVideoModel(texture);
        this.scene = new FuzzyEdgeShader();
        this.sceneView = modelTransform;


        float screenWidth = DeviceUtils.getScreenWidth();
        float screenHeight = DeviceUtils.getScreenHeight();

        float renderWidth = modelTransform.getScaleX();
        float renderHeight = modelTransform.getScaleY();

        // fit the model's aspect ratio into the screen size, then halve it
        float ratio = renderWidth / screenWidth * screenHeight;
        if(ratio > renderHeight){
            width = (int) (renderWidth / renderHeight * screenHeight);
            height = (int) (screenHeight);
        } else {
            width = (int) (screenWidth);
            height = (int) (screenWidth * (renderHeight / renderWidth));
        }
        width = width / 2;
        height = height / 2;

        // Frees any earlier surface and texture before new ones are made, so calling initialize
        // again does not keep the old ones alive.
        release();

        textureHandle = createTexture();

        // If the generated name is 0, no Surface is created, yet initialized is still set.
        // updateTexture then skips because surfaceTexture is null, and onDrawViewBegin returns
        // null.
        if(textureHandle > 0){
            surfaceTexture = new SurfaceTexture(textureHandle);
            // Canvases locked from the Surface take this buffer size.
            surfaceTexture.setDefaultBufferSize(width, height);
            surface = new Surface(surfaceTexture);
        }
        initialized = true;
    }

    /**
     * glGetError reports one queued flag per call, so it loops until GL_NO_ERROR, logging each
     * error under the op label; it never throws.
     */
    public void checkGlError(String op)
    {
        int error;
        while ((error = GLES20.glGetError()) != GLES20.GL_NO_ERROR)
        {
            Logger.error(op + ": glError " + GLUtils.getEGLErrorString(error));
        }
    }

    /**
     * Flag set by callers, separate from initialized; WebScene checks it before calling
     * updateTexture.
     */
    public void setReady(boolean ready){
        this.ready = ready;
    }

    public boolean isReady()
    {
        return ready;
    }

    /**
     * Calling it again does nothing more, because the fields are nulled and glTexture is reset to
     * -1. glDeleteTextures needs the GL context current.
     */
    public void release(){
        if(surface != null)
            surface.release();
        if(surfaceTexture != null)
            surfaceTexture.release();
        surface = null;
        surfaceTexture = null;
        initialized = false;
        if(glTexture != -1){
            GLES20.glDeleteTextures(1, new int[]{glTexture}, 0);
            glTexture = -1;
        }

    }

    public Surface getSurface(){
        return surface;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight()
    {
        return height;
    }



    /**
     * Returns null when there is no Surface or lockCanvas throws. A non-null Canvas is kept in the
     * field so that onDrawViewEnd can post it.
     */
    @Override
    public Canvas onDrawViewBegin()
    {
        final Canvas canvas;
        this.canvas = null;
        if (surface != null)
        {
            try
            {
                this.canvas = surface.lockCanvas(null);
            }
            catch (Exception e)
            {
                Logger.error("error while rendering curEyeView to gl: " + e);
            }
        }
        canvas = this.canvas;
        return canvas;
    }

    @Override
    public void onDrawViewEnd()
    {
        // This reads the field set by onDrawViewBegin. It posts only when the lock succeeded and
        // then clears the field, so a second end call posts nothing.
        if (canvas != null)
        {
            surface.unlockCanvasAndPost(canvas);
        }
        this.canvas = null;
    }
}
