/*
 * Holds a camera's eye position and target point as public mutable vectors, plus five private
 * static vectors shared across instances.
 */
package vr.obronex.runscene.gl;

public class CameraVectors {

    private static Vector3 tempVector1 = new Vector3();
    private static Vector3 tempVector2 = new Vector3();
    private static Vector3 tempVector3 = new Vector3();
    private static Vector3 tempVector4 = new Vector3();
    private static Vector3 tempVector5 = new Vector3();

    public Vector3 eye = new Vector3();
    public Vector3 target = new Vector3();
}
