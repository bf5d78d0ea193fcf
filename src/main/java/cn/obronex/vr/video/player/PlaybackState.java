package cn.obronex.vr.video.player;

import com.badlogic.gdx.graphics.a.d_2;
import com.badlogic.gdx.graphics.a.e_2;
import com.badlogic.gdx.graphics.a.g.i;

/**
 * 平面播放模式: 单位大小的矩形
 */
public class PlaybackState extends ModelHolder {

    public PlaybackState() {
        super();

        // 复制矩形模型的网格后释放模型
        e_2 mesh = new i().a(-0.5f, -0.5f, 0, 0.5f, -0.5f, 0, 0.5f, 0.5f, 0, -0.5f, 0.5f, 0, 0, 0, 1, new d_2(), 25L);
        model = mesh.b.c().i.c().a.e.a(true);
        mesh.e();
    }
}
