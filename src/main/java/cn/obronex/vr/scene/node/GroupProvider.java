/*
 * Exposes the NodeGroup a node was attached to through its setListener(NodeGroup).
 */
package cn.obronex.vr.scene.node;

public interface GroupProvider {
    NodeGroup getGroup();
}
