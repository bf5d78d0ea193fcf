// Stand-in for libGDX's g3d.ModelInstance: materials, nodes, the world transform (a(matrix) sets it),
// calculateTransforms, getRenderable(s), calculateBoundingBox.
package com.badlogic.gdx.graphics.g3d;

import com.badlogic.gdx.graphics.g3d.model.NodePart;
import com.badlogic.gdx.graphics.g3d.model.Node;
import com.badlogic.gdx.math.Matrix4;
import com.badlogic.gdx.math.Quaternion;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.Pool;

public class ModelInstance implements RenderableProvider {
    public final Array<Material> materials = new Array<>();
    public final Array<Node> nodes = new Array<>();
    public final Matrix4 transform = new Matrix4();

    public ModelInstance(Model model) {
        for (Node node : model.nodes) nodes.add(copy(node));
    }

    public ModelInstance(Model model, String... rootNodeIds) {
        for (Node node : model.nodes) if (rootNodeIds.length == 0 || java.util.Arrays.asList(rootNodeIds).contains(node.id)) nodes.add(copy(node));
    }

    /**
     * Both booleans are ignored in this stub; libGDX uses them to apply or merge the node's parent
     * transforms.
     */
    public ModelInstance(Model model, String nodeId, boolean parentTransform, boolean mergeTransform) {
        this(model, nodeId);
    }

    public ModelInstance(ModelInstance other) {
        for (Node node : other.nodes) nodes.add(copy(node));
        transform.set(other.transform);
    }

    /** copies the node with its own material copies, as ModelInstance does */
    private Node copy(Node node) {
        Node out = node.copy();
        for (NodePart part : out.parts) {
            part.material = part.material.copy();
            materials.add(part.material);
        }
        return out;
    }

    public ModelInstance a(Matrix4 transform) {
        this.transform.set(transform);
        return this;
    }

    /** calculateBoundingBox: the parts' meshes in model space */
    public com.badlogic.gdx.math.collision.BoundingBox calculateBoundingBox(com.badlogic.gdx.math.collision.BoundingBox out) {
        com.badlogic.gdx.math.collision.BoundingBox box = new com.badlogic.gdx.math.collision.BoundingBox(), part = new com.badlogic.gdx.math.collision.BoundingBox();
        for (Node node : nodes)
            for (NodePart p : node.parts) {
                p.meshPart.mesh.calculateBoundingBox(part);
                box.ext(part.min).ext(part.max);
            }
        return out.set(box);
    }

    /** calculateTransforms: each node's local (and, without parents, global) transform from its parts */
    public void calculateTransforms() {
        for (Node node : nodes) {
            Quaternion q = node.rotation;
            float[] r = {1 - 2 * (q.y * q.y + q.z * q.z), 2 * (q.x * q.y + q.z * q.w), 2 * (q.x * q.z - q.y * q.w), 0,
                    2 * (q.x * q.y - q.z * q.w), 1 - 2 * (q.x * q.x + q.z * q.z), 2 * (q.y * q.z + q.x * q.w), 0,
                    2 * (q.x * q.z + q.y * q.w), 2 * (q.y * q.z - q.x * q.w), 1 - 2 * (q.x * q.x + q.y * q.y), 0, 0, 0, 0, 1};
            node.localTransform.idt().translate(node.translation.x, node.translation.y, node.translation.z).mul(new Matrix4(r)).scale(node.scale.x, node.scale.y, node.scale.z);
            // Global equals local here, and no child nodes are visited; libGDX multiplies in the
            // parent's global transform down the node tree.
            node.globalTransform.set(node.localTransform);
        }
    }

    public Renderable getRenderable(Renderable out) {
        NodePart part = nodes.first().parts.first();
        // Only the instance transform is used here; libGDX multiplies it by the node's global
        // transform.
        out.worldTransform.set(transform);
        out.meshPart = part.meshPart;
        out.material = part.material;
        return out;
    }

    @Override
    public void getRenderables(Array<Renderable> renderables, Pool<Renderable> pool) {
        for (Node node : nodes)
            for (NodePart part : node.parts) {
                Renderable r = getRenderable(pool.obtain());
                r.meshPart = part.meshPart;
                r.material = part.material;
                renderables.add(r);
            }
    }
}
