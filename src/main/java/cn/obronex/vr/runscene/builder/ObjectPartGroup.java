/*
 * A container node whose render objects are the superclass's, plus each ModelNode child's model
 * and each nested container's render objects, gathered recursively.
 */
package cn.obronex.vr.runscene.builder;

import cn.obronex.vr.runscene.intf.SceneHost;
import cn.obronex.vr.runscene.node.ContainerNode;
import cn.obronex.vr.runscene.node.ModelNode;
import cn.obronex.vr.runscene.node.RenderObject;
import cn.obronex.vr.runscene.node.SceneNode;

import java.util.List;

public class ObjectPartGroup extends ContainerNode {

    @Override
    protected void onAddRenderObjs(List<RenderObject> target) {
        super.onAddRenderObjs(target);
        for (SceneNode node : getChildren()) {
            if (node instanceof ModelNode) {
                // The model can be null when its build found no model or no picture part, and it
                // is added as is.
                target.add(((ModelNode) node).getModel());
            }

            if (node instanceof ContainerNode) {
                target.addAll(node.getRenderObjs());
            }
        }
    }

    @Override
    public void prepare(SceneHost context) {
        super.prepare(context);
    }
}
