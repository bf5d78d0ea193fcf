/*
 * Gives SceneNode subclasses a getElements that returns null, so callers must accept a null list.
 */
package cn.obronex.vr.runscene.intf;

import cn.obronex.vr.runscene.SceneNode;

import java.util.List;

/**
 * 节点对象的基类，为其中的某一部分做默认实现
 */
public abstract class BaseSceneNode extends SceneNode {

    public BaseSceneNode(String name) {
        super(name);
    }

    @Override
    public List<cn.obronex.vr.runscene.node.SceneNode> getElements() {
        return null;
    }

}
