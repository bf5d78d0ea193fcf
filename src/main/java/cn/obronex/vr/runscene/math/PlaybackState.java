package cn.obronex.vr.runscene.math;

/**
 * 模型姿态 (欧拉角构成的旋转)
 */
public class PlaybackState extends Quaternion {
}
