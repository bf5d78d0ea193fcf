/*
 * Model instance that also serves as a matrix source and carries a texture binder aimed at its
 * first material. Every constructor builds that binder, so a texture passed to
 * getBinder().getVisitor() replaces the diffuse texture of this instance's first material.
 */
package cn.obronex.vr.runscene.gdx;

import cn.obronex.vr.runscene.intf.MatrixSource;
import cn.obronex.vr.runscene.math.RSMatrix4;
import cn.obronex.vr.runscene.node.RenderObject;
import cn.obronex.vr.runscene.visitor.VisitorProvider;

import com.badlogic.gdx.graphics.g3d.Model;
import com.badlogic.gdx.graphics.g3d.ModelInstance;

public class SceneModel extends ModelInstance implements MatrixSource{
    TextureHolder binder;
    /** 使用该模型的节点 */
    public RenderObject node;
    public SceneModel(Model data) {
        super(data);
        binder = new TextureHolder(this);
    }

    public SceneModel(Model data, String nodeId, boolean parentTransform, boolean mergeTransform) {
        super(data, nodeId, parentTransform, mergeTransform);
        binder = new TextureHolder(this);
    }

    public SceneModel(Model data, String... shader) {
        super(data, shader);
        binder = new TextureHolder(this);
    }

    public SceneModel(ModelInstance model) {
        super(model);
        binder = new TextureHolder(this);
    }

    /**
     * Matrix4.set(float[]) copies the given matrix's raw values into this instance's transform.
     */
    public void setTransform(RSMatrix4 transform){
        this.transform.set(transform.val);
    }

    /**
     * The copy constructor builds a new instance with its own binder, aimed at the copy's first
     * material.
     */
    public SceneModel duplicate(){
        return new SceneModel(this);
    }

    public VisitorProvider getBinder() {
        return binder;
    }

    @Override
    public RSMatrix4 getMatrix(){
        return new RSMatrix4(transform.val);
    }
}
