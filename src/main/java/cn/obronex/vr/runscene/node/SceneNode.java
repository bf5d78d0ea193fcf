/*
 * Base node of the scene tree. It holds local and world transforms, a parent link, the host given
 * at prepare, and two cached lists of render and pick objects. flash clears both lists and refills
 * them through the onAdd hooks, so subclasses decide what each list holds, and entries added any
 * other way are lost on the next flash. update passes the frame time to each non-null render
 * object, and the transform update methods are empty hooks here.
 */
package cn.obronex.vr.runscene.node;

import cn.obronex.vr.runscene.intf.SceneHost;

import java.util.ArrayList;
import java.util.List;

public abstract class SceneNode {
    public ModelTransform mLocalTransData;
    /**
     * Starts as a ModelTransform(1, 1) so a node has a world transform before setWorldTransData
     * replaces it; mLocalTransData stays null until a subclass derives it.
     */
    public ModelTransform mWorldTransData = new ModelTransform(1, 1);
    boolean loadComplete;
    protected boolean isRender = true;

    private SceneHost mRunSceneIntf;

    private List<RenderObject> mRenderObjs = new ArrayList<>();
    private List<Pickable> mPickObjects = new ArrayList<>();

    private SceneNode mParent;


    public void addRenderObject(RenderObject renderObject) {
        mRenderObjs.add(renderObject);
    }

    public void flash() {
        mRenderObjs.clear();
        mPickObjects.clear();
        onAddRenderObjs(mRenderObjs);
        onAddPickObjs(mPickObjects);

    }

    protected void onAddRenderObjs(List<RenderObject> mRenderObjs) {
    }

    protected void onAddPickObjs(List<Pickable> pickables) {
    }


    public ModelTransform getLocalTransData() {
        return mLocalTransData;
    }


    public SceneNode getParent() {
        return mParent;
    }

    public final List<Pickable> getPickObjs() {
        return mPickObjects;
    }

    public final List<RenderObject> getRenderObjs() {
        return mRenderObjs;
    }

    public SceneHost getRunSceneIntf() {
        // When prepare has not run, this prints a stack trace but still returns null, so callers
        // must handle null.
        if (mRunSceneIntf == null) {
            new Exception("空指针 no prepare").printStackTrace();
        }
        return mRunSceneIntf;
    }

    public ModelTransform getWorldTransData() {
        return mWorldTransData;
    }

    public boolean isLoadComplete() {
        return loadComplete;
    }

    public boolean isRender() {
        return isRender;
    }

    public void prepare(SceneHost runSceneIntf) {
        mRunSceneIntf = runSceneIntf;
        setLoadComplete(true);
    }

    /**
     * Only hides the node; load state, transforms and cached lists stay as they are.
     */
    public void reset() {
        setRender(false);
    }

    public void setLoadComplete(boolean loadComplete) {
        this.loadComplete = loadComplete;
    }

    public void setParent(SceneNode parent) {
        mParent = parent;
    }

    public void setRender(boolean render) {
        isRender = render;
    }

    /**
     * Unlike setRenderBaseObj, this also sets renderable and enabled on each listed render object,
     * skipping null entries.
     */
    public void setRenderAllRanderObj(boolean isRender) {
        this.isRender = isRender;
        for (RenderObject renderObject : getRenderObjs()) {
            if (renderObject != null) {
                renderObject.setRenderable(isRender);
                renderObject.setEnabled(isRender);
            }
        }
    }

    public void setRenderBaseObj(boolean isRender) {
        this.isRender = isRender;
    }


    public void setWorldTransData(PieceTransData worldTransData) {
        this.mWorldTransData = worldTransData;
    }

    public void update(float gazeDeltaTime) {
        for (RenderObject mRenderObj : mRenderObjs) {
            if (mRenderObj != null) {
                mRenderObj.update(gazeDeltaTime);
            }
        }
    }

    public void updateChildrenTransData() {
    }

    //子对象存在相对于自身的相对数据，
    //所以子对象 更新值时需要传递自身的数据。
    public void updateTransData() {

    }


}
