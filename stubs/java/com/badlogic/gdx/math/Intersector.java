// Stand-in for libGDX's math.Intersector: ray against box, triangles and sphere.
package com.badlogic.gdx.math;

import com.badlogic.gdx.math.collision.BoundingBox;
import com.badlogic.gdx.math.collision.Ray;

public class Intersector {
    /** intersectRayBoundsFast (slab test) */
    public static boolean intersectRayBoundsFast(Ray ray, BoundingBox box) {
        float[] o = {ray.origin.x, ray.origin.y, ray.origin.z}, d = {ray.direction.x, ray.direction.y, ray.direction.z};
        float[] lo = {box.min.x, box.min.y, box.min.z}, hi = {box.max.x, box.max.y, box.max.z};
        float near = Float.NEGATIVE_INFINITY, far = Float.POSITIVE_INFINITY;
        for (int i = 0; i < 3; i++) {
            if (d[i] == 0) {
                if (o[i] < lo[i] || o[i] > hi[i]) return false;
                continue;
            }
            float t1 = (lo[i] - o[i]) / d[i], t2 = (hi[i] - o[i]) / d[i];
            near = Math.max(near, Math.min(t1, t2));
            far = Math.min(far, Math.max(t1, t2));
        }
        return near <= far && far >= 0;
    }

    /** intersectRayTriangles: 9 floats a triangle; out gets the nearest hit */
    public static boolean intersectRayTriangles(Ray ray, float[] triangles, Vector3 out) {
        float best = Float.MAX_VALUE;
        // Trailing floats short of a full triangle are skipped, unlike libGDX, which throws when
        // the length is not a multiple of 9.
        for (int i = 0; i + 8 < triangles.length; i += 9) {
            Vector3 p0 = new Vector3(triangles[i], triangles[i + 1], triangles[i + 2]);
            Vector3 e1 = new Vector3(triangles[i + 3], triangles[i + 4], triangles[i + 5]).sub(p0);
            Vector3 e2 = new Vector3(triangles[i + 6], triangles[i + 7], triangles[i + 8]).sub(p0);
            Vector3 p = new Vector3(ray.direction).crs(e2);
            float det = e1.dot(p);
            if (Math.abs(det) < 1e-9f) continue;
            Vector3 s = new Vector3(ray.origin).sub(p0);
            float u = s.dot(p) / det;
            Vector3 q = s.crs(e1);
            float v = ray.direction.dot(q) / det;
            float t = e2.dot(q) / det;
            if (u >= 0 && v >= 0 && u + v <= 1 && t >= 0 && t < best) best = t;
        }
        if (best == Float.MAX_VALUE) return false;
        if (out != null) ray.getEndPoint(out, best);
        return true;
    }

    public static boolean intersectRaySphere(Ray ray, Vector3 center, float radius, Vector3 out) {
        Vector3 oc = new Vector3(ray.origin).sub(center);
        float b = oc.dot(ray.direction), c = oc.dot(oc) - radius * radius, disc = b * b - c;
        if (disc < 0) return false;
        float t = -b - (float) Math.sqrt(disc);
        if (t < 0) t = -b + (float) Math.sqrt(disc);
        if (t < 0) return false;
        if (out != null) ray.getEndPoint(out, t);
        return true;
    }
}
