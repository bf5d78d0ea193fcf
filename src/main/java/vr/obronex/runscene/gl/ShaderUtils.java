/*
 * Compiles GLSL sources into shaders, links them into a program, reads shader text from app assets
 * and turns pending GL errors into exceptions. linkProgram calls compileShader for the vertex
 * source and then the fragment source, stores both ids in the caller's array and returns a program
 * id, or 0 on any failure.
 */
package vr.obronex.runscene.gl;

import android.content.res.Resources;
import android.opengl.GLES20;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;

public class ShaderUtils {

  /**
   * Returns the new shader id, or 0 if glCreateShader or compilation fails. A compile failure logs
   * the info log under ES20_ERROR and deletes the shader.
   */
  public static int compileShader(int shaderType, String source) {

    int shader2 = 0;

    int shader = GLES20.glCreateShader(shaderType);

    if (shader != 0) {

      GLES20.glShaderSource(shader, source);

      GLES20.glCompileShader(shader);

      int[] compiled = new int[1];

      GLES20.glGetShaderiv(shader, GLES20.GL_COMPILE_STATUS, compiled, 0);

      if (compiled[0] == 0) {

        Log.e("ES20_ERROR", "Could not compile shader " + shaderType + ":");

        Log.e("ES20_ERROR", GLES20.glGetShaderInfoLog(shader));

        GLES20.glDeleteShader(shader);

        return shader2;
      }

    }

    return shader;
  }

  /**
   * shaderIds needs at least two slots; slot 1 is written only if the vertex shader compiled.
   * Returns 0 if a compile, program creation or linking fails; a link failure deletes the program
   * but not the shaders.
   */
  public static int linkProgram(String vertexShaderSource,String fragmentShaderSource, int[] shaderIds) {

    shaderIds[0] = compileShader(GLES20.GL_VERTEX_SHADER, vertexShaderSource);

    if (shaderIds[0] != 0) {
      shaderIds[1] = compileShader(GLES20.GL_FRAGMENT_SHADER, fragmentShaderSource);

      if (shaderIds[1] == 0) {
        return 0;
      }

    } else {
      return 0;
    }

    int program2 = 0;

    int program = GLES20.glCreateProgram();
    if (program != 0) {

      GLES20.glAttachShader(program, shaderIds[0]);
      checkGlError( "glAttachShader");

      GLES20.glAttachShader(program, shaderIds[1]);
      checkGlError( "glAttachShader");

      GLES20.glLinkProgram(program);

      int[] linkStatus = new int[1];
      GLES20.glGetProgramiv(program, GLES20.GL_LINK_STATUS, linkStatus, 0);

      if (linkStatus[0] != GLES20.GL_TRUE) {
        Log.e("ES20_ERROR", "Could not link program: ");
        Log.e("ES20_ERROR", GLES20.glGetProgramInfoLog(program));
        GLES20.glDeleteProgram(program);
        return program2;
      }
    }
    return program;
  }

  /**
   * Reads the named asset one byte at a time, decodes it as UTF-8 and converts CRLF line ends to
   * LF. Any exception is printed and null is returned.
   */
  public static String loadShaderFromAssets(String name, Resources resources) {
    String result = null;
    try {
      InputStream in  = resources.getAssets().open(name);
      int ch = 0;
      ByteArrayOutputStream baos = new ByteArrayOutputStream();
      while((ch = in.read()) != -1){
        baos.write(ch);
      }
      byte[] buff = baos.toByteArray();
      baos.close();
      in.close();
      result = new String(buff, "UTF-8");
      result = result.replaceAll("\\r\\n","\n");
    }
    catch(Exception e){
      e.printStackTrace();
    }
    return result;
  }

  public static void checkGlError(String op) {
    int error;
    // The loop body throws, so only the first pending error code is logged and thrown, with the op
    // label in the message.
    while ((error = GLES20.glGetError()) != GLES20.GL_NO_ERROR) {
      Log.e("ES20_ERROR", op + ": glError " + error);
      Log.wtf("ES20_ERROR", new Exception());
      throw new RuntimeException(op + ": glError " + error);
    }
  }

}
