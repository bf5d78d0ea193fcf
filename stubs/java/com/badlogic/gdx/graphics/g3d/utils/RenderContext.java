// Stand-in for libGDX's g3d.utils.RenderContext: the textureBinder, setBlending, setCullFace; keeps the state, no GL.
package com.badlogic.gdx.graphics.g3d.utils;

public class RenderContext {
    public final Binder textureBinder = new Binder();
    public boolean blending;
    public int blendSrc, blendDst, cullFace;

    public void setBlending(boolean blending, int src, int dst) {
        this.blending = blending;
        blendSrc = src;
        blendDst = dst;
    }

    public void setCullFace(int face) {
        cullFace = face;
    }

    /** libGDX's TextureBinder: a() = begin, b() = end, a(descriptor) = bind, giving a texture unit */
    public static class Binder {
        int units;

        public void begin() {
            units = 0;
        }

        public void end() {
            units = 0;
        }

        public int bind(TextureDescriptor texture) {
            return units++;
        }
    }
}
