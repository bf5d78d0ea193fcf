/*
 * Abstract source of PictureFactory objects, built from four float values.
 */
package cn.obronex.vr.render.texture;

public abstract class PictureFactoryProvider {

    public abstract PictureFactory create(float sw, float sh, float ww, float wh);
}
