package cn.obronex.vr.runscene.bean.trans;

/**
 * 旋转角度 (json: x, y, z)
 */
public class Rotation extends Position {
}
