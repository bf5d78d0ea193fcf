/*
 * Compiles a GLSL program that draws an external OES video texture, optionally sampling only one
 * half of the frame and fading the picture's edges through alpha. As a libGDX Shader, begin and
 * init do nothing: texture binding and uniforms are set per draw by the player, which reaches the
 * program through getProgram. end only checks for GL errors after the batch, and dispose frees the
 * program.
 */
package cn.obronex.vr.video.player;

import cn.obronex.vr.runscene.SceneConfig;

import com.badlogic.gdx.graphics.g3d.Renderable;
import com.badlogic.gdx.graphics.g3d.Shader;
import com.badlogic.gdx.graphics.glutils.ShaderProgram;

import vr.obronex.runscene.gl.ShaderUtils;

/**
 * Owns the single video shader program. It accepts only renderables whose userData is a
 * VideoTexturePlayer, and drawing one calls its drawVideo directly.
 */
public class VideoShaderProvider
        implements
        Shader {

    /**
     * Created once in the constructor and freed by dispose; no uniform is set in this class.
     */
    private ShaderProgram shaderProgram;

    /**
     * The vertex stage multiplies a_position by camTransform and passes a_texCoord0 through. In
     * the fragment stage cutTextureHalf picks what is sampled: 0 the whole frame, 1 and 2 the
     * first and second half along x, 3 and 4 the first and second half along y; the same axis of
     * picSize is halved to match, so a 3840×1080 frame with value 1 samples x in 0–0.5 and counts
     * as 1920×1080 for the edge fade.
     */
    public VideoShaderProvider() {
        // With fuzzyboundary 1 and a nonzero picSize, alpha fades over a border fuzzyEage = 1% of
        // picSize.x pixels wide, measured on the unsplit coordinate. For picSize 1000×500,
        // fuzzyEage is 10, transargX1 = 990/1000/2 = 0.495 and transargY1 = 490/500/2 = 0.49, so a
        // fragment at x = 0.4975 keeps (0.5 − 0.4975)/0.005 = half its alpha. Where both limits
        // are passed, alpha falls with twice the pixel distance from the corner point and is 0
        // beyond fuzzyEage.
        shaderProgram = new ShaderProgram(
                "attribute highp vec4 a_position; \n"
                + "attribute highp vec2 a_texCoord0;"
                + "uniform highp mat4 camTransform;"
                + "varying highp vec2 varTexCoordinate;"
                + "void main() \n"
                + "{ \n"
                + " gl_Position = camTransform * a_position; \n"
                + "varTexCoordinate = a_texCoord0;\n"
                + "} \n",
                "#extension GL_OES_EGL_image_external : require\n"
                + "precision highp float; \n"
                + "uniform samplerExternalOES texture;"
                + "varying highp vec2 varTexCoordinate;"
                + "uniform int cutTextureHalf;"
                + "uniform int fuzzyboundary;"
                + "uniform vec2 videoSize;"
                + "void main()                 \n"
                + "{                           \n"
                + "vec2 vChange = vec2(varTexCoordinate);\n"
                + "vec2 picSize = vec2(videoSize);\n"//图像的大小
                + "if(cutTextureHalf==0){}\n"
                + "else if(cutTextureHalf==1){vChange.x = varTexCoordinate.x/2.0;"
                + "picSize.x=videoSize.x/2.0;}\n"
                + "else if(cutTextureHalf==2){vChange.x = (0.5 +varTexCoordinate.x/2.0);"
                + "picSize.x=videoSize.x/2.0;}\n"
                + "else if(cutTextureHalf==3){vChange.y = varTexCoordinate.y/2.0;"
                + "picSize.y=videoSize.y/2.0;}\n"
                + "else if(cutTextureHalf==4){vChange.y = (0.5 +varTexCoordinate.y/2.0);"
                + "picSize.y=videoSize.y/2.0;}\n"
                + " gl_FragColor = texture2D(texture, vChange);    \n"
                + " if(fuzzyboundary==1){ \n"
                + "if(picSize.x!=0.0 && picSize.y!=0.0){\n"
                + "    float fuzzyEage = picSize.x * 0.01;"
                + "    vec2 vTextureCoord = vec2(varTexCoordinate);\n"
                + "    float transargX1 = (picSize.x-fuzzyEage)/picSize.x/2.0;\n"
                + "    float transargX2 = 0.5 - transargX1;\n"
                + "    float transargY1 = (picSize.y-fuzzyEage)/picSize.y/2.0;\n"
                + "    float transargY2 = 0.5 - transargY1;\n"
                + "    float absCoordXTemp = abs(vTextureCoord.x-0.5);\n"
                + "    float absCoordYTemp = abs(vTextureCoord.y-0.5);\n"
                + "    if(absCoordXTemp>=transargX1 && absCoordYTemp>= transargY1){\n"
                + "        vTextureCoord = vec2(absCoordXTemp,absCoordYTemp);\n"
                + "        vTextureCoord.x = vTextureCoord.x * (picSize.x);\n"
                + "        vTextureCoord.y = vTextureCoord.y * (picSize.y);\n"
                + "        vec2 hingePoint = vec2(transargX1,transargY1);\n"
                + "        hingePoint.x = hingePoint.x * (picSize.x);\n"
                + "        hingePoint.y = hingePoint.y * (picSize.y);\n"
                + "        float fuzzyDistance = 2.0 * distance(vTextureCoord,hingePoint);\n"
                + "        if(fuzzyDistance <= fuzzyEage){\n"
                + "            gl_FragColor.a = gl_FragColor.a * ((fuzzyEage - fuzzyDistance)/fuzzyEage);\n"
                + "        }else{\n"
                + "            gl_FragColor.a = 0.0;\n"
                + "        }\n"
                + "    }else if(absCoordXTemp >= transargX1){\n"
                + "        gl_FragColor.a = gl_FragColor.a * ((0.5 - absCoordXTemp)/transargX2);\n"
                + "    }else if(absCoordYTemp >= transargY1){\n"
                + "        gl_FragColor.a = gl_FragColor.a * ((0.5 - absCoordYTemp)/transargY2);\n"
                + "    }\n"
                + "}"
                + "   "
                + "}"
                + "}");
    }

    public ShaderProgram getProgram() {
        return shaderProgram;
    }

    /**
     * Empty because drawFrame binds the program, texture and camTransform for each renderable.
     */
    @Override
    public void begin(com.badlogic.gdx.graphics.Camera camera, com.badlogic.gdx.graphics.g3d.utils.RenderContext caches) {

    }

    @Override
    public boolean canRender(Renderable renderable) {
        return renderable != null && renderable.userData instanceof VideoTexturePlayer;
    }

    @Override
    public void init() {

    }

    @Override
    public void render(Renderable renderable) {
        if (renderable.userData instanceof VideoTexturePlayer) {
            VideoTexturePlayer videoTexturePlayer = (VideoTexturePlayer)renderable.userData;
            // Index 2 passes false, so drawVideo redraws the frame latched by an earlier pass
            // instead of pulling a new one; the index also selects the sampled half.
            videoTexturePlayer.drawVideo(SceneConfig.getCurrentIndex() != 2, SceneConfig.getCurrentIndex());
        }
    }

    @Override
    public void end() {
        ShaderUtils.checkGlError("video draw end");
    }

    @Override
    public void dispose() {
        shaderProgram.dispose();
    }

}
