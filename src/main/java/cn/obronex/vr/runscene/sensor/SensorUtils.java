package cn.obronex.vr.runscene.sensor;

import android.hardware.SensorManager;

import cn.obronex.vr.runscene.util.MatrixUtils;

/**
 * 头部姿态工具
 */
public class SensorUtils {

    /**
     * 记录下来的参考姿态, 用来算头部转过的角度
     */
    public static float[] getLastRotation() {
        return MatrixUtils.referenceMatrix;
    }

    /**
     * 四元数 (x, y, z, w) 转成 4x4 旋转矩阵, 写进 out
     */
    public static float[] toRotationMatrix(float[] out, float[] rotation) {
        SensorManager.getRotationMatrixFromVector(out, rotation);
        return out;
    }
}
