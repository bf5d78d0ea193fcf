package cnvr.obronex.imageviewer.lihai.scene3;

import cn.obronex.vr.runscene.node.RenderObject;

/**
 * 拾取结果的监听: 视线或按键选中的物体 (没有时为 null)
 */
public interface TouchListener {
    void onPick(RenderObject renderObject);
}
