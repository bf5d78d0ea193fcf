package cn.obronex.vr.video.player;

import com.badlogic.gdx.graphics.i;

/**
 * 平面播放模式: 使用给定的网格
 */
public class PlaneVideoModel extends ModelHolder {

    public PlaneVideoModel(i mesh) {
        model = mesh;
    }
}
