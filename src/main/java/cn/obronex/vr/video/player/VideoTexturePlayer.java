/*
 * Plays video into a GL external texture and draws it as a scene node, on either the flat-mode
 * mesh with a matrix fitted to the video's aspect ratio or a 100-unit sphere. The constructor
 * creates the texture and its SurfaceTexture and wraps the VideoPlayer's callbacks; prepareSource
 * then gives the player a Surface and source. onFrameAvailable only raises a flag under the object
 * lock, and drawVideo, called from VideoShaderProvider, latches the frame and draws it. ready, set
 * by the size callback, gates scaling and drawing; released blocks drawing from stopPlayback until
 * prepareSource.
 */
package cn.obronex.vr.video.player;

import android.annotation.SuppressLint;
import android.graphics.SurfaceTexture;
import android.opengl.GLES11Ext;
import android.opengl.GLES20;
import android.os.Build;
import android.view.Surface;

import cn.obronex.storage.Logger;
import cn.obronex.vr.runscene.intf.MatrixSource;
import cn.obronex.vr.runscene.math.RSMatrix4;
import cn.obronex.vr.runscene.node.ModelTransform;
import cn.obronex.vr.pick.SceneNode;
import cn.obronex.vr.chartlet.Chartlet;

import com.badlogic.gdx.backends.android.y;
import com.badlogic.gdx.graphics.g3d.Renderable;
import com.badlogic.gdx.graphics.g3d.RenderableProvider;
import com.badlogic.gdx.graphics.g3d.Shader;
import com.badlogic.gdx.graphics.glutils.ShaderProgram;
import com.badlogic.gdx.math.Matrix4;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.Pool;

import java.io.IOException;

import javax.microedition.khronos.opengles.GL10;

import vr.obronex.runscene.gl.ShaderUtils;

