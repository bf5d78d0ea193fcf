/*
 * Callback that is handed one RenderObject per visit call.
 */
package cn.obronex.vr.runscene;

import cn.obronex.vr.runscene.node.RenderObject;

public interface ElementVisitor {
    void visit(RenderObject element);
}
