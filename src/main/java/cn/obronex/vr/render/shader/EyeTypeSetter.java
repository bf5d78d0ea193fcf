/*
 * Lets a renderer hand a chosen eye index to a shader before drawing.
 */
package cn.obronex.vr.render.shader;

/**
 * 左右眼参数
 */
public interface EyeTypeSetter {
    void setEyeType(int value);
}
