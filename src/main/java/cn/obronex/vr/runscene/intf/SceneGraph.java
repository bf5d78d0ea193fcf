/*
 * Scene container contract: SceneNodes looked up by id, a current node, listener registration and
 * an ElementProvider configuration. SceneGraphBase implements the node and current-node parts.
 */
package cn.obronex.vr.runscene.intf;

import cn.obronex.vr.runscene.ElementProvider;
import cn.obronex.vr.runscene.SceneNode;

import java.util.List;
import java.util.Map;

public interface SceneGraph {
    SceneNode getNode(String nodeId);

    List<cn.obronex.vr.runscene.node.SceneNode> getElements();

    void addListener(SceneListener listener);

    Map<String, SceneNode> getNodes();

    void removeListener(SceneListener listener);

    void setCurrentNode(String id);

    SceneNode getCurrentNode();

    ElementProvider getConfig();

}
