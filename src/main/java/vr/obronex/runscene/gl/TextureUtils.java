/*
 * Creates or refills 2D textures from bitmaps using the shared filter settings and repeat
 * wrapping, and deletes textures by name. Both upload methods leave the texture bound to
 * GL_TEXTURE_2D on the active unit and recycle the bitmap, so callers must pass a bitmap they are
 * done with. Every call needs a current GL context.
 */
package vr.obronex.runscene.gl;

import android.content.Context;
import android.graphics.Bitmap;
import android.opengl.GLES20;
import android.opengl.GLUtils;

public class TextureUtils {

    /**
     * Read at each upload, so changing these affects only textures created or reloaded afterwards.
     */
    public static int magFilter = GLES20.GL_LINEAR;
    public static int minFilter = GLES20.GL_LINEAR;

    /**
     * Generates a new texture name, sets its parameters, uploads the bitmap as level 0 and returns
     * that name. No mipmaps are built, so minFilter should be a non-mipmap mode.
     */
    public static int createTexture(Context context, Bitmap bitmap){
        int[] texture = new int[1];
        GLES20.glGenTextures(1,texture,0);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, texture[0]);
        //GLES20.GL_NEAREST 点的方式 GLES20.GL_LINEAR 线性的方式
        GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D,
                GLES20.GL_TEXTURE_MIN_FILTER, minFilter);
        GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D,
                GLES20.GL_TEXTURE_MAG_FILTER, magFilter);
        GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D,
                GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_REPEAT);
        GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D,
                GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_REPEAT);

        //实际加载纹理
        GLUtils.texImage2D(
                GLES20.GL_TEXTURE_2D,   //纹理类型，在OpenGL ES中必须为GL10.GL_TEXTURE_2D
                0, 					  //纹理的层次，0表示基本图像层，可以理解为直接贴图
                bitmap, 			  //纹理图像
                0					  //纹理边框尺寸
        );

        // After this call the bitmap cannot be drawn or reused by the caller.
        bitmap.recycle(); 		  //纹理加载成功后释放图片
        return texture[0];
    }

    /**
     * Replaces the image and parameters of an existing texture name with this bitmap and returns
     * the same name; the texture takes the bitmap's size.
     */
    public static int loadTexture(Context context, Bitmap bitmap, int texture){
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, texture);
        //GLES20.GL_NEAREST 点的方式 GLES20.GL_LINEAR 线性的方式
        GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D,
                GLES20.GL_TEXTURE_MIN_FILTER, minFilter);
        GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D,
                GLES20.GL_TEXTURE_MAG_FILTER, magFilter);
        GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D,
                GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_REPEAT);
        GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D,
                GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_REPEAT);

        //实际加载纹理
        GLUtils.texImage2D(
                GLES20.GL_TEXTURE_2D,   //纹理类型，在OpenGL ES中必须为GL10.GL_TEXTURE_2D
                0, 					  //纹理的层次，0表示基本图像层，可以理解为直接贴图
                bitmap, 			  //纹理图像
                0					  //纹理边框尺寸
        );

        bitmap.recycle(); 		  //纹理加载成功后释放图片
        return texture;
    }

    /**
     * Skips names GL does not recognise, including 0; after a deletion, any GL error is raised as
     * a RuntimeException through checkGlError.
     */
    public static void deleteTexture(int texture){

        if(GLES20.glIsTexture(texture)){
            GLES20.glDeleteTextures(1,new int[]{texture},0);
            ShaderUtils.checkGlError("glDeleteTextures");
        }
    }

}
