/*
 * Places a VrKeyboardView in the scene graph as a node. Its pick and render lists are appended
 * after the base class's own, and prepare calls flash() once. Each update advances the keyboard
 * and checks its display-list flag.
 */
package cn.obronex.vrkeyboard.obj;

import cn.obronex.vr.runscene.intf.SceneHost;
import cn.obronex.vr.runscene.node.Pickable;
import cn.obronex.vr.runscene.node.RenderObject;
import cn.obronex.vr.runscene.node.SceneNode;

import java.util.List;

/**
 * 键盘虚拟场景
 */
public class VrKeyboardViewPieceWrapper extends SceneNode {
    VrKeyboardView mVrKeyboardView;

    public VrKeyboardViewPieceWrapper(VrKeyboardView vrKeyboardView) {
        mVrKeyboardView = vrKeyboardView;
    }

    public VrKeyboardView getVrKeyboardView() {
        return mVrKeyboardView;
    }

    public boolean dispVrKeyboardView;

    @Override
    protected void onAddPickObjs(List<Pickable> result)
    {
        super.onAddPickObjs(result);
        result.addAll(mVrKeyboardView.getPickList());
    }

    @Override
    protected void onAddRenderObjs(List<RenderObject> result)
    {
        super.onAddRenderObjs(result);
        result.addAll(mVrKeyboardView.getRenderList());
    }

    @Override
    public void prepare(SceneHost runSceneIntf)
    {
        super.prepare(runSceneIntf);
        flash();
    }

    @Override
    public void update(float elapseSecond)
    {
        super.update(elapseSecond);
        mVrKeyboardView.update(elapseSecond);
        // The keyboard's DAOs raise this flag when candidates change; flash() runs once per
        // change, and the flag is then cleared.
        if (mVrKeyboardView.isDisplayListHasChange())
        {
            flash();
            mVrKeyboardView.setDisplayListHasChange(false);
        }
    }
}
