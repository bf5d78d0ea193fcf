/*
 * Wraps a built SceneModel as a pick SceneNode: the constructor stores the model as the renderer,
 * then calls attach().
 */
package cn.obronex.vr.runscene.builder;

import cn.obronex.vr.pick.SceneNode;
import cn.obronex.vr.runscene.intf.MatrixSource;
import cn.obronex.vr.runscene.intf.SceneHost;
import cn.obronex.vr.runscene.gdx.SceneModel;
import cn.obronex.vr.runscene.node.ModelTransform;

/**
 * 物件零件
 */
public class PictureObjectPart extends SceneNode {

    public PictureObjectPart(SceneHost context, SceneModel model, ModelTransform trans) {
        this.renderer = model;
        attach();
    }


    @Override
    public MatrixSource getRenderer() {
        return this.renderer;
    }
}
