/*
 * Creates ImageSource descriptors from an index and a name, shaped by the mode chosen with
 * setMode: plain, fixed width, split into frames, or scaled from the picture's own size. Callers
 * set the factory up through its setters and then call create, which reads the current settings.
 */
package cn.obronex.vr.render.texture;

import android.content.Context;
import vr.obronex.runscene.image.BitmapLoader;
import vr.obronex.runscene.image.ImageSource;

/**
 * 根据序号、名称和加载模式创建图片资源
 */

public class PictureFactory {
    private int mode;
    /**
     * Width and height used by mode 1; setSize always leaves the height at 0, and getSize exposes
     * this same array.
     */
    private int[] size = new int[]{500, 0};
    private int count = 2;
    private float scale = 0.8f;
    private int frameIndex = 0;
    float[] bounds = new float[2];

    /**
     * 默认情况下通过index,不带类型创建图片
     * 固定大小时，可以通过固定宽度和高度加载图片
     * 分帧加载时，可以设置图片切开的数量
     * 按比例缩放时，可以设置缩放系数
     *
     */

    public PictureFactory() {

    }

    public float getScale() {
        return scale;
    }

    /**
     * 根据加载模式创建图片资源
     */
    public ImageSource create(Context context, int index, String name, int[] initSize) {
        ImageSource ret;
        if (mode == 0) {
            ret = new ImageSource(index, name);
        } else if (2 == mode ) {
            //分帧加载
            ret = new ImageSource(index, name, count);
        } else if (1 == mode) {
            //固定像素宽度
            ret = new ImageSource(index, name, size[0], size[1]);
        } else if (3 == mode) {	//stretch in $factor
            // The context is used only here, to read the picture's size when the caller gives
            // none.
            if (initSize == null) {
                initSize = new int[] {1, 1};
                initSize = BitmapLoader.loadSize(context, new ImageSource(index, name), null);
            }
            // Scales the given array in place, truncating to int: 1000 x 333 at scale 0.8 becomes
            // 800 x 266, and the caller's array keeps the new values.
            initSize[0] *= scale;
            initSize[1] *= scale;
            ret = new ImageSource(index, name, initSize[0], initSize[1]);
        } else {
            ret = new ImageSource(index, name);
        }

        return ret;
    }

    public void setScale(float scale) {
        this.scale = scale;
    }

    /**
     * 配置单张应当时第几帧
     * @param value
     */
    public void setFrameIndex(int value) {
        this.frameIndex = value;
    }

    /**
	 * 分帧加载时有效
	 */
    public void setCount(int value) {
        this.count = value;
    }

    /**
     * 设置固定宽度，高度置为0
     */
    public void setSize(int width, int height) {
        this.size[0] = width; this.size[1] = 0;
    }

    /**
     * 设置边界值
     */
    public void setBounds(float[] values) {
        // Copies the first two values, so later changes to the argument don't reach the factory;
        // fewer than two elements throws.
        this.bounds = new float[2];
        System.arraycopy(values, 0, this.bounds, 0, 2);
    }

    public int getMode() {
        return mode;
    }

    public void setMode(int value) {
        mode = value;
    }

    public int[] getSize() {
        return size;
    }
}
