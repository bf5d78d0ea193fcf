/*
 * Keeps two texture slots, primary and secondary, with current pointing at the one being shown.
 * setTexture, setRegion and uploadBitmap fill the slot that is not current, and reload is called
 * on whatever that slot held before. The new image becomes visible only after swap, which
 * Chartlet.refresh performs before laying the region out with cropCenter, fillCenter or
 * computeStretchScale. getTexture falls back to a transparent pixel when current is empty. The
 * layout helpers work inside the region's own UV bounds and mostly change those bounds in place.
 */
package cn.obronex.vr.chartlet;

import android.graphics.Bitmap;
import android.opengl.GLES20;
import android.opengl.GLES30;
import android.opengl.GLUtils;

import cn.obronex.storage.Logger;
import cn.obronex.vr.runscene.gdx.PixelTextures;
import cn.obronex.vr.runscene.gdx.TextureRegionHolder;
import cn.obronex.vr.runscene.gdx.TextureWrapper;
import cn.obronex.vr.runscene.intf.SceneHost;
import cn.obronex.vr.runscene.visitor.Viewport2;

import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Texture;

import vr.obronex.runscene.gl.ShaderUtils;
import vr.obronex.runscene.gl.TextureUtils;

public class TextureHolder {

    private TextureRegionHolder secondary;
    private TextureRegionHolder primary;
    /**
     * The slot being shown; it is null after dispose or after a swap to an empty slot.
     */
    private TextureRegionHolder current;

    public TextureHolder(TextureRegionHolder region) {
        primary = region;
        current = primary;
    }

    public TextureHolder(Texture texture) {
        primary = new TextureRegionHolder(new TextureWrapper(texture));
        current = primary;
    }

    // 替换当前未显示的那一份纹理
    private void replaceActive(TextureRegionHolder region) {
        // After dispose, both slots are null, so current == primary holds and secondary is the
        // slot that gets filled.
        if (current == primary) {
            if (secondary != null) {
                secondary.reload();
            }
            secondary = region;
        } else {
            if (primary != null) {
                primary.reload();
            }
            primary = region;
        }
    }

    /**
     * An empty current is filled with a transparent pixel, stored in primary if primary is empty
     * and in secondary otherwise. The result is a new TextureRegionHolder built from current.
     */
    public Viewport2 getTexture() {
        if (current == null) {
            if (primary == null) {
                current = primary = new TextureRegionHolder(PixelTextures.transparentPixel());
            } else {
                current = secondary = new TextureRegionHolder(PixelTextures.transparentPixel());
            }
        }
        return new TextureRegionHolder((Viewport2) current);
    }

    /**
     * Treats the region as a strip of frameCount equal columns and sets its bounds to column
     * frameIndex within the existing UV range. Example: 4 frames, index 2 and U bounds 0..1 give U
     * 0.5..0.75, while V keeps its full range.
     */
    public Viewport2 selectFrame(Viewport2 viewport, float maxwidth, float maxheight, int frameCount, int frameIndex) {
        float sliceWidth = ((float) viewport.getWidth()) / ((float) frameCount);
        float sliceHeight = ((float) viewport.getHeight());
        float sliceX = sliceWidth * frameIndex;

        float left = (sliceX + sliceWidth * 0) / viewport.getWidth();
        float right = (sliceX + sliceWidth * 1) / viewport.getWidth();
        float top = 0;
        float bottom = 1;

        float uWidth = viewport.getRight() - viewport.getLeft();
        float vHeight = viewport.getBottom() - viewport.getTop();
        left = viewport.getLeft() + left * uWidth;
        right = viewport.getLeft() + right * uWidth;
        top = viewport.getTop() + top * vHeight;
        bottom = viewport.getTop() + bottom * vHeight;
        viewport.setBounds(left, top, right, bottom);
        return viewport;
    }

    @Deprecated
    public void uploadBitmap(SceneHost host, Bitmap bitmap, boolean mipmap) {
        Pixmap pixmap = new Pixmap(bitmap.getWidth(), bitmap.getHeight(), Pixmap.Format.RGBA4444);
        Texture texture = new Texture(pixmap, false);
        pixmap.dispose();
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, texture.getTextureObjectHandle());

