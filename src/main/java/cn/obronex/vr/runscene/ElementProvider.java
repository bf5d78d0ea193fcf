/*
 * Supplies a list of ElementVisitor callbacks, returned by SceneGraph.getConfig.
 */
package cn.obronex.vr.runscene;

import java.util.List;

public interface ElementProvider {

    /**
     * 获取元素列表
     */
    List<ElementVisitor> getElements();
}
