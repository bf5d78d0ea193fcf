/*
 * Draws one two-vertex coloured segment with a small GLES 2.0 shader. The constructor fills direct
 * float buffers and links the program, setEndpoints swaps in new positions, and draw binds the
 * matrix uniform and both attributes, then issues one glDrawArrays whose primitive follows the
 * static DrawMode.mode. Construction and every call make GL calls, so they need a current GL
 * context on the rendering thread.
 */
package vr.obronex.runscene.controller;

import android.opengl.GLES20;

import com.badlogic.gdx.math.Matrix4;
import com.badlogic.gdx.math.Vector3;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

import vr.obronex.runscene.gl.ShaderUtils;

public class LineRenderer {
    /**
     * This location and the attribute locations below are filled by initProgram, which must run
     * before draw.
     */
    int uMvpMatrixLocation;
    FloatBuffer vertexBuffer;
    FloatBuffer colorBuffer;
    int program;
    String fragmentShaderSource = "precision mediump float;\n" +
        "varying  vec4 vColor; //接收从顶点着色器过来的参数\n" +
        "varying vec3 vPosition;//接收从顶点着色器过来的顶点位置\n" +
        "void main() {  \n" +
        "   gl_FragColor = vColor;//给此片元颜色值\n" +
        "}";
    String vertexShaderSource = "uniform mat4 uMVPMatrix; //总变换矩阵\n" +
        "attribute vec3 aPosition;  //顶点位置\n" +
        "attribute vec4 aColor;    //顶点颜色\n" +
        "varying  vec4 vColor;  //用于传递给片元着色器的变量\n" +
        "void main()  {                            \t\t\n" +
        "   gl_Position = uMVPMatrix * vec4(aPosition,1); //根据总变换矩阵计算此次绘制此顶点位置\n" +
        "   gl_PointSize=1.0;\n" +
        "   vColor = aColor;//将接收的颜色传递给片元着色器\n" +
        "}                      ";

    int positionLocation;
    int colorLocation;
    /**
     * Set to 2 by initBuffers, and setEndpoints leaves it unchanged, so each draw uses two
     * vertices.
     */
    int vertexCount = 0;

    public LineRenderer() {
        initBuffers();
        initProgram();
    }

    public void initBuffers() {
        vertexCount = 2;
        // Default segment runs from the origin to (0, 1, -2), with three floats per vertex.
        float vertexs[] =
                {
                        0.0f, 0.0f, 0, 0.0f, 1.0f, -2.0f,
                };

        // GL reads vertex data straight from the Java buffer, so it must be direct and in native
        // byte order: 6 floats times 4 bytes gives 24 bytes. The position is reset to 0 after put
        // so GL reads from the start.
        ByteBuffer vbb = ByteBuffer.allocateDirect(
                vertexs.length*4);
        vbb.order(ByteOrder.nativeOrder());
        vertexBuffer = vbb.asFloatBuffer();
        vertexBuffer.put(vertexs);
        ((Buffer) vertexBuffer).position(0);

        // Start vertex is blue and end vertex red, both with alpha 0; four floats each, matching
        // the aColor size of 4 in draw.
        float colors[] =
                {
                        0.0f, 0.0f, 1.0f, 0,
                        1.0f, 0.0f, 0.0f, 0,
                };

        ByteBuffer cbb = ByteBuffer.allocateDirect(
                colors.length*4);
        cbb.order(ByteOrder.nativeOrder());
        colorBuffer = cbb.asFloatBuffer();
        colorBuffer.put(colors);
        ((Buffer) colorBuffer).position(0);

    }

    public void draw(Matrix4 view) {
        GLES20.glUseProgram(program);

        // Matrix4.val is libGDX's 16-float column-major array, so no transpose is requested. The
        // caller passes the full model-view-projection matrix here, despite the parameter name.
        GLES20.glUniformMatrix4fv(uMvpMatrixLocation, 1, false, view.val, 0);

        // Stride is 3 * 4 = 12 bytes for packed xyz positions; the colour pointer below uses 4 * 4
        // = 16 bytes for rgba.
        GLES20.glVertexAttribPointer
                (
                        positionLocation,
                        3,
                        GLES20.GL_FLOAT,
                        false,
                        3 * 4,
                        vertexBuffer
                );

        GLES20.glVertexAttribPointer
                (
                        colorLocation,
                        4,
                        GLES20.GL_FLOAT,
                        false,
                        4 * 4,
                        colorBuffer
                );

        GLES20.glEnableVertexAttribArray(positionLocation);
        GLES20.glEnableVertexAttribArray(colorLocation);


        GLES20.glLineWidth(2.0f);
        // Mode 2 draws a line strip, mode 3 a line loop
        switch (DrawMode.mode) {
            // Mode values outside 0 to 3 draw nothing. The default GL_LINES equals 1, so unless
            // the mode is changed the segment is drawn as GL_LINES.
            case 0:
                GLES20.glDrawArrays(GLES20.GL_POINTS, 0, vertexCount);
                break;
            case 1:
                GLES20.glDrawArrays(GLES20.GL_LINES, 0, vertexCount);
                break;
            case 2:
                GLES20.glDrawArrays(GLES20.GL_LINE_STRIP, 0, vertexCount);
                break;
            case 3:
                GLES20.glDrawArrays(GLES20.GL_LINE_LOOP, 0, vertexCount);
                break;
        }
    }

    /**
     * Allocates a new direct buffer on each call and replaces vertexBuffer, so the next draw uses
     * these endpoints; the colours stay as set in initBuffers.
     */
    public void setEndpoints(Vector3 start, Vector3 end) {
        float vertexs[] =
                {
                        start.x, start.y, start.z, end.x, end.y, end.z,

                };
        ByteBuffer vbb = ByteBuffer.allocateDirect(
                vertexs.length * 4);
        vbb.order(ByteOrder.nativeOrder());
        vertexBuffer = vbb.asFloatBuffer();
        vertexBuffer.put(vertexs);
        ((Buffer) vertexBuffer).position(0);

    }

    public void initProgram() {
        // pathStatus is only passed to ShaderUtils.linkProgram; its contents are not read here.
        int[] pathStatus = new int[2];
        program = ShaderUtils.linkProgram(vertexShaderSource, fragmentShaderSource, pathStatus);
        // Names must match the shader sources above, since GL returns -1 for a name it cannot
        // find.
        positionLocation = GLES20.glGetAttribLocation(program, "aPosition");
        colorLocation = GLES20.glGetAttribLocation(program, "aColor");
        uMvpMatrixLocation = GLES20.glGetUniformLocation(program, "uMVPMatrix");
    }

    /**
     * A single mode shared by every LineRenderer; draw expects a GL primitive constant from 0 to
     * 3.
     */
    public static class DrawMode {
        public static int mode = GLES20.GL_LINES;
    }
}
