// Stand-in for libGDX's g3d.utils.RenderContext: a = texture binder,
// a(blend, src, dst) = setBlending, a(face) = setCullFace; keeps the state, no GL.
package com.badlogic.gdx.graphics.g3d.utils;

public class RenderContext {
    public final Binder a = new Binder();
    public boolean blending;
    public int blendSrc, blendDst, cullFace;

    public void a(boolean blending, int src, int dst) {
        this.blending = blending;
        blendSrc = src;
        blendDst = dst;
    }

    public void a(int face) {
        cullFace = face;
    }

    /** libGDX's TextureBinder: a() = begin, b() = end, a(descriptor) = bind, giving a texture unit */
    public static class Binder {
        int units;

        public void a() {
            units = 0;
        }

        public void b() {
            units = 0;
        }

        public int a(TextureDescriptor texture) {
            return units++;
        }
    }
}
