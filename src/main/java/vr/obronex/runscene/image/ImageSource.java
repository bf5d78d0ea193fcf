/*
 * Describes one image to load: where it comes from (type and path) and how to size it. The mode is
 * set by the constructor used: 0 by default, 2 with an explicit sample size, and 1 with a target
 * width and height, which setSize also selects. The class also reports download progress through
 * Progressive and carries a random seed fixed at construction. copy() and clone() return a shallow
 * field copy that keeps the same seed.
 */
package vr.obronex.runscene.image;

import cn.obronex.vr.download.Progressive;

public class ImageSource implements Progressive, Cloneable {

    // 0 = file, 1 = asset
    protected int type;
    /**
     * Read directly by BitmapLoader.loadSize for type 3 sources. None of the constructors here
     * sets these fields.
     */
    protected int reqWidth ;
    protected int reqHeight ;
    int index ;
    int count ;
    protected String path ;
    private int mode ;
    private int sampleSize;
    private int width ;
    private int height ;
    private int flags;
    /**
     * Drawn once per instance, in the range 0 to Integer.MAX_VALUE - 1.
     */
    private int seed = (int)(Math.random() * Integer.MAX_VALUE);

    public ImageSource(int type, String path) {
        this.type = type;
        this.path = path;
    }

    public ImageSource(int type, String path, int inSampleSize) {
        this.type = type;
        this.path = path;
        this.sampleSize = inSampleSize;
        mode = 2;
    }

    public ImageSource(int type, String path, int width, int height) {
        this.type = type;
        this.path = path;
        this.width = width;
        this.height = height;
        mode = 1;
    }

    public static ImageSource fromFile(String path) {
        return new ImageSource(0, path);
    }
 
    public static ImageSource fromAsset(String path) {
        return new ImageSource(1, path);
    }

    public int getType() {
        return type;
    }

    @Override
    public void setProgress(int progress) {
        this.index = progress;
    }

    public void setSize(int width, int height) {
        // For any other type, only a stack trace is printed; the size and mode 1 are still
        // applied.
        if (type != 0 && type != 1) {
            try {
                throw new Exception("这个ImageSrc 不能用这种形式");
            } catch (Exception e) {
                e.printStackTrace();
            }
           
        }
        this.width = width;
        this.height = height;
        this.mode = 1;
    }

    public String getPath() {
        return path;
    }

    public int getWidth() {
        return width;
    }

    @Override
    public Object clone() throws CloneNotSupportedException {
        return copy();
    }

    @Override
    public int getProgress() {
        return index;
    }

    @Override
    public int getTotal() {
        return count;
    }

    public int getHeight() {
        return height;
    }

    public int getMode() {
        return mode;
    }

    public int getSampleSize() {
        return sampleSize;
    }

    public int getFlags() {
        return flags;
    }

    public ImageSource copy()  {
        ImageSource src = null;
        try {
            src = (ImageSource) super.clone();
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }
        return src;
    }

    public int getSeed() {
        return seed;
    }
}
