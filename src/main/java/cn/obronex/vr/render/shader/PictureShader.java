/*
 * Before every draw, derives three extra uniforms from the Chartlet in renderable.userData. They
 * are the picture size, a blurred-edge width used while the texture is not yet ready, and an alpha
 * that ramps over a fixed range during timed fade-in and fade-out. The fade logic clears the
 * Chartlet's start time when a fade ends and disables its strategy after a fade-out, so rendering
 * changes the Chartlet. Subclasses add uniforms by overriding updateUniforms.
 */
package cn.obronex.vr.render.shader;

import cn.obronex.vr.pick.Settings2;
import cn.obronex.vr.chartlet.Chartlet;
import cn.obronex.vr.chartlet.IndexedModel;
import cn.obronex.vr.runscene.SceneConfig;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g3d.Attributes;
import com.badlogic.gdx.graphics.g3d.Renderable;
import com.badlogic.gdx.graphics.g3d.shaders.DefaultShader;

/**
 * uniform mediump vec2 picSize;
 * uniform float fuzzyEage;
 * uniform float transparencyGradient;
 *
 */
public class PictureShader extends DefaultShader{

    /**
     * Reused on every draw; holds the width and height taken from the Chartlet's transform scale.
     */
    private float[] pictureSize = new float[2];
    /**
     * Read from Settings2.epsilon once per shader instance; zero turns the blurred edge off.
     */
    private float fuzzyScale = Settings2.epsilon;
    /**
     * Fade length, in the same time units as SceneConfig.getStartTimeMillis().
     */
    private final int gradientRange = 800;
    /**
     * Upper bound of the transparency uniform; steady display uses it directly.
     */
    private float maxAlpha = 1f;

    private int pictureSizeLocation;
    private int fuzzyEdgeLocation;
    private int transparencyLocation;

    public PictureShader(Renderable renderable) {
        super(renderable, new DefaultShader.Config(
                Gdx.files.internal("mo/shader/pic_v.glsl").readString(),
                Gdx.files.internal("mo/shader/pic_f.glsl").readString()));
        pictureSizeLocation = this.register("picSize");
        fuzzyEdgeLocation = this.register("fuzzyEage");
        transparencyLocation = this.register("transparencyGradient");
    }

    public PictureShader(Renderable renderable, DefaultShader.Config config) {
        super(renderable, config);

        pictureSizeLocation = this.register("picSize");
        fuzzyEdgeLocation = this.register("fuzzyEage");
        transparencyLocation = this.register("transparencyGradient");
    }

    public void setMaxAlpha(float value) {
        this.maxAlpha = value;
    }

    public void updateUniforms(Renderable renderable) {
        Object agent = renderable.userData;
        if (agent != null && agent instanceof Chartlet) {
            pictureSize[0] = ((Chartlet) renderable.userData).getTransformScaleX();
            pictureSize[1] = ((Chartlet) renderable.userData).getTransformScaleY();
            // A negative X scale multiplies both sizes by 1000, so scales (-0.5, 0.3) become
            // (-500, 300).
            if (pictureSize[0] < 0) {
                pictureSize[0] = pictureSize[0] * 1000;
                pictureSize[1] = pictureSize[1] * 1000;
            }
            // With fuzzyScale 0.05 and width 2, the edge uniform is 0.1. Once the texture is
            // ready, for an IndexedModel, or with fuzzyScale 0, the size is zeroed and the edge is
            // set to a tiny positive value instead.
            if (fuzzyScale != 0 && !(agent instanceof IndexedModel) && !((Chartlet) agent).isTextureReady()) {
                this.set(pictureSizeLocation, pictureSize[0], pictureSize[1]);
                this.set(fuzzyEdgeLocation, fuzzyScale * pictureSize[0]);
            } else {
                this.set(pictureSizeLocation, 0f, 0f);
                this.set(fuzzyEdgeLocation, (float) 0.0001);
            }

            //特效显示，根据当前时间进行渲染
            float startTime = ((Chartlet) agent).getStartTime();
            if (startTime == 0) {
                //正常显示
                this.set(transparencyLocation, maxAlpha);
            }  else if (startTime >= 0)  {
                //渐显
                float duringTime = (SceneConfig.getStartTimeMillis() - ((Chartlet) agent).getStartTime());
                // Fade in: with maxAlpha 1, elapsed 200 gives alpha 200/800 = 0.25. At 800 or more, alpha is
                // maxAlpha and startTime is cleared, so the next frame takes the normal branch.
                if (duringTime < gradientRange) {
                    this.set(transparencyLocation, maxAlpha * duringTime / (gradientRange));
                } else {
                    this.set(transparencyLocation, maxAlpha);
                    ((Chartlet) agent).setStartTime(0L);

                }
            } else {
                //渐隐
                float duringTime = (SceneConfig.getStartTimeMillis() + ((Chartlet) agent).getStartTime());
                // Fade out: with maxAlpha 1, startTime -3000 and time 3200, duringTime is 200 and
                // alpha is 1 - 200/800 = 0.75. At 800 or more, the start time is cleared and the
                // strategy disabled.
                if (duringTime < gradientRange) {
                    this.set(transparencyLocation, maxAlpha - duringTime / gradientRange);
                } else {
                    this.set(transparencyLocation, maxAlpha - duringTime / gradientRange);
                    ((Chartlet) agent).setStartTime(0L);
                    ((Chartlet) agent).setStrategyEnabled(false);
                }
            }
        } else {
            //非图片对象使用默认参数
            this.set(pictureSizeLocation, 1000f, 1000f);
            this.set(fuzzyEdgeLocation, 10f);
            this.set(transparencyLocation, maxAlpha);
            new Exception("这里有问题，渲染对象不是Picture " + agent).printStackTrace();
        }
    }

    @Override
    public void render(Renderable renderable, Attributes attributes) {
        // Must come before super.render so the draw uses this renderable's values rather than the
        // previous one's.
        updateUniforms(renderable);
        super.render(renderable, attributes);
    }
}
