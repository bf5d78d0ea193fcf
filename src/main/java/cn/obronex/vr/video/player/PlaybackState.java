/*
 * Builds a unit square in the XY plane, centred on the origin with normal +Z, and keeps a copy of
 * its mesh as the model. The builder's Model is disposed right after, so only the copied mesh
 * outlives the constructor.
 */
package cn.obronex.vr.video.player;

import com.badlogic.gdx.graphics.g3d.Material;
import com.badlogic.gdx.graphics.g3d.Model;
import com.badlogic.gdx.graphics.g3d.utils.ModelBuilder;

/**
 * 平面播放模式: 单位大小的矩形
 */
public class PlaybackState extends ModelHolder {

    public PlaybackState() {
        super();

        // 复制矩形模型的网格后释放模型
        Model mesh = new ModelBuilder().createRect(-0.5f, -0.5f, 0, 0.5f, -0.5f, 0, 0.5f, 0.5f, 0, -0.5f, 0.5f, 0, 0, 0, 1, new Material(), 25L);
        model = mesh.nodes.first().parts.first().meshPart.mesh.copy(true);
        mesh.dispose();
    }
}
