/*
 * Receives scene start plus the SceneGraph and SceneMarker an implementer keeps for later.
 */
package cn.obronex.vr.runscene;

import cn.obronex.vr.runscene.intf.SceneGraph;

public interface SceneCallback {

    void onSceneStart();

    void bindSceneGraph(SceneGraph graph);

    void bindMarker(SceneMarker marker);
}
