/*
 * Default-pipeline shader that advances the fade state kept on a Chartlet before each draw. When a
 * pending fade-in or fade-out time has been reached, it clears the start time, and after a
 * fade-out it also disables the Chartlet's strategy. It writes no fade uniform of its own;
 * subclasses hook applyTimeFade to add per-draw uniforms.
 */
package cn.obronex.vr.render.shader;

import cn.obronex.vr.chartlet.Chartlet;
import cn.obronex.vr.runscene.SceneConfig;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g3d.Attributes;
import com.badlogic.gdx.graphics.g3d.Renderable;
import com.badlogic.gdx.graphics.g3d.shaders.DefaultShader;

/**
 * 普通图片shader，渲染前更新渐变状态
 */
public class NormalPictureShader extends DefaultShader {

    private final int index;

    public NormalPictureShader(Renderable renderable) {
        super(renderable, new DefaultShader.Config(
                Gdx.files.internal("mo/shader/pic_v.glsl").readString(),
                Gdx.files.internal("mo/shader/normal_f.glsl").readString()));
        index = 0;
    }

    public NormalPictureShader(Renderable renderable, DefaultShader.Config config) {
        super(renderable, config);

        index = 0;
    }

    public void applyTimeFade(Renderable renderable) {
        Object agent = renderable.userData;
        if (agent != null && agent instanceof Chartlet) {
            float startTime = ((Chartlet) agent).getStartTime();
            // The sign of startTime picks the case: zero is steady display, positive is a fade-in
            // and negative is a fade-out. For example, startTime 5000 stays set while
            // SceneConfig.getStartTimeMillis() is 4000 and is cleared at 5000; startTime -3000 is
            // cleared, and the strategy disabled, at 3000.
            if (startTime == 0) {
                //正常显示
            }  else if (startTime >= 0)  {
                //渐显
                if (!(SceneConfig.getStartTimeMillis() - ((Chartlet) agent).getStartTime() < 0)) {
                    ((Chartlet) agent).setStartTime(0L);
                }
            } else {
                //渐隐
                if (!((SceneConfig.getStartTimeMillis() + ((Chartlet) agent).getStartTime()) < 0)) {
                    ((Chartlet) agent).setStartTime(0L);
                    ((Chartlet) agent).setStrategyEnabled(false);
                }
            }
        } else {
            // Only logs a stack trace; nothing is thrown and the draw still happens.
            new Exception("这里有问题，渲染对象不是Picture " + agent).printStackTrace();
        }
    }

    @Override
    public void render(Renderable renderable, Attributes attributes) {
        applyTimeFade(renderable);
        super.render(renderable, attributes);
    }
}
