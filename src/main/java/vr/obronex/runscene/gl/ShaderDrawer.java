/*
 * Uploads one mesh of triangle positions and texture coordinates into two GL array buffers and
 * draws it with a shader program, either one of four built-in vertex and fragment pairs or
 * caller-supplied GLSL sources. Each constructor fills the buffers first, then links the program
 * and caches its attribute and uniform locations. draw and drawWithArgs reuse those buffers and
 * locations on every call, taking the transform from MatrixState.getMvpMatrix. release frees the
 * buffers, shaders and program this object holds. Every method issues GL calls, so construction,
 * drawing and release all need the owning GL context current on the calling thread.
 */
package vr.obronex.runscene.gl;

import android.content.Context;
import android.opengl.GLES20;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

public class ShaderDrawer {

    /**
     * Transforms each position by uMVPMatrix and passes the texture coordinate through to the
     * fragment stage.
     */
    static String baseVertexShader
            = "uniform mat4 uMVPMatrix; //总变换矩阵\n"
            + "uniform mat4 uMMatrix; //变换矩阵\n"
            + "uniform vec3 uCamera;\t//摄像机位置\n"
            + "attribute vec4 aPosition;\n"
            + "attribute vec2 aTextureCoord;\n"
            + "varying vec2 vTextureCoord;\n"
            + "void main(){\n"
            + "gl_Position = uMVPMatrix * aPosition;\n"
            + "vTextureCoord = aTextureCoord;\n"
            + "}";

    /**
     * When the alpha uniform is non-zero, texels whose alpha is above 0.1 take that alpha, so
     * clear areas stay clear. With alpha 0.0, its value after linking until something sets it,
     * texels pass through unchanged.
     */
    static String alphaFragmentShader
            = "precision mediump float;\n"
            + "varying vec2 vTextureCoord;\n"
            + "uniform sampler2D uTexture;\n"
            + "uniform float alpha;\n"
            + "void main(){\n"
            + "vec4 rgba = texture2D(uTexture, vTextureCoord);\n"
            + "if(alpha!=0.0){if(rgba.w>0.1){\n"
            + "rgba.w= alpha;\n"
            + "}\n"
            + "}\n"
            + " gl_FragColor = rgba;\n"
            + "}";

    /**
     * Remaps the texture radially around the centre (0.5,0.5). The distance from the centre is
     * divided by the corner distance rMax ≈ 0.7071 to give sf. Because the local coefficients are
     * 0, 0, 1 and 1, the sample radius is newR = sf*(1 + sf^3 + sf^4). For x=0.5, y=0.25: sf ≈
     * 0.354, newR ≈ 0.375 and the angle is pi/2, so it samples (0.5, 0.125). Fragments whose
     * remapped point falls outside 0..1, or whose radius check is off by 0.01 or more, become
     * opaque black; at a corner sf=1 gives newR=3, hence black.
     */
    static String fisheyeFragmentShader
        ="precision mediump float;"
            + "varying vec2 vTextureCoord;"
            + "uniform sampler2D uTexture;"
            + "uniform float args11;"
            + "uniform float args22;"
            + "uniform float args33;"
            + "uniform float args44;"
            + "void main(){"
            + "\tfloat args1 = 0.0;"
            + "\tfloat args2 = 0.0;"
            + "\tfloat args3 = 1.0;"
            + "\tfloat args4 = 1.0;"

            + "\tfloat x =  vTextureCoord.x;"
            + "\tfloat y =  vTextureCoord.y;"
            + "\tfloat xmid = 0.5;"
            + "\tfloat ymid = 0.5;"
            + "\tfloat rMax = length(vec2(0.5,0.5));"
            + "\tfloat pr = length(vec2(xmid-x,ymid-y));"
            + "\tfloat sf = pr/rMax;"
            + "\tfloat newR =  sf * (1.0 + args1* sf + args2 * pow(sf,2.0) + args3 * pow(sf,3.0) + args4 * pow(sf,4.0));"
            + "\tfloat alpha = atan(-(y-ymid),-(x-xmid));"
            + "\tfloat newx = abs(cos(alpha)*newR-xmid);"
            + "\tfloat newy = abs(sin(alpha)*newR-ymid);"
            + "\tfloat gnRadius = sqrt(pow(xmid-newx,2.0)+pow(ymid-newy,2.0));"

