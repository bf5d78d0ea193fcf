// Stand-in for libGDX's g3d.ModelInstance: c = materials, d (also nodes) = nodes,
// g (also transform) = the world transform; a(matrix) sets it, d() = calculateTransforms, a(renderable) =
// getRenderable, a(box) = calculateBoundingBox.
package com.badlogic.gdx.graphics.g3d;

import com.badlogic.gdx.graphics.g3d.model.NodePart;
import com.badlogic.gdx.graphics.g3d.model.Node;
import com.badlogic.gdx.math.Matrix4;
import com.badlogic.gdx.math.Quaternion;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.Pool;
import com.badlogic.gdx.graphics.a.e_2;
import com.badlogic.gdx.graphics.a.h;

public class ModelInstance implements RenderableProvider {
    public final Array<Material> c = new Array<>();
    public final Array<Node> d = new Array<>();
    public final Array<Node> nodes = d;
    public final Matrix4 g = new Matrix4();
    public final Matrix4 transform = g;

    public ModelInstance(e_2 model) {
        for (Node node : model.b) d.a(copy(node));
    }

    public ModelInstance(e_2 model, String... rootNodeIds) {
        for (Node node : model.b) if (rootNodeIds.length == 0 || java.util.Arrays.asList(rootNodeIds).contains(node.a)) d.a(copy(node));
    }

    public ModelInstance(e_2 model, String nodeId, boolean parentTransform, boolean mergeTransform) {
        this(model, nodeId);
    }

    public ModelInstance(ModelInstance other) {
        for (Node node : other.d) d.a(copy(node));
        g.set(other.g);
    }

    /** copies the node with its own material copies, as ModelInstance does */
    private Node copy(Node node) {
        Node out = node.copy();
        for (NodePart part : out.i) {
            part.b = part.b.copy();
            c.a(part.b);
        }
        return out;
    }

    public ModelInstance a(Matrix4 transform) {
        g.set(transform);
        return this;
    }

    /** calculateBoundingBox: the parts' meshes in model space */
    public com.badlogic.gdx.math.collision.BoundingBox a(com.badlogic.gdx.math.collision.BoundingBox out) {
        com.badlogic.gdx.math.collision.BoundingBox box = new com.badlogic.gdx.math.collision.BoundingBox(), part = new com.badlogic.gdx.math.collision.BoundingBox();
        for (Node node : d)
            for (NodePart p : node.i) {
                p.a.e.calculateBoundingBox(part);
                box.ext(part.min).ext(part.max);
            }
        return out.set(box);
    }

    /** calculateTransforms: each node's local (and, without parents, global) transform from its parts */
    public void d() {
        for (Node node : d) {
            Quaternion q = node.e;
            float[] r = {1 - 2 * (q.y * q.y + q.z * q.z), 2 * (q.x * q.y + q.z * q.w), 2 * (q.x * q.z - q.y * q.w), 0,
                    2 * (q.x * q.y - q.z * q.w), 1 - 2 * (q.x * q.x + q.z * q.z), 2 * (q.y * q.z + q.x * q.w), 0,
                    2 * (q.x * q.z + q.y * q.w), 2 * (q.y * q.z - q.x * q.w), 1 - 2 * (q.x * q.x + q.y * q.y), 0, 0, 0, 0, 1};
            node.g.idt().translate(node.d.x, node.d.y, node.d.z).mul(new Matrix4(r)).scale(node.f.x, node.f.y, node.f.z);
            node.h.set(node.g);
        }
    }

    public h a(h out) {
        NodePart part = d.c().i.c();
        out.b.set(g);
        out.c = part.a;
        out.d = part.b;
        return out;
    }

    @Override
    public void a(Array<h> renderables, Pool<h> pool) {
        for (Node node : d)
            for (NodePart part : node.i) {
                h r = a(pool.d());
                r.c = part.a;
                r.d = part.b;
                renderables.a(r);
            }
    }
}
