package cn.obronex.vr.scene.node;

import cn.obronex.vr.chartlet.Chartlet;

/**
 * ContainerNode 的头部节点，记录它所属的容器
 */
public class ParentLinkNode extends  Chartlet{
    ContainerNode owner;
    public ParentLinkNode(Chartlet f) {
        super(f);
    }

    public void setOwner(ContainerNode parent) {
        this.owner = parent;
    }
    public ContainerNode getOwner(){
        return owner;
    }

    @Override
    public Chartlet copy(){
        return copyParentLinkNode();
    }
    /**
     * The owner is set by the caller on the copy, as ContainerNode.copyContainerNode does.
     */
    public ParentLinkNode copyParentLinkNode() {
        return new ParentLinkNode(this);
    }
}
