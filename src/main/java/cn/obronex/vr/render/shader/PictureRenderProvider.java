/*
 * Routes each renderable to one of several cached shader providers by the type and state of its
 * userData. When no route applies, it falls back to this provider's own DefaultShader built from
 * shaderConfig. A shader already attached to the renderable that can still render it is reused as
 * is. For PageScene routes, the eye from SceneConfig.getCurrentIndex() is written into the chosen
 * shader at lookup time, so getShader must be called for the eye being drawn before that shader
 * renders. dispose releases this provider's shaders and those of each sub-provider.
 */
package cn.obronex.vr.render.shader;

import cn.obronex.vr.chartlet.Chartlet;
import cn.obronex.vr.a.a.page.PageScene;
import cn.obronex.vr.runscene.SceneConfig;
import cn.obronex.vr.runscene.node.RenderObject;
import com.badlogic.gdx.graphics.g3d.Renderable;
import com.badlogic.gdx.graphics.g3d.Shader;
import com.badlogic.gdx.graphics.g3d.shaders.DefaultShader;
import com.badlogic.gdx.graphics.g3d.utils.BaseShaderProvider;

/**
 * 根据渲染对象的类型选择对应的shader
 */
public class PictureRenderProvider extends BaseShaderProvider {
    public final DefaultShader.Config shaderConfig;

    private final PictureShaderProvider pictureProvider;
    private final EyeTypeShaderProvider eyeTypeProvider;
    private final EyeTypeNormalShaderProvider eyeTypeNormalProvider;
    /**
     * When true, getShader skips all routing and returns only default shaders.
     */
    private boolean forceDefault = false;

    public PictureRenderProvider() {
        this(null);
    }

    public PictureRenderProvider(DefaultShader.Config config) {
        this.shaderConfig = config == null ? new DefaultShader.Config() : config;
        pictureProvider = new PictureShaderProvider();
        eyeTypeProvider = new EyeTypeShaderProvider();
        eyeTypeNormalProvider = new EyeTypeNormalShaderProvider();
    }

    @Override
    protected Shader createShader(Renderable renderable) {
        // Serves only the default fallbacks; shaderConfig is a fresh default Config when the
        // constructor got null.
        return new DefaultShader(renderable, this.shaderConfig);
    }

    @Override
    public void dispose() {
        super.dispose();
        this.pictureProvider.dispose();
        this.eyeTypeProvider.dispose();
        this.eyeTypeNormalProvider.dispose();
    }

    public void setForceDefault(boolean value) {
        this.forceDefault = value;
    }

    @Override
    public Shader getShader(Renderable renderable) {
        if (forceDefault) {
            return super.getShader(renderable);
        } else {
            Shader shader = renderable.shader;
            if (shader == null || !shader.canRender(renderable)) {
                if (renderable.userData == null) {
                    return super.getShader(renderable);
                } else if (renderable.userData instanceof RenderObject) {
                    // Full-screen PageScene: a nonzero selected index uses the eye-type normal
                    // shader, given the eye drawn, and index 0 uses the default.
                    if (renderable.userData instanceof PageScene && ((PageScene)renderable.userData).isFullScreen()) {
                        if (((PageScene)renderable.userData).getSelectedIndex() != 0) {
                            shader = eyeTypeNormalProvider.getShader(renderable);
                            ((EyeTypeSetter) shader).setEyeType(SceneConfig.getCurrentIndex());
                        } else {
                            shader = super.getShader(renderable);
                        }
                    } else if (renderable.userData instanceof PageScene && ((PageScene)renderable.userData).getSelectedIndex() != 0) {
                        shader = eyeTypeProvider.getShader(renderable);
                        ((EyeTypeSetter) shader).setEyeType(SceneConfig.getCurrentIndex());
                    } else if (renderable.userData instanceof Chartlet) {
                        // Reached for a Chartlet that is also a RenderObject; a Chartlet that is
                        // not a RenderObject falls through to the default shader.
                        shader = pictureProvider.getShader(renderable);
                    } else {
                        shader = null;
                    }
                    if (shader!=null) {
                        return shader;
                    }
                }
                return super.getShader(renderable);
            }

            return shader;
        }
    }
}