            + "\tvec2 uv;"
            + "\tif(  abs(newR - gnRadius)<0.01 && newx>=0.0 && newx <(xmid*2.0) && newy>=0.0 && newy <(ymid*2.0)) {"
            + "\t\tuv = vec2(newx,newy);"
            + "\t\tgl_FragColor = texture2D(uTexture, uv);"
            + "\t} else {"
            + "\t\tgl_FragColor =vec4(0.0,0.0,0.0,1.0);"
            + "\t}"


            + "}";

    /**
     * Same text as baseVertexShader; createProgram pairs it with the fisheye fragment shader for
     * type 2.
     */
    static String copyVertexShader
            = "uniform mat4 uMVPMatrix; //总变换矩阵\n"
            + "uniform mat4 uMMatrix; //变换矩阵\n"
            + "uniform vec3 uCamera;\t//摄像机位置\n"
            + "attribute vec4 aPosition;\n"
            + "attribute vec2 aTextureCoord;\n"
            + "varying vec2 vTextureCoord;\n"
            + "void main(){\n"
            + "gl_Position = uMVPMatrix * aPosition;\n"
            + "vTextureCoord = aTextureCoord;\n"
            + "}";

    /**
     * Samples an external OES texture and picks a horizontal part by args1. A value of 1 maps x
     * 0..1 to 0..about 0.4975, 2 maps it to 0.5..about 1.0025, and 0 keeps the full width. Any
     * other value leaves t.x at 0, so every fragment reads the left edge column. Output alpha is
     * always the alpha uniform, so leaving it unset gives alpha 0.
     */
    static String oesSplitXFragmentShader
            = "#extension GL_OES_EGL_image_external : require\n"
            + "precision mediump float;\n"
            + "varying vec2 vTextureCoord;\n"
            + "uniform int args1;"
            + "uniform samplerExternalOES uTexture;\n"
            + "uniform float alpha;\n"
            + "void main(){\n"
            + "vec2 t = vec2(0,0);\n"
            + "if(args1==1){t.x = vTextureCoord.x/2.01;}\n"
            + "else if(args1==2){t.x = (0.5 +vTextureCoord.x/1.99);}\n"
            + "else if(args1==0){t.x = vTextureCoord.x;}\n"
            + "t.y = vTextureCoord.y;\n"
            + "vec4 rgba = texture2D(uTexture, t);\n"
            + "rgba.w= alpha;\n"
            + "gl_FragColor = rgba;\n"
            + "}";

    /**
     * Same text as baseVertexShader; used with the horizontal OES split for type 3.
     */
    static String matrixVertexShader
            = "uniform mat4 uMVPMatrix; //总变换矩阵\n"
            + "uniform mat4 uMMatrix; //变换矩阵\n"
            + "uniform vec3 uCamera;\t//摄像机位置\n"
            + "attribute vec4 aPosition;\n"
            + "attribute vec2 aTextureCoord;\n"
            + "varying vec2 vTextureCoord;\n"
            + "void main(){\n"
            + "gl_Position = uMVPMatrix * aPosition;\n"
            + "vTextureCoord = aTextureCoord;\n"
            + "}";

    /**
     * Same text as baseVertexShader; used with the vertical OES split for type 4.
     */
    static String passVertexShader
            = "uniform mat4 uMVPMatrix; //总变换矩阵\n"
            + "uniform mat4 uMMatrix; //变换矩阵\n"
            + "uniform vec3 uCamera;\t//摄像机位置\n"
            + "attribute vec4 aPosition;\n"
            + "attribute vec2 aTextureCoord;\n"
            + "varying vec2 vTextureCoord;\n"
            + "void main(){\n"
            + "gl_Position = uMVPMatrix * aPosition;\n"
            + "vTextureCoord = aTextureCoord;\n"
            + "}";

