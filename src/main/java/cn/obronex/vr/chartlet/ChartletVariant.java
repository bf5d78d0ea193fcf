/*
 * Clears renderVisible only after the whole Chartlet constructor, attach included, has run.
 */
package cn.obronex.vr.chartlet;

import cn.obronex.vr.runscene.intf.SceneHost;
import cn.obronex.vr.runscene.node.ModelTransform;

/**
 * 创建后默认不可见的贴图控件
 */
public class ChartletVariant extends Chartlet {
    public ChartletVariant(SceneHost texture, SpriteModel engine, ModelTransform surface) {
        super(texture, engine, surface);
        renderVisible = false;
    }
}