public class VideoTexturePlayer extends SceneNode
        implements SurfaceTexture.OnFrameAvailableListener,
        VideoController,
        MatrixSource,
        RenderableProvider {

    /**
     * Projection modes for setProjectionMode: 0–2 use flatMode and 3–5 the sphere; BOTTOM_RIGHT
     * variants split the frame along x and TOP_RIGHT variants along y, as mapCutTexture shows.
     */
    private static final int DISPLAY_MODE_NORMAL = 0;
    private static final int DISPLAY_MODE_BOTTOM_RIGHT = 1;
    private static final int DISPLAY_MODE_TOP_RIGHT = 2;
    private static final int DISPLAY_MODE_SPHERE = 3;
    private static final int DISPLAY_MODE_SPHERE_BOTTOM_RIGHT = 4;
    private static final int DISPLAY_MODE_SPHERE_TOP_RIGHT = 5;

    /**
     * Set only by the size callback and cleared by stopPlayback; until set, drawVideo returns true
     * without drawing and the size getters return 1.
     */
    private boolean ready = false;
    private boolean frameAvailable = false;
    /**
     * Becomes true once a frame has been latched since the last prepareSource; nothing is drawn
     * before that.
     */
    private boolean textureUpdated;
    /**
     * Set by stopPlayback and cleared by prepareSource; while true drawVideo draws nothing and
     * returns false.
     */
    private boolean released = false;
    private boolean initialized = false;

    private VideoShaderProvider shader;
    /* 存放纹理id */
    private int[] textureIds;
    // Additional classes needed to play the movie
    private SurfaceTexture surfaceTexture;
    private Surface surface;
    private VideoRenderable videoRenderable;
    /* 平面模式和球体模式 */
    private ModelHolder flatMode;
    private ModelHolder sphereMode;
    private ModelHolder currentMode;
    private y viewport;
    private ModelTransform sceneTransform;
    /**
     * Flat-mode model matrix from updateVideoScale, used by drawFrame and applied to the bounds in
     * updateBounds.
     */
    private RSMatrix4 transform = new RSMatrix4();
    private int videoWidth = 1000;
    private int videoHeight = 1000;

    private int cachedPosition;

    /**
     * When true, mapCutTexture swaps indices 1 and 2 so each samples the other half.
     */
    private boolean flipped;

    private Object dataSource;
    private int displayMode = DISPLAY_MODE_NORMAL;

    private Chartlet scene;
    private VideoPlayer player;
    private VideoListener listener;
    /**
     * When true, updateVideoScale fits the full frame even in split modes; it only takes effect at
     * the next rescale.
     */
    private boolean stereo;

    public VideoTexturePlayer(y viewport, ModelTransform m, VideoPlayer player) {
        super();
        this.viewport = viewport;

        sceneTransform = m.copy();

        initialized = true;

        flatMode = new PlaybackState();
        sphereMode = new SphereVideoModel();

        currentMode = flatMode;
        shader = new VideoShaderProvider();
        videoRenderable = new VideoRenderable(shader);

        // initTexture calls GLES20 directly, so the constructor must run with a GL context
        // current.
        initTexture();

        this.player = player;

        // The wrapper updates this node first on size changes and errors, then forwards every
        // event to the listener from setListener, if one is set by then.
        this.player.setListener(new VideoListener() {
            @Override
            public void onPrepared() {
                if (listener != null) {
                    listener.onPrepared();
                }
            }

            @Override
            public void onVideoSizeChanged(int width, int height) {
                videoWidth = width;
                videoHeight = height;
                // ready must be set before updateVideoScale, which does nothing while it is false;
                // setScene must have been called by now, since that method uses scene.
                ready = true;
                updateVideoScale();
                if (listener != null) {
                    listener.onVideoSizeChanged(width, height);
                }
            }

            @Override
            public void onError(Exception exception) {
                exception.printStackTrace();
                Logger.error("播放出错了,聪明的我尝试重播");
                try {
                    // Restarts the same source: stopPlayback sets released and clears ready,
                    // prepareSource clears released and gives the player a new Surface; ready
                    // returns only with the next size callback.
                    stopPlayback();
                    prepareSource(dataSource);
                } catch (IOException e1) {
                    e1.printStackTrace();
                }
                if (listener != null) {
                    listener.onError(exception);
                }
            }

            @Override
            public void onLoadingChanged(boolean loading) {
                if (listener != null) {
                    listener.onLoadingChanged(loading);
                }
            }

            @Override
            public void onStateChanged(boolean playWhenReady, int state) {
                if (listener != null) {
                    listener.onStateChanged(playWhenReady, state);
                }
            }

            @Override
            public void onCompletion() {
                if (listener != null) {
                    listener.onCompletion();
                }
            }

            @Override
            public void onWarning(Exception exception) {
                super.onWarning(exception);
                if (listener != null) {
                    listener.onWarning(exception);
                }
            }
        });

        attach();
    }


    /**
     * VideoShaderProvider accepts and draws only renderables whose userData is a VideoTexturePlayer, so userData
     * must point back to this player.
     */
    private class VideoRenderable extends Renderable {

        VideoRenderable(Shader provider) {
            super();
            this.userData = VideoTexturePlayer.this;
            this.shader = provider;
        }
    }

    /**
     * Called only from drawVideo. Binds the external texture, builds camTransform as viewport.a()
     * times the mode's model matrix, sets the half and edge-fade uniforms, and draws the current
     * mesh as triangles.
     */
    private void drawFrame(int currentIndex) {
        ShaderProgram program = shader.getProgram();
        GLES20.glBindTexture(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, textureIds[0]);

        // use program
        program.begin();

        /* move */
        RSMatrix4 trans = new RSMatrix4();
        // Sphere mode ignores transform, so video scaling never reaches the sphere; only flat mode
        // uses the fitted matrix.
        if (currentMode instanceof SphereVideoModel) {
            // 球体模式: 移到相机位置并绕y轴旋转
            trans.setToTranslation(viewport.b().x, viewport.b().y, viewport.b().z);
            trans.rotate(0.0f, 1.0f, 0.0f, -90.0f);
        } else if (currentMode instanceof PlaybackState) {
            // 平面模式: 使用按视频比例缩放后的矩阵
            trans.set(transform);
        }
        trans.mulLeft(viewport.a());

        program.setUniformMatrix("camTransform", new Matrix4(trans.val));

        // 0: 不裁剪; 1,2: 取x方向的前/后半边; 3,4: 取y方向的前/后半边
        program.setUniformi("cutTextureHalf", mapCutTexture(currentIndex));

        program.setUniformf("videoSize", videoWidth, videoHeight);
        // Sphere modes draw with hard edges; flat modes fade a border 1% of the picture width
        // wide.
        if (displayMode == DISPLAY_MODE_SPHERE_BOTTOM_RIGHT
                || displayMode == DISPLAY_MODE_SPHERE
                || displayMode == DISPLAY_MODE_SPHERE_TOP_RIGHT) {
            program.setUniformi("fuzzyboundary", 0);
        } else {
            program.setUniformi("fuzzyboundary", 1);
        }
        /* move done */

        currentMode.model.render(program, GLES20.GL_TRIANGLES);

        program.end();
    }

    /**
     * With flipped false, BOTTOM_RIGHT returns 1 for index 1 and 2 for index 2, the two x halves;
     * TOP_RIGHT returns 4 for index 2 and 3 for any other index; modes 0 and 3, and unknown modes,
     * return 0, the whole frame. With flipped true, BOTTOM_RIGHT index 1 returns 2.
     */
    private int mapCutTexture(int currentIndex) {
        int r;
        if (flipped) {
            if (currentIndex == 1) {
                currentIndex = 2;
            } else if (currentIndex == 2) {
                currentIndex = 1;
            }
        }

        switch (displayMode) {
            case DISPLAY_MODE_TOP_RIGHT:
            case DISPLAY_MODE_SPHERE_TOP_RIGHT:
                r = (currentIndex == 2) ? 4 : 3;
                break;
            case DISPLAY_MODE_BOTTOM_RIGHT:
            case DISPLAY_MODE_SPHERE_BOTTOM_RIGHT:
                r = currentIndex;
                break;
            default:
                r = 0;
                break;
        }
        return r;
    }

    /**
     * Makes one external-OES texture on unit 0 with linear filtering and wraps it in a
     * SurfaceTexture that reports new frames to this object; every Surface later handed to the
     * player is built on this SurfaceTexture.
     */
    private void initTexture() {
        textureIds = new int[1];

        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        GLES20.glGenTextures(1, textureIds, 0);

        GLES20.glBindTexture(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, textureIds[0]);
        GLES20.glTexParameteri(GLES11Ext.GL_TEXTURE_EXTERNAL_OES,
                GL10.GL_TEXTURE_MIN_FILTER, GL10.GL_LINEAR);
        GLES20.glTexParameteri(GLES11Ext.GL_TEXTURE_EXTERNAL_OES,
                GL10.GL_TEXTURE_MAG_FILTER, GL10.GL_LINEAR);

        // Create the SurfaceTexture on the texture
        surfaceTexture = new SurfaceTexture(textureIds[0]);
        surfaceTexture.setOnFrameAvailableListener(this);

        ShaderUtils.checkGlError("create Texture");
    }

    private void updateVideoScale() {
        if (ready) {
            float videoWidthSpec = videoWidth;
            float videoHeightSpec = videoHeight;
            Logger.info("视频的尺寸 !!!!" + videoWidthSpec + "!!!!! "
                    + videoHeightSpec + " ," + videoHeightSpec / videoWidthSpec);
            // Unless stereo, split modes show only one half of the frame, so only half the width
            // (BOTTOM_RIGHT) or height (TOP_RIGHT) counts for the fit.
            if (!stereo) {
                if (displayMode == DISPLAY_MODE_BOTTOM_RIGHT) {
                    videoWidthSpec /= 2.0f;
                } else if (displayMode == DISPLAY_MODE_TOP_RIGHT) {
                    videoHeightSpec /= 2.0f;
                }
            }
            sceneTransform.reset();
            scene.getTransform().reset();
            float screenWidth = sceneTransform.getScaleX();
            float screenHeight = sceneTransform.getScaleY();

            // Example with a 16×9 extent: a 1920×1080 video gives 16/1920×1080 = 9, equal to the
            // height, so both scales stay 1; a 1080×1080 video gives 16 > 9, so scale[0] = 9/1080
            // / (16/1080) = 0.5625 and the picture becomes 9×9.
            float[] scale = new float[2];
            scale[0] = 1f;
            scale[1] = 1f;

            // 按视频宽高比缩放,使视频适配屏幕
            if (screenWidth / videoWidthSpec * videoHeightSpec > screenHeight) {
                // 高度较大
                scale[0] = screenHeight / videoHeightSpec / (screenWidth / videoWidthSpec);
            } else if (screenWidth / videoWidthSpec * videoHeightSpec < screenHeight) {
                // 宽度较大
                scale[1] = screenWidth / videoWidthSpec / (screenHeight / videoHeightSpec);
            }

            sceneTransform.scaleAbsolute(scale[0], scale[1], 1);
            transform.set(sceneTransform.getModelMatrix());

            scene.getTransform().scaleAbsolute(scale[0], scale[1], 1);
            scene.getEngine().a(scene.getTransform().getModelMatrix());
        }
    }

    public void setScene(Chartlet chartlet) {
        this.scene = chartlet;
    }

    public void setListener(VideoListener l) {
        this.listener = l;
    }

    @Override
    public void applyTransData(ModelTransform m) {
        // 未实现
        Logger.error("未实现");
    }

    @Override
    public void getRenderables(Array<Renderable> output, Pool<Renderable> pool) {
        output.add(pool.obtain().set(videoRenderable));
    }

    @Override
    public void setStereo(boolean flag) {
        stereo = flag;
    }

    /**
     * Records the source for error restarts, clears released so drawing may resume, and clears
     * textureUpdated so nothing is drawn until a frame of the new source is latched. It only sets
     * the Surface and source on the player and always returns true.
     */
    public boolean prepareSource(Object dataSource) throws IOException {
        this.dataSource = dataSource;
        textureUpdated = false;
        released = false;
        if (surface != null) {
            surface.release();
        }
        surface = new Surface(surfaceTexture);

        player.setSurface(surface);
        player.setDataSource(dataSource);
        return true;
    }

    /**
     * Returns false after stopPlayback; true while waiting for the size callback, though nothing
     * is drawn; once ready, true only if a latched frame was drawn. With updateFrame false the
     * last latched frame is drawn again.
     */
    public boolean drawVideo(boolean updateFrame, int currentIndex) {
        boolean render = false;
        if (released) {
            render = false;
        } else if (!ready) {
            render = true;
        } else {
            if (updateFrame) {
                // updateTexImage needs the GL context, so it runs here rather than in
                // onFrameAvailable; the lock keeps a frame signal that arrives during the update
                // from being cleared unseen.
                synchronized (this) {
                    if (frameAvailable) {
                        surfaceTexture.updateTexImage();
                        frameAvailable = false;
                        textureUpdated = true;
                    }
                }
            }

            if (textureUpdated) {
                // Blending is switched on only for this draw so the shader's faded alpha shows,
                // and switched back off if it was off before.
                boolean isBlendingEnabled = com.badlogic.gdx.Gdx.gl.glIsEnabled(
                        GL10.GL_BLEND);
                if (!isBlendingEnabled) {
                    com.badlogic.gdx.Gdx.gl
                            .glEnable(GL10.GL_BLEND);
                    drawFrame(currentIndex);

                    com.badlogic.gdx.Gdx.gl
                            .glDisable(GL10.GL_BLEND);
                } else {
                    drawFrame(currentIndex);
                }

                ShaderUtils.checkGlError("draw video");

                if (released) {
                    render = false;
                } else {
                    render = true;
                }
            }
        }
        return render;
    }

    @Override
    public void update(final float delta) {
        super.update(delta);
    }

    /**
     * Unknown values fall to flatMode but stay in displayMode, so they sample the whole frame with
     * faded edges. Rescales when ready and recomputes bounds from the chosen mesh.
     */
    @Override
    public void setProjectionMode(int projectionMode) {
        displayMode = projectionMode;
        switch (displayMode) {
            case DISPLAY_MODE_SPHERE:
            case DISPLAY_MODE_SPHERE_BOTTOM_RIGHT:
            case DISPLAY_MODE_SPHERE_TOP_RIGHT:
                currentMode = sphereMode;
                break;
            case DISPLAY_MODE_TOP_RIGHT:
            case DISPLAY_MODE_BOTTOM_RIGHT:
            case DISPLAY_MODE_NORMAL:
            default:
                currentMode = flatMode;
                break;
        }

        updateVideoScale();
        attach();

    }

    public void setFlipped(boolean flipped) {
        this.flipped = flipped;
    }

    @Override
    public void setVolume(int volume) {
        if (player != null) {
            player.seekTo(volume);
        }
    }


    /**
     * Tears down player, SurfaceTexture, Surface, texture, shader and both meshes; the texture is
     * deleted through GLES20, so the GL context must be current. detachFromGLContext exists only
     * from API 16, hence the SDK check.
     */
    @SuppressLint("ObsoleteSdkInt")
    @Override
    public void dispose() {
        stopPlayback();
        if (player != null) {
            Logger.error("releasePlayer");
            player.release();
            player = null;
        }

        if (surfaceTexture != null) {
            surfaceTexture.setOnFrameAvailableListener(null);
            // API 16+
            if (Build.VERSION.SDK_INT > 15) {
                surfaceTexture.detachFromGLContext();
            }
            surfaceTexture.release();
        }

        if (surface != null) {
            surface.release();
        }
        if (textureIds != null) {
            Logger.error(textureIds[0] + "!!!!");
            GLES20.glDeleteTextures(1, textureIds, 0);
            ShaderUtils.checkGlError("GLES20.glDeleteTextures");
        }

        if (shader != null) {
            shader.dispose();
            shader = null;
        }

        if (videoRenderable != null) {
            videoRenderable = null;
        }

        if (flatMode != null) {
            flatMode.getModel().dispose();
        }
        if (sphereMode != null) {
            sphereMode.getModel().dispose();
        }
    }

    @Override
    public void release() {
        Logger.error("未实现");
    }

    @Override
    public int getVideoWidth() {
        return ready ? (int)player.getDuration() : 1;
    }

    @Override
    public int getVideoHeight() {
        return ready ? (int)player.getCurrentPosition() : 1;
    }

    @Override
    public int getPosition() {
        if (player != null) {
            cachedPosition = (int) player.getBufferedPosition();
        }
        return cachedPosition;
    }

    /**
     * Hands the player a new Surface on the same SurfaceTexture, then registers the frame listener
     * again; dispose() must not have run before this.
     */
    public void rebindSurface() {
        if (surface != null) {
            surface.release();
        }

        surface = new Surface(surfaceTexture);
        player.setSurface(surface);

        surfaceTexture.setOnFrameAvailableListener(this);
    }

    /**
     * Sets released first so drawVideo stops drawing, calls stop only if the player had reported a
     * size, then clears ready so scaling, pause and resume do nothing until the next size
     * callback.
     */
    public void stopPlayback() {
        released = true;

        if (player != null) {
            if (ready) {
                player.stop();
            }
        }

        ready = false;
    }

    public void pausePlayback() {
        if (ready) {
            player.stop();
        }
    }

    public void resumePlayback() {
        if (ready) {
            player.prepare();
        }
    }

    @Override
    public RSMatrix4 getMatrix() {
        Logger.error("未实现");
        return new RSMatrix4();
    }

    /**
     * Only raises the flag, since this callback need not come on the GL thread; drawVideo does the
     * texture update.
     */
    @Override
    public void onFrameAvailable(SurfaceTexture surface) {
        synchronized (this) {
            this.frameAvailable = true;
        }
    }

    @Override
    protected void attach() {
        currentMode.getModel().calculateBoundingBox(inputMatrix);
        outputMatrix.set(inputMatrix);
    }

    @Override
    public boolean isReady() {
        return ready;
    }

    @Override
    public boolean isPlaying() {
        return player != null && player.isPlaying();
    }

    @Override
    public MatrixSource getRenderer() {
        return this;
    }

    /**
     * Starts from the bounds saved by attach, or computes them if inputMatrix is null, then
     * multiplies in transform so the bounds follow the flat aspect scaling.
     */
    @Override
    public void updateBounds() {
        if (inputMatrix != null) {
            outputMatrix.set(inputMatrix);
        } else {
            currentMode.getModel().calculateBoundingBox(outputMatrix);
        }

        outputMatrix.mul(new Matrix4(transform.val));
    }

}
