/*
 * Prepares the base scene, then numbers its node groups 0, 1, 2 and so on in the order getGroups()
 * returns them.
 */
package cnvr.obronex.imageviewer.lihai.scene.panel;

import cn.obronex.vr.scene.CompositeScene;
import cn.obronex.vr.scene.node.NodeGroup;
import cn.obronex.vr.runscene.intf.SceneHost;

public class IndexedPrepareScene extends CompositeScene {
    @Override
    public void prepare(SceneHost host) {
        super.prepare(host);
        int i=0;
        for (NodeGroup child3 : getGroups()) {
            child3.setIndex(i);
            i++;
        }
    }
}
