/*
 * A mutable three-component float vector with set and copy helpers and shared static instances.
 */
package vr.obronex.runscene.gl;

public class Vector3 {

    /**
     * final fixes only the reference; writing to the public components would change UP or ZERO for
     * every user.
     */
    public final static Vector3 UP = new Vector3(0, 1, 0);
    public final static Vector3 ZERO = new Vector3(0, 0, 0);
    public static Vector3 tempA = new Vector3();
    public static Vector3 tempB = new Vector3();

    public float x;
    public float y;
    public float z;

    public Vector3(){

    }

    public Vector3(float x , float y ,float z){
        set(x,y,z);
    }

    public Vector3(Vector3 var){
        set(var.x,var.y,var.z);
    }

    public void set(float x , float y, float z){
        this.x = x;
        this.y = y;
        this.z = z;
    }
    public void copyFrom(Vector3 var) {
        set(var.x, var.y, var.z);
    }

    @Override
    public String toString() {
        return "[" + this.x + "," + this.y + "," + this.z + "]";
    }

}
