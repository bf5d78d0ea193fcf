/*
 * Finds the scene element a ray hits and keeps the SceneGraph and SceneMarker bound through
 * SceneCallback. findHitElement scans the list in order and returns the first hit, not the
 * nearest. Mode-1 Chartlets are tested triangle by triangle in their own local space, while pick
 * SceneNodes are tested with the world-space ray. A PageScale hit counts only when it turns a page
 * through the ComponentRegistry scene handler.
 */
package cn.obronex.vr.runscene;

import cn.obronex.vr.control.ComponentRegistry;
import cn.obronex.vr.pick.SceneNode;
import cn.obronex.vr.chartlet.Chartlet;
import cn.obronex.vr.a.a.page.PageScale;
import cn.obronex.vr.runscene.intf.SceneGraph;

import com.badlogic.gdx.math.Matrix4;
import com.badlogic.gdx.math.Intersector;
import com.badlogic.gdx.math.Vector3;
import com.badlogic.gdx.math.collision.Ray;

import java.util.ArrayList;

public class SceneController implements SceneCallback {
    protected SceneMarker marker;
    protected SceneGraph graph;

    @Override
    public void onSceneStart() {
    }

    /**
     * Elements of other types are skipped, and null is returned when nothing qualifies.
     */
    public static SceneNode findHitElement(Ray r, ArrayList elements) {
        SceneNode hit;
        for (Object e : elements) {

            if (e instanceof Chartlet && ((Chartlet) e).getMode() == 1) {
                Chartlet ch = (Chartlet) e;
                //能够交互的物体 而且能够碰撞到的

                if (!ch.isEnabled()) continue;
                // The engine transform is copied before inv() so the chartlet's own matrix is not
                // changed, and the inverse maps the world ray into local space.
                Matrix4 m = new Matrix4(ch.getEngine().transform);
                m.inv();
                // A copy is used so the caller's ray stays in world space for the elements tested
                // after this one.
                Ray newRect = r.cpy();
                newRect.mul(m);

                // getVector receives the local-space hit point that the PageScale checks below
                // read.
                if (Intersector.intersectRayTriangles(newRect, ch.getPositions(), ch.getVector())) {
                    if (ch instanceof PageScale) {

                        Vector3 scaledVector = new Vector3(ch.getVector());

                        //只在X轴方向有反应，Y方向超出范围则不响应
                        if (Math.abs(scaledVector.y) > ((PageScale) ch).getScaleY())
                            continue;

                        // With scaleX 0.5, x 0.7 shows "上一页" and x -0.7 shows "下一页", both
                        // switching to state 2. At x 0.2, or whenever state 0 is current, the loop
                        // continues.
                        if (!ComponentRegistry.getSceneHandler().isCurrent(0) && scaledVector.x > ((PageScale) ch).getScaleX()) {
                            ComponentRegistry.getSceneHandler().getTitleState().setTitle("上一页");
                            ComponentRegistry.getSceneHandler().switchState(2, true, true);
                        } else if (!ComponentRegistry.getSceneHandler().isCurrent(0) && scaledVector.x < -((PageScale) ch).getScaleX()) {
                            ComponentRegistry.getSceneHandler().getTitleState().setTitle("下一页");
                            ComponentRegistry.getSceneHandler().switchState(2, true, true);
                        } else
                            continue;
                    }
                    return ch;
                }

            } else if (e instanceof SceneNode) {
                hit = (SceneNode) e;
                if (hit.isEnabled()) {
                    if (hit.isPickable()) {
                        if (Intersector.intersectRayBoundsFast(r, hit.outputMatrix)) {
                            return hit;
                        }
                    }
                }
            }
        }
        return null;
    }

    @Override
    public void bindSceneGraph(SceneGraph graph) {
        this.graph = graph;
    }

    @Override
    public void bindMarker(SceneMarker marker) {
        this.marker = marker;
    }
}
