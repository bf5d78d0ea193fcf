/*
 * Deprecated package-private vector whose x, y and z fields start at zero.
 */
package vr.obronex.runscene.gl;

@Deprecated
class Vector3Legacy {

    public float z = 0.0f;
    public float y = 0.0f;
    public float x = 0.0f;

    public Vector3Legacy() {}
}