    /**
     * Same selection as the horizontal split but along y: 1 reads the lower texture-coordinate
     * half and 2 reads the upper half, while x passes unchanged.
     */
    static String oesSplitYFragmentShader
            = "#extension GL_OES_EGL_image_external : require\n"
            + "precision mediump float;\n"
            + "varying vec2 vTextureCoord;\n"
            + "uniform int args1;"
            + "uniform samplerExternalOES uTexture;\n"
            + "uniform float alpha;\n"
            + "void main(){\n"
            + "vec2 t = vec2(0,0);\n"
            + "if(args1==1){t.y = vTextureCoord.y/2.01;}\n"
            + "else if(args1==2){t.y = (0.5 +vTextureCoord.y/1.99);}\n"
            + "else if(args1==0){t.y = vTextureCoord.y;}\n"
            + "t.x = vTextureCoord.x;\n"
            + "vec4 rgba = texture2D(uTexture, t);\n"
            + "rgba.w= alpha;\n"
            + "gl_FragColor = rgba;\n"
            + "}";

    /**
     * Direct native-order copies of the input arrays; once initBuffers uploads them, drawing reads
     * only the GPU buffers.
     */
    FloatBuffer vertexBuffer;
    FloatBuffer texCoordBuffer;

    /**
     * Program handle; 0 after a failed compile or link, an unknown preset type, or release.
     */
    int program;
    int mvpMatrixLocation;
    int modelMatrixLocation;
    int cameraLocation;
    int positionLocation;
    int texCoordLocation;
    /**
     * Looked up on every drawWithArgs call rather than at init.
     */
    int argsLocation;
    int alphaLocation;

    /**
     * Vertex count handed to glDrawArrays, computed as the number of position floats divided by 3.
     */
    int vertexCount = 0;
    /**
     * Shader ids written by ShaderUtils.linkProgram and kept so release can detach and delete
     * them.
     */
    private int[] shaderIds = new int[2];

    /**
     * GL buffer names: [0] holds positions and [1] holds texture coordinates; release sets both to
     * 0.
     */
    int[] bufferIds = new int[2];

    /**
     * Refers to the caller's array itself; later edits to it do not reach the GPU buffer uploaded
     * at construction.
     */
    float vertexData[];

    /**
     * Uses preset 1, baseVertexShader with the alpha fragment shader; the buffers are created
     * before the program.
     */
    public ShaderDrawer(Context context, float[] aPositionLocation, float[] aTextCoorLocaltion) {
        initBuffers(aPositionLocation,aTextCoorLocaltion);
        initFromPreset(context, 1);
    }

    /**
     * The sources must declare aPosition, aTextureCoord and uMVPMatrix under those names for draw
     * to feed them; a missing name yields location -1.
     */
    public ShaderDrawer(Context context, float[] aPositionLocation, float[] aTextCoorLocaltion,
                        String vertexShaderSource, String fragmentShaderSource) {
        initBuffers(aPositionLocation,aTextCoorLocaltion);
        initFromSource(context, vertexShaderSource, fragmentShaderSource);
    }

    // Builds one of the built-in shader programs and looks up its locations
    private void initFromPreset(Context context, int type) {
        // createProgram returns 0 for an unknown type or for a failed compile or link.
        program = createProgram(type);
        positionLocation = GLES20.glGetAttribLocation(program, "aPosition");
        mvpMatrixLocation = GLES20.glGetUniformLocation(program, "uMVPMatrix");
        modelMatrixLocation = GLES20.glGetUniformLocation(program, "uMMatrix");
        cameraLocation = GLES20.glGetUniformLocation(program, "uCamera");
        texCoordLocation = GLES20.glGetAttribLocation(program, "aTextureCoord");
    }

    /**
     * Maps preset numbers to shader pairs: 1 alpha, 2 fisheye, 3 horizontal OES split, 4 vertical
     * OES split; each case fills shaderIds.
     */
    private int createProgram(int type) {
        int p = 0;
        switch (type) {
            case 1:
                p = ShaderUtils.linkProgram(baseVertexShader, alphaFragmentShader, shaderIds);
                break;
            case 2:
                p = ShaderUtils.linkProgram(copyVertexShader, fisheyeFragmentShader, shaderIds);
                break;
            case 3:
                p = ShaderUtils.linkProgram(matrixVertexShader, oesSplitXFragmentShader, shaderIds);
                break;
            case 4:
                p = ShaderUtils.linkProgram(passVertexShader, oesSplitYFragmentShader, shaderIds);
                break;
            // Any other type leaves p at 0, so no program is created.
            default:
        }

        return p;
    }

