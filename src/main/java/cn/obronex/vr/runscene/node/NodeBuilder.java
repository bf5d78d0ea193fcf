/*
 * Builds into the node carried by a BuildRequest; PartBuilder implements this.
 */
package cn.obronex.vr.runscene.node;

import cn.obronex.vr.runscene.intf.SceneHost;

public interface NodeBuilder {
     void build(SceneHost runSceneIntf, BuildRequest request);
}
