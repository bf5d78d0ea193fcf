/*
 * Runs fades of a full-screen FadeMask by tweening its alpha on a TweenManager the caller
 * supplies. The constructor builds the mask fully opaque with a black-pixel texture. fadeIn tweens
 * alpha to 1 and fadeOut to 0.01, each over a duration given in milliseconds. Each first kills any
 * running tween, so only one tween drives the mask at a time. When that tween reports event type
 * 4, 8 or 64, the listener calls the single FadeCallback, which both directions share, so set it
 * before starting a fade.
 */
package cn.obronex.vr.fade;

import aurelienribon.tweenengine.BaseTween;
import aurelienribon.tweenengine.Tween;
import aurelienribon.tweenengine.TweenCallback;
import aurelienribon.tweenengine.TweenManager;
import aurelienribon.tweenengine.equations.Linear;

import cn.obronex.storage.Logger;
import cn.obronex.vr.chartlet.SpriteModel;
import cn.obronex.vr.runscene.intf.SceneHost;
import cn.obronex.vr.runscene.node.ModelTransform;
import cn.obronex.vr.runscene.gdx.PixelTextures;

/**
 * Owns one FadeMask and at most one tween over its alpha. Starting a fade calls kill on any previous
 * tween and drops it before building the new one.
 */
public class FadeController {
    /**
     * 0.01 is below FadeMask's 0.1 threshold in setAlpha, so a finished fadeOut leaves the mask
     * not renderable.
     */
    private final float hiddenAlpha;
    private final float shownAlpha;
    private FadeMask mask;
    private Tween tween;
    private FadeCallback callback;
    private boolean enabled;
    private SceneHost renderThread;
    /**
     * Logs every event type; only types 4, 8 and 64 reach the callback, and nothing happens if no
     * callback is set.
     */
    private TweenCallback listener=new TweenCallback() {
        @Override
        public void onEvent(int type, BaseTween<?> source) {
            Logger.info("Tween" + type);
            switch (type) {
                case 4:
                case 8:
                case 64:
                    if (callback != null) {
                        callback.onComplete();
                    }
                    break;
                default:
                    break;
            }
        }

    };

    public FadeController(SceneHost renderThread, SpriteModel spriteModel) {
        this.hiddenAlpha = 0.01f;
        this.shownAlpha = 1f;
        this.renderThread = renderThread;
        this.mask = new FadeMask(this.renderThread, spriteModel, new ModelTransform(2000, 2000));
        mask.setAlpha(1f);
        mask.setTexture(PixelTextures.blackPixel());
    }

    public void update() {
        mask.ensureRenderer();
    }

    /**
     * A null manager returns with nothing changed and leaves any running tween going. Duration is
     * in milliseconds, so 500 becomes a 0.5 second tween.
     */
    public void fadeIn(TweenManager target, long duration) {
        if (target == null) {
            return;
        }
        if (tween != null) {
            tween.kill();
            tween = null;
        }
        tween = Tween.to(mask, 0, ((float) duration) / 1000).ease(Linear.INOUT).target(shownAlpha).setCallback(listener).start(target);
    }

    public void setFadeCallback(FadeCallback callback) {
        this.callback = callback;
    }

    /**
     * Only stored for isEnabled; neither fade method checks it.
     */
    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public void fadeOut(TweenManager target, long duration) {
        if (target == null) {
            return;
        }
        if (tween != null) {
            tween.kill();
            tween = null;
        }
        tween = Tween.to(mask, 0, ((float) duration) / 1000).ease(Linear.INOUT).target(hiddenAlpha).setCallback(listener).start(target);
    }

    public boolean isEnabled() {
        return enabled;
    }

    public FadeMask getMask() {
        return mask;
    }

    public interface FadeCallback {
        void onComplete();
    }
}
