/*
 * Turns the position, rotation and scale read from a UnityInfo into libGDX matrices or vectors,
 * negating Z on the way. Each libGDX call here multiplies on the right, so a vertex is scaled
 * first, then rotated about Z, then X, then Y, and then translated. The matrix methods differ in
 * two ways. Only the node variant divides scale by 100, and their Y angles have opposite signs.
 * The Z turn is the same in both: about -Z by the angle in one, about +Z by the negated angle in
 * the other.
 */
package cn.obronex.vr.runscene.bean;

import cn.obronex.vr.runscene.bean.trans.UnityInfo;
import cn.obronex.vr.runscene.math.Vector3;

import com.badlogic.gdx.math.Matrix4;

public class TransFactory {
    public static Matrix4 unityToMatrix(UnityInfo unit){
        float[] pos = new float[]{(float)unit.getPosition().getX(),(float) unit.getPosition().getY(), (float) unit.getPosition().getZ()};
        float[] rotation = new float[]{(float)unit.getRotation().getX(),(float) unit.getRotation().getY(), (float) unit.getRotation().getZ()};
        float[] scale = new float[]{(float) unit.getScale().getX(), (float) unit.getScale().getY(),(float) unit.getScale().getZ()};
        Matrix4 matrix = new Matrix4();
        matrix.translate(pos[0], pos[1], -pos[2]);
        // The Y angle is the input minus 180, so an input of 30 degrees turns by -150.
        matrix.rotate(0f,1f,0f,rotation[1] - 180);
        matrix.rotate(1f,0f,0f,rotation[0]);
        matrix.rotate(0f,0f,-1f,rotation[2]);
        matrix.scale(scale[0],scale[1],scale[2]);
        return matrix;
    }
    public static Matrix4 unityToMatrixOnNode(UnityInfo unit){
        float[] pos = new float[]{(float)unit.getPosition().getX(),(float) unit.getPosition().getY(), (float) unit.getPosition().getZ()};
        float[] rotation = new float[]{(float)unit.getRotation().getX(),(float) unit.getRotation().getY(), (float) unit.getRotation().getZ()};
        float[] scale = new float[]{(float) unit.getScale().getX() / 100,(float) unit.getScale().getY() / 100,(float) unit.getScale().getZ() / 100};
        Matrix4 matrix = new Matrix4();
        matrix.translate(pos[0], pos[1], -pos[2]);
        // Here the Y angle is 180 minus the input, so 30 degrees becomes 150, and a scale of 100
        // becomes 1.
        matrix.rotate(0f,1f,0f,-rotation[1] + 180);
        matrix.rotate(1f,0f,0f,rotation[0]);
        matrix.rotate(0f,0f,1f,-rotation[2]);
        matrix.scale(scale[0],scale[1],scale[2]);
        return matrix;
    }
    /**
     * Gives the same position, rotation in degrees and scale as unityToMatrixOnNode without
     * building a matrix, at indexes 0, 1 and 2.
     */
    public static Vector3[] unityToTransVector3(UnityInfo unit){
        Vector3[] result = new Vector3[3];
        float[] pos = new float[]{(float)unit.getPosition().getX(),(float) unit.getPosition().getY(), (float) unit.getPosition().getZ()};
        float[] rotation = new float[]{(float)unit.getRotation().getX(),(float) unit.getRotation().getY(), (float) unit.getRotation().getZ()};
        float[] scale = new float[]{(float) unit.getScale().getX() / 100,(float) unit.getScale().getY() / 100,(float) unit.getScale().getZ() / 100};

        result[0] = new Vector3(pos[0],pos[1],-pos[2]);
        result[1] = new Vector3(rotation[0],180-rotation[1],-rotation[2]);
        result[2] = new Vector3(scale[0],scale[1],scale[2]);
        return result;
    }
}
