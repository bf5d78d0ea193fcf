/*
 * Exposes scene-wide switches through one shared Renderer. Each setter writes straight to
 * AlphaController's static touch flag or to ComponentRegistry's renderer, and stores nothing
 * itself.
 */
package cn.obronex.vr.config;

import cn.obronex.vr.control.AlphaController;
import cn.obronex.vr.control.ComponentRegistry;

/**
 * 场景的全局开关
 */
public class SceneGlobals {

    public static final Renderer renderer = new Renderer();

    public static class Renderer {

        /** 触控 (准星蓄力点击) 是否可用 */
        public void setTouchEnabled(boolean enabled) {
            AlphaController.touchEnabled = enabled;
        }

        /** 注视准星是否可用 */
        public void setGazeEnabled(boolean enabled) {
            ComponentRegistry.renderer.setEnabled(enabled);
        }
    }
}
