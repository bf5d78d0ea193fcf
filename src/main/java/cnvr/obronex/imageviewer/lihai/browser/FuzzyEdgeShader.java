package cnvr.obronex.imageviewer.lihai.browser;

import com.badlogic.gdx.graphics.glutils.ShaderProgram;

import cnvr.obronex.imageviewer.lihai.render.GameConfig;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

public class FuzzyEdgeShader{
	private ShaderProgram shader;

	public FuzzyEdgeShader(){
		// Formatted once, so the shader bakes in the value GameConfig.maxAlpha has at
		// construction; later changes need a new instance. "#.00" drops the leading zero: 0.8
		// gives ".80" and 1 gives "1.00".
		String maxAlpha = new DecimalFormat("#.00", DecimalFormatSymbols.getInstance(Locale.US)).format(GameConfig.maxAlpha);
		// cutTextureHalf selects the sampled area: 0 is the whole frame, 1 and 2 are the left and
		// right halves, 3 and 4 halve the y range. picSize halves the matching axis. Coordinates
		// outside 0..1 are painted opaque red. With fuzzyboundary 1 and a nonzero picSize (the
		// check avoids dividing by zero), alpha fades across a border 1% of picSize.x. For
		// 1000x500: fuzzyEage 10, transargX1 0.495, transargY1 0.49, so the fade is 5 px on every
		// side. Corners use the doubled distance to the inner corner point. The final line scales
		// rgb by maxAlpha and keeps that alpha.
		String  fragmentShader=
				"#extension GL_OES_EGL_image_external : require\n" +
				"precision highp float; \n" +
				"uniform samplerExternalOES texture;" +
				"varying highp vec2 varTexCoordinate;" +
				"uniform int cutTextureHalf;" +
				"uniform int fuzzyboundary;" +
				"uniform vec2 videoSize;" +
						"void main()                 \n" +
						"{                           \n"+
				"vec2 vChange = vec2(varTexCoordinate);\n"+
				"vec2 picSize = vec2(videoSize);\n"+
				"if(cutTextureHalf==0){"+
				"}\n"+
				"else if(cutTextureHalf==1){"+
				//剪切左半边视频
				"vChange.x = varTexCoordinate.x/2.0;"+
				"picSize.x=videoSize.x/2.0;"+
				"}\n"+
				"else if(cutTextureHalf==2){"+
				//剪切右半边视频
				"vChange.x = (0.5 +varTexCoordinate.x/2.0);"+
				"picSize.x=videoSize.x/2.0;"+
				"}\n"+
				"else if(cutTextureHalf==3){"+
				"vChange.y = varTexCoordinate.y/2.0;"+
				"picSize.y=videoSize.y/2.0;"+
				"}\n"+
				"else if(cutTextureHalf==4){"+
				"vChange.y = (0.5 +varTexCoordinate.y/2.0);"+
				"picSize.y=videoSize.y/2.0;"+
				"}\n"+

				" gl_FragColor = texture2D(texture, vChange);    \n" +
				"if(vChange.x<0.0||vChange.y<0.0||vChange.x>1.0||vChange.y>1.0){"+
				"gl_FragColor = vec4(1.0,0.0,0.0,1.0);"+
				"} "+
				// 是否显示边界
				"if(fuzzyboundary==1){ \n" +
				"if(picSize.x!=0.0 && picSize.y!=0.0){\n" +
				"    float fuzzyEage = picSize.x * 0.01;"+ //边界宽度，根据实际宽度计算
				"    vec2 vTextureCoord = vec2(varTexCoordinate);\n"+
				"    float transargX1 = (picSize.x-fuzzyEage)/picSize.x/2.0;\n"+ //边界内圆角矩形的边界1
				"    float transargX2 = 0.5 - transargX1;\n"+ //边界内圆角矩形的边界2
				"    float transargY1 = (picSize.y-fuzzyEage)/picSize.y/2.0;\n"+ //边界内圆角矩形的边界1
				"    float transargY2 = 0.5 - transargY1;\n"+ //边界内圆角矩形的边界2
				"    float absCoordXTemp = abs(vTextureCoord.x-0.5);\n"+ //变换x坐标到内部为正
				"    float absCoordYTemp = abs(vTextureCoord.y-0.5);\n"+ //变换y坐标到内部为正
				"    if(absCoordXTemp>=transargX1 && absCoordYTemp>= transargY1){\n"+
				"        vTextureCoord = vec2(absCoordXTemp,absCoordYTemp);\n"+
				"        vTextureCoord.x = vTextureCoord.x * (picSize.x);\n"+
				"        vTextureCoord.y = vTextureCoord.y * (picSize.y);\n"+
				"        vec2 hingePoint = vec2(transargX1,transargY1);\n"+
				"        hingePoint.x = hingePoint.x * (picSize.x);\n"+
				"        hingePoint.y = hingePoint.y * (picSize.y);\n"+
				"        float fuzzyDistance = 2.0 * distance(vTextureCoord,hingePoint);\n"+

				"        if(fuzzyDistance <= fuzzyEage){\n"+
				"            gl_FragColor.a = gl_FragColor.a * ((fuzzyEage - fuzzyDistance)/fuzzyEage);\n"+
				"        }else{\n"+
				"            gl_FragColor.a = 0.0;\n"+
				"        }\n"+
				"    }else if(absCoordXTemp >= transargX1){\n"+
				"        gl_FragColor.a = gl_FragColor.a * ((0.5 - absCoordXTemp)/transargX2);\n"+
				"    }else if(absCoordYTemp >= transargY1){\n"+
				"        gl_FragColor.a = gl_FragColor.a * ((0.5 - absCoordYTemp)/transargY2);\n"+
				"    }\n"+
				"}   }" +
				"gl_FragColor = vec4(gl_FragColor.r * " + maxAlpha + ",gl_FragColor.g * " + maxAlpha + ",gl_FragColor.b * " + maxAlpha + ",gl_FragColor.a);" +
				"}";
				// varTexCoordinate must keep the same name in both shaders. libGDX compiles here,
				// so this needs a live GL context, and a failed compile does not throw.
				shader=new ShaderProgram(
				"attribute highp vec4 a_position; \n" +
						"attribute highp vec2 a_texCoord0;" +
						"uniform highp mat4 camTransform;" +
						"varying highp vec2 varTexCoordinate;" +
						"void main() \n" +
						"{ \n" +
					    " gl_Position = camTransform * a_position; \n"+
						"varTexCoordinate = a_texCoord0;\n"+
						"} \n",// end vertexShader string
				fragmentShader
		);
	}

	public ShaderProgram getShader() {
		return shader;
	}
}
