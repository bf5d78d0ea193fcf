/*
 * Turns the frames of a GifDrawable into libGDX textures and steps through them by elapsed time.
 * load records the size and per-frame duration right away, but uploads the textures later in a
 * task posted through the host, then recycles the drawable on the Activity UI thread. Until that
 * task runs, the frame list is empty. update advances one frame at a time and wraps at the end.
 * copy returns this same object, so every sprite holding it shares its frames, frame index and
 * timer.
 */
package cn.obronex.vr.scene.texture;

import android.app.Activity;
import android.graphics.Bitmap;
import android.opengl.GLES20;
import android.opengl.GLUtils;

import cn.obronex.vr.runscene.intf.SceneHost;

import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Texture;

import java.util.ArrayList;

import pl.droidsonroids.gif.GifDrawable;

/**
 * GifAnimation,当他加载好之后，才能进行播放。
 */
public class GifAnimation {
    /**
     * Empty until the upload task in load has run; getCurrentFrame then throws
     * IndexOutOfBoundsException from frames.get.
     */
    private ArrayList<Texture> frames = new ArrayList<Texture>();
    /**
     * Milliseconds per frame, from integer division. A result of 0 makes the modulo in update
     * throw ArithmeticException on the first call.
     */
    public int duration;
    int elapsed;
    private int size[];
    private int frameIndex;

    public Texture getCurrentFrame() {
        return frames.get(frameIndex);
    }

    /**
     * The += narrows 1000 * deltaTime to int, dropping fractions of a millisecond. At most one
     * frame advances per call: with duration 100, elapsed 90 and deltaTime 0.016, elapsed becomes
     * 106, the index moves on by one and elapsed becomes 6. With elapsed 250, it still moves only
     * one frame and keeps 50.
     */
    public void update(float deltaTime) {
        elapsed += 1000 * deltaTime;//毫秒

        if (elapsed >= duration) {
            frameIndex++;
            if (frameIndex >= frames.size()) {
                frameIndex = 0;
            }
            elapsed = elapsed % duration;
        }
    }

    /**
     * frames is cleared at once, so the animation has no frames until the queued upload runs.
     * context must also be an Activity, because the nested task casts it.
     */
    public void load(SceneHost context, final GifDrawable gifDrawable) {
        frames.clear();
        this.size = new int[]{gifDrawable.getIntrinsicWidth(), gifDrawable.getIntrinsicHeight()};
        // Per-frame time; with getDuration() 1000 and getNumberOfFrames() 10 this gives 100 ms.
        this.duration = gifDrawable.getDuration() / gifDrawable.getNumberOfFrames();
        context.postOnUi(new Runnable() {
            @Override
            public void run() {
                //我们需要在正确的线程里面上传texture.
                for (int i = 0; i < gifDrawable.getNumberOfFrames(); i++) {
                    //获得位图
                    Bitmap off_bmp = gifDrawable.b(i);
                    //libgdx 的纹理
                    Texture texture = new Texture(off_bmp.getWidth(),
                            off_bmp.getHeight(), Pixmap.Format.RGBA4444);
                    //绑定纹理
                    GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, texture.getTextureObjectHandle());
                    //将位图加载到纹理中
                    GLUtils.texImage2D(GLES20.GL_TEXTURE_2D, 0, off_bmp, 0);
                    // Unbinds so later GL calls do not write into this frame's texture.
                    GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
                    //回收位图
                    off_bmp.recycle();
                    //增加图片
                    frames.add(texture);
                }
                ((Activity) context).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        //这里是在ui线程上
                        gifDrawable.recycle();
                    }
                });
            }
        });
    }

    public int getFrameIndex() {
        return frameIndex;
    }

    public void reset() {
        this.frameIndex = 0;
        this.elapsed = 0;
    }

    /**
     * The list is kept after disposal. Because copy shares this object, disposing it affects every
     * sprite that uses it.
     */
    public void dispose() {
        for (Texture texture : frames) {
            texture.dispose();
        }
    }

    public GifAnimation copy() {
        //直接返回自身，帧数据是共享的
        return this;
    }
}
