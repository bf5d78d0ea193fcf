/*
 * Uses the caller's mesh as its model directly, without copying it.
 */
package cn.obronex.vr.video.player;

import com.badlogic.gdx.graphics.Mesh;

/**
 * 平面播放模式: 使用给定的网格
 */
public class PlaneVideoModel extends ModelHolder {

    public PlaneVideoModel(Mesh mesh) {
        model = mesh;
    }
}
