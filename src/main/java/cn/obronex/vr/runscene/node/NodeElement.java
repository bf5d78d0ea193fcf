package cn.obronex.vr.runscene.node;

/**
 * 场景节点中的元素
 */
public interface NodeElement {
}
