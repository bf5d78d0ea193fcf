/*
 * Keeps SceneNodes in a HashMap keyed by node name and tracks one current node. It leaves
 * listeners and getConfig to subclasses, and its lifecycle, frame, viewport and touch hooks do
 * nothing by default.
 */
package cn.obronex.vr.runscene.intf;

import cn.obronex.vr.runscene.SceneNode;
import cn.obronex.vr.runscene.intf.view.EyeView;
import cn.obronex.vr.runscene.intf.view.ViewMatrix;
import cn.obronex.vr.runscene.intf.view.ViewportListener;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public abstract class SceneGraphBase implements SceneGraph {

    public String name = "";
    private Map<String, SceneNode> nodes;
    private SceneNode currentNode;

    public SceneGraphBase(String id) {
        this.name = id;
        nodes = new HashMap<String, SceneNode>();
    }

    @Override
    public SceneNode getNode(String nodeId) {
        return nodes.get(nodeId);
    }

    @Override
    public List<cn.obronex.vr.runscene.node.SceneNode> getElements() {
        // Returns null rather than an empty list.
        return null;
    }


    public void onCreate() {

    }

    public void onResume() {

    }

    public void onPause() {

    }

    public void onStart() {

    }

    public void onStop() {

    }

    public void onDestroy() {

    }

    public void onSizeChanged(int width, int height) {

    }

    public void onFrame(EyeView eyeView) {
    }


    public void onViewport(ViewportListener viewport) {
    }


    public void onTouch(ViewMatrix motionEvent) {

    }

    /**
     * A duplicate name replaces the earlier node in the map, but currentNode may still point at
     * the replaced one. The first node added becomes current.
     */
    public void addNode(SceneNode node) {
        nodes.put(node.name, node);
        if (currentNode == null) {
            currentNode = node;
        }
        // Links the node back to this graph so SceneNode.getGraph works.
        node.setGraph(this);
    }

    @Override
    public Map<String, SceneNode> getNodes() {
        return nodes;
    }

    @Override
    public void setCurrentNode(String id) {
        // An unknown id makes the current node null, because HashMap.get returns null.
        currentNode = nodes.get(id);
    }

    @Override
    public SceneNode getCurrentNode() {
        return currentNode;
    }
}
