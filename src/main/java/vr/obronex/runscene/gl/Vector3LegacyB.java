/*
 * Deprecated package-private vector holding x, y and z, each starting at zero.
 */
package vr.obronex.runscene.gl;

@Deprecated
class Vector3LegacyB {

    public float x = 0.0f;
    public float y = 0.0f;
    public float z = 0.0f;


}