        if (mipmap) {
            // Caps the mipmap chain at level 3 through a GLES 3.0 parameter.
            GLES30.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES30.GL_TEXTURE_MAX_LEVEL, 3);
        }

        GLUtils.texImage2D(GLES20.GL_TEXTURE_2D, 0, bitmap, 0);
        bitmap.recycle();
        if (mipmap) {
            Logger.info("!!!!!!!!!!!!! 生成mipmap");
            GLES20.glGenerateMipmap(GLES20.GL_TEXTURE_2D);
        }
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
        Texture.TextureFilter min = Texture.TextureFilter.Linear;
        Texture.TextureFilter mag = Texture.TextureFilter.Linear;
        // Each filter follows the global setting in TextureUtils: it is Linear only when that
        // setting is GL_LINEAR, and Nearest otherwise.
        if (GLES30.GL_LINEAR != TextureUtils.minFilter) {
            min = Texture.TextureFilter.Nearest;
        }
        if (GLES30.GL_LINEAR != TextureUtils.magFilter) {
            mag = Texture.TextureFilter.Nearest;
        }
        texture.setFilter(min, mag);
        replaceActive(new TextureRegionHolder(new TextureWrapper(texture)));

        ShaderUtils.checkGlError("change texture");
    }

    public void setRegion(com.badlogic.gdx.graphics.a_2 region) {
        setTexture(region);
    }

    public void setTexture(Texture texture) {
        replaceActive(new TextureRegionHolder(new TextureWrapper(texture)));
    }

    /**
     * 计算纹理按原比例放入网格时的缩放系数
     *
     * @param maxWidth  网格宽度
     * @param maxHeight 网格高度
     */
    public float[] computeFitScale(float uWidth, float vHeight, float maxWidth, float maxHeight) {
        // Returns per-axis factors that shrink the mesh to the texture's aspect, with one axis
        // left at 1. Example: 200x100 into 4x4 gives 4/200*100 = 2 < 4, so the result is {1, 0.5}.
        // Equal aspects give {1, 1}.
        float[] resultScale = {1f, 1f};
        float scaleRatio = maxWidth / uWidth;
        if ((scaleRatio * vHeight) > maxHeight) {
            resultScale[1] = 1;
            resultScale[0] = maxHeight / vHeight / (maxWidth / uWidth);

        } else if ((scaleRatio * vHeight) < maxHeight) {
            resultScale[1] = maxWidth / uWidth / (maxHeight / vHeight);
            resultScale[0] = 1;
        }
        return resultScale;
    }

    /**
     * Does the same calculation as computeFitScale with the size taken from region; release uses
     * it for scale modes 3 and 4.
     */
    public float[] computeStretchScale(Viewport2 region, float maxWidth, float maxHeight) {
        float uWidth = region.getWidth();
        float vHeight = region.getHeight();
        float[] resultScale = {1f, 1f};
        float scaleRatio = maxWidth / uWidth;
        if ((scaleRatio * vHeight) > maxHeight) {
            resultScale[1] = 1;
            resultScale[0] = maxHeight / vHeight / (maxWidth / uWidth);

        } else if ((scaleRatio * vHeight) < maxHeight) {
            resultScale[1] = maxWidth / uWidth / (maxHeight / vHeight);
            resultScale[0] = 1;
        }
        return resultScale;
    }

    /**
     * Center-crops the region to the mesh aspect in place. Example: 200x100 on 4x4 keeps U
     * 0.25..0.75 of the current range. Equal aspects return viewport unchanged.
     */
    public Viewport2 cropCenter(Viewport2 viewport, float maxWidth, float maxHeight) {
        float left = 0f;
        float right = 1f;
        float top = 0f;
        float bottom = 1f;
        float uWidth = viewport.getWidth();
        float vHeight = viewport.getHeight();
        float scaleRatio = maxWidth / uWidth;
        if ((scaleRatio * vHeight) > maxHeight) {
            top = ((1f - maxHeight / vHeight / (maxWidth / uWidth)) / 2f);
            bottom = 1 - top;

        } else if ((scaleRatio * vHeight) < maxHeight) {
            left = ((1f - maxWidth / uWidth / (maxHeight / vHeight)) / 2f);
            right = 1 - left;
        } else {
            return viewport;
        }
        float uWidth1 = viewport.getRight() - viewport.getLeft();
        float vHeight1 = viewport.getBottom() - viewport.getTop();
        left = viewport.getLeft() + left * uWidth1;
        right = viewport.getLeft() + right * uWidth1;
        top = viewport.getTop() + top * vHeight1;
        bottom = viewport.getTop() + bottom * vHeight1;
        viewport.setBounds(left, top, right, bottom);
        return viewport;
    }

    public boolean isGdxTexture() {
        return current != null && current instanceof com.badlogic.gdx.graphics.a_2;
    }

    /**
     * Works like cropCenter but on the left half of the region: the aspect uses half the width,
     * and the U range starts as 0..0.5. Example: 400x100 on 4x4 gives U 0.125..0.375, and equal
     * aspects give 0..0.5.
     */
    public Viewport2 fitCenter(Viewport2 viewport, float maxWidth, float maxHeight) {
        float left = 0f;
        float right = 0.5f;
        float top = 0f;
        float bottom = 1f;
        float uWidth = viewport.getWidth();
        float vHeight = viewport.getHeight();
        float widthHalf = uWidth / 2;
        float scaleRatio = maxWidth / widthHalf;
        if ((scaleRatio * vHeight) > maxHeight) {
            top = (1f - maxHeight / vHeight / (maxWidth / widthHalf)) / 2f;
            bottom = 1f - top;

        } else if ((scaleRatio * vHeight) < maxHeight) {
            float i = (1f - maxWidth / widthHalf / (maxHeight / vHeight)) / 2f;
            right = (1 - i) / 2f;
            left = i / 2f;
        }
        float uWidth1 = viewport.getRight() - viewport.getLeft();
        float vHeight1 = viewport.getBottom() - viewport.getTop();
        left = viewport.getLeft() + left * uWidth1;
        right = viewport.getLeft() + right * uWidth1;
        top = viewport.getTop() + top * vHeight1;
        bottom = viewport.getTop() + bottom * vHeight1;
        viewport.setBounds(left, top, right, bottom);
        return viewport;
    }

    /**
     * When current is on primary it moves to secondary, which may be null; getTexture then
     * supplies a transparent pixel.
     */
    void swap() {
        if (current == primary) {
            current = secondary;
        } else {
            current = primary;
        }
    }

    /**
     * The copy takes this holder's current region as its primary and shares the same secondary
     * holder, so both holders refer to the same TextureRegionHolder objects.
     */
    public TextureHolder copy() {
        TextureHolder envHolder = new TextureHolder(current);
        envHolder.secondary = secondary;
        return envHolder;
    }

    /**
     * Fits the whole texture inside the mesh by stretching the bounds past 0..1 on one axis.
     * Example: 200x100 on 4x4 gives V -0.5..1.5, so the image spans the middle half vertically;
     * 100x200 does the same on U. Equal aspects return a new holder over region with its bounds
     * unchanged.
     */
    public Viewport2 fillCenter(Viewport2 region, float width, float height) {
        float uWidth = region.getWidth();
        float vHeight = region.getHeight();
        float left = 0;
        float right = 1;
        float top = 0;
        float bottom = 1;
        float scaleRatio = height / vHeight;
        float modelAspect = width / uWidth;
        if ((modelAspect * vHeight) > height) {
            float i = 1f / ((scaleRatio * uWidth) / width) / 2f;
            left = 0.5f - i;
            right = 0.5f + i;

        } else if ((modelAspect * vHeight) < height) {
            float i = 1f / ((modelAspect * vHeight) / height) / 2f;

            top = 0.5f - i;
            bottom = 0.5f + i;
        } else {
            return new TextureRegionHolder(region);
        }
        float uWidth1 = region.getRight() - region.getLeft();
        float vHeight1 = region.getBottom() - region.getTop();
        left = region.getLeft() + left * uWidth1;
        right = region.getLeft() + right * uWidth1;
        top = region.getTop() + top * vHeight1;
        bottom = region.getTop() + bottom * vHeight1;
        region.setBounds(left, top, right, bottom);

        return region;
    }

    /**
     * Calls reload on each slot and clears it; after this, getTexture builds a transparent pixel
     * again.
     */
    public void dispose() {
        if (primary != null) {
            primary.reload();
            primary = null;
        }
        if (secondary != null) {
            secondary.reload();
            secondary = null;
        }
        if (current != null) {
            current.reload();
            current = null;
        }
    }
}
