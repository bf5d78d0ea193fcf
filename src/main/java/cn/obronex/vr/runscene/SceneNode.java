/*
 * Base type for named scene nodes: holds a name, a PlaybackState hit target and the owning
 * SceneGraph, with empty lifecycle hooks for subclasses. SceneGraphBase.addNode keys nodes by name
 * and calls setGraph on each.
 */
package cn.obronex.vr.runscene;

import cn.obronex.vr.runscene.intf.SceneGraph;
import cn.obronex.vr.runscene.intf.SceneHost;
import cn.obronex.vr.runscene.intf.view.ViewMatrix;
import cn.obronex.vr.runscene.task.PlaybackState;

import java.util.List;

public abstract class SceneNode {

    /**
     * The constructor overwrites this default, so a null argument leaves the name null.
     */
    public String name = "";
    protected PlaybackState hitTarget;
    private SceneGraph graph;

    public SceneNode(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public abstract PlaybackState getHitTarget();

    public abstract void setHitTarget(PlaybackState task);

    /**
     * Returns nodes of the runscene.node SceneNode type, not this class.
     */
    public abstract List<cn.obronex.vr.runscene.node.SceneNode> getElements();

    public void onEvent(ViewMatrix event) {
    }

    public void setGraph(SceneGraph graph) {
        this.graph = graph;
    }

    public SceneGraph getGraph() {
        return graph;
    }

    public void onHost(SceneHost stage) {

    }

    public void onCreate() {

    }

    public void onRelease() {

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

}