    // Builds a shader program from the given sources and looks up its locations
    private void initFromSource(Context context, String vertexShaderSource, String fragmentShaderSource) {
        program = ShaderUtils.linkProgram(vertexShaderSource, fragmentShaderSource, shaderIds);
        positionLocation = GLES20.glGetAttribLocation(program, "aPosition");
        mvpMatrixLocation = GLES20.glGetUniformLocation(program, "uMVPMatrix");
        modelMatrixLocation = GLES20.glGetUniformLocation(program, "uMMatrix");
        cameraLocation = GLES20.glGetUniformLocation(program, "uCamera");
        texCoordLocation = GLES20.glGetAttribLocation(program, "aTextureCoord");
    }

    /**
     * Expects positions as x,y,z triples and texture coordinates as s,t pairs, one pair per
     * vertex. For example, 18 position floats give vertexCount 6, which is two triangles and needs
     * 12 texture floats. Byte sizes are the float count times 4.
     */
    private void initBuffers(float[] aPositionLocation, float[] aTextCoorLocaltion) {


        //顶点个数
        vertexCount = aPositionLocation.length / 3;
        this.vertexData = aPositionLocation;

        // Direct memory in native byte order lets GL read the floats as laid out. The position is
        // reset to 0 after put, because glBufferData reads from the buffer's current position.
        ByteBuffer vbb = ByteBuffer.allocateDirect(aPositionLocation.length * 4);
        vbb.order(ByteOrder.nativeOrder());
        vertexBuffer = vbb.asFloatBuffer();
        vertexBuffer.put(aPositionLocation);
        ((Buffer) vertexBuffer).position(0);

        ByteBuffer vt = ByteBuffer.allocateDirect(aTextCoorLocaltion.length * 4);
        vt.order(ByteOrder.nativeOrder());
        texCoordBuffer = vt.asFloatBuffer();
        texCoordBuffer.put(aTextCoorLocaltion);
        ((Buffer) texCoordBuffer).position(0);

        // Two buffer names: one for positions and one for texture coordinates.
        GLES20.glGenBuffers(2, bufferIds, 0);

        // Copy data to video memory
        GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, bufferIds[0]);
        // GL_STATIC_DRAW fits data that is uploaded once here and then only read by draws.
        GLES20.glBufferData(GLES20.GL_ARRAY_BUFFER, aPositionLocation.length * 4, vertexBuffer, GLES20.GL_STATIC_DRAW);
        // Leaves bufferIds[1] bound to GL_ARRAY_BUFFER when construction ends.
        GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, bufferIds[1]);
        GLES20.glBufferData(GLES20.GL_ARRAY_BUFFER, aTextCoorLocaltion.length * 4, texCoordBuffer, GLES20.GL_STATIC_DRAW);
    }


    /**
     * Sets only the MVP matrix before drawing. The alpha and args1 uniforms keep whatever values
     * this program last had, which are 0 unless drawWithArgs set them. The texture is not bound
     * here, so the caller must bind it before calling.
     */
    public void draw() {


        GLES20.glUseProgram(program);
        GLES20.glUniformMatrix4fv(mvpMatrixLocation, 1, false, MatrixState.getMvpMatrix(), 0);

        // glVertexAttribPointer records the buffer bound at that moment, so the bind must come
        // first; offset 0 then means the start of that buffer.
        GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, bufferIds[0]);
        GLES20.glVertexAttribPointer(positionLocation, 3, GLES20.GL_FLOAT, false, 0, 0);


        GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, bufferIds[1]);
        GLES20.glVertexAttribPointer(texCoordLocation, 2, GLES20.GL_FLOAT, false, 0, 0);

        GLES20.glEnableVertexAttribArray(positionLocation);
        GLES20.glEnableVertexAttribArray(texCoordLocation);

        // Draws vertexCount vertices as separate triangles, so the count should be a multiple of
        // 3.
        GLES20.glDrawArrays(GLES20.GL_TRIANGLES, 0, vertexCount);


        // Disabling the arrays and unbinding the buffer afterwards keeps this state out of other
        // draws that share the context.
        GLES20.glDisableVertexAttribArray(positionLocation);
        GLES20.glDisableVertexAttribArray(texCoordLocation);

        GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, 0);

    }

    /**
     * Same drawing as draw, but first sets the int uniform args1, the half selector for presets 3
     * and 4, and the float uniform alpha. A program lacking either name returns location -1, and
     * GL ignores uploads to -1. So preset 1 takes only alpha, and preset 2, whose args and alpha
     * are locals, takes neither.
     */
    public void drawWithArgs(int args, float alpha) {
        GLES20.glUseProgram(program);
        argsLocation = GLES20.glGetUniformLocation(program, "args1");
        alphaLocation = GLES20.glGetUniformLocation(program, "alpha");
        // Uniform uploads go to the program currently in use, which is why glUseProgram comes
        // first.
        GLES20.glUniform1i(argsLocation, args);
        GLES20.glUniform1f(alphaLocation, alpha);
        GLES20.glUniformMatrix4fv(mvpMatrixLocation, 1, false, MatrixState.getMvpMatrix(), 0);

        GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, bufferIds[0]);
        GLES20.glVertexAttribPointer(positionLocation, 3, GLES20.GL_FLOAT, false, 0, 0);


        GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, bufferIds[1]);
        GLES20.glVertexAttribPointer(texCoordLocation, 2, GLES20.GL_FLOAT, false, 0, 0);

        GLES20.glEnableVertexAttribArray(positionLocation);
        GLES20.glEnableVertexAttribArray(texCoordLocation);

        GLES20.glDrawArrays(GLES20.GL_TRIANGLES, 0, vertexCount);


        GLES20.glDisableVertexAttribArray(positionLocation);
        GLES20.glDisableVertexAttribArray(texCoordLocation);

        GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, 0);
    }

    public int getProgram() {
        return program;
    }


    /**
     * Frees GL objects in order: buffers first, then each shader after detaching it from the
     * program, then the program. Each step checks that the handle is still a live GL object and
     * sets it to 0 afterwards, so a second call deletes nothing. checkGlError throws a
     * RuntimeException if a detach or delete leaves a GL error.
     */
    public synchronized void release() {

        GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, 0);

        GLES20.glUseProgram(0);

        // glIsBuffer is false for name 0, so a repeat call skips this block; both names are
        // deleted together.
        if (GLES20.glIsBuffer(bufferIds[0])) {
            GLES20.glDeleteBuffers(2, bufferIds, 0);
            bufferIds[0] = 0;
            bufferIds[1] = 0;
        }

        // Detaching before deleting matters because a shader flagged for deletion stays alive
        // while it is attached to a program.
        if (GLES20.glIsProgram(program) && program != 0 && GLES20.glIsShader(shaderIds[0]) && shaderIds[0] != 0) {
            GLES20.glDetachShader(program, shaderIds[0]);
            ShaderUtils.checkGlError("glDetachShader");
            GLES20.glDeleteShader(shaderIds[0]);
            ShaderUtils.checkGlError("glDeleteShader");
            shaderIds[0] = 0;
        }

        if (GLES20.glIsProgram(program) && program != 0 && GLES20.glIsShader(shaderIds[1]) && shaderIds[1] != 0) {
            GLES20.glDetachShader(program, shaderIds[1]);
            ShaderUtils.checkGlError("glDetachShader");
            GLES20.glDeleteShader(shaderIds[1]);
            ShaderUtils.checkGlError("glDeleteShader");
            shaderIds[1] = 0;
        }

        if (GLES20.glIsProgram(program) && program != 0) {
            GLES20.glUseProgram(0);
            GLES20.glDeleteProgram(program);
            program = 0;
            ShaderUtils.checkGlError("glDeleteProgram");
        }
    }
}
