// Stand-in for the forked libGDX AndroidGraphics: width and height, the frame delta in seconds, frames per
// second, the GL version, the view (the VR view), requestRendering, x = multisampling samples. There is no GL: gl is a no-op that keeps the enabled caps.
package com.badlogic.gdx.backends.android;

import com.badlogic.gdx.graphics.GL20;
import com.google.vr.sdk.base.RunSceneVrView;

import java.util.HashSet;
import java.util.Set;

public class AndroidGraphics {
    public static int x;
    final w app;
    int width, height, frames;
    float delta;
    long fps, lastFrame, fpsStart;

    AndroidGraphics(w app) {
        this.app = app;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public float getDeltaTime() {
        return delta;
    }

    public long getFramesPerSecond() {
        return fps;
    }

    public GLVersion getGLVersion() {
        return new GLVersion();
    }

    public RunSceneVrView getView() {
        return app.getGvrView();
    }

    public void requestRendering() {
        app.requestFrame();
    }

    void frame(long now) {
        delta = lastFrame == 0 ? 0 : (now - lastFrame) / 1e9f;
        lastFrame = now;
        frames++;
        if (now - fpsStart >= 1_000_000_000L) {
            fps = frames;
            frames = 0;
            fpsStart = now;
        }
    }

    public static class GLVersion {
        /** the renderer string */
        public String getRendererString() {
            return "no GL (stand-in)";
        }
    }

    static final GL20 GL = new GL20() {
        final Set<Integer> enabled = new HashSet<>();

        @Override
        public void glEnable(int cap) {
            enabled.add(cap);
        }

        @Override
        public void glDisable(int cap) {
            enabled.remove(cap);
        }

        @Override
        public boolean glIsEnabled(int cap) {
            return enabled.contains(cap);
        }
    };
}
