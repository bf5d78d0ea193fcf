/*
 * Builds a ModelTransform either from a PieceInfo's position, rotation and scale or from an
 * existing model matrix. The PieceInfo path writes converted values, keeps them as the default
 * TransformData and calls calculate to build the matrix; the matrix path goes the other way
 * through calculateToData. PartBuilder uses the PieceInfo form and ContainerNode the matrix form.
 */
package cn.obronex.vr.runscene.node;

import cn.obronex.vr.runscene.bean.PieceInfo;
import cn.obronex.vr.runscene.bean.trans.Position;
import cn.obronex.vr.runscene.bean.trans.Rotation;
import cn.obronex.vr.runscene.bean.trans.Scale;
import cn.obronex.vr.runscene.math.RSMatrix4;

public class PieceTransData extends ModelTransform {


    protected PieceTransData() {
    }

    public PieceTransData(PieceInfo piece, float fileScale) {
        setFileScale(fileScale);

        Position position = piece.getPosition();
        // Negates z position, negates y rotation and adds 180, and negates z rotation. For
        // example, with mfileScale 1, position (1,2,3), rotation (10,20,30) and scale (2,2,2)
        // become (1,2,-3), (10,160,-30) and (2,2,2).
        float[] vector3 = {(float) position.getX(), (float) position.getY(), -(float) position.getZ()};

        Rotation rotation = piece.getRotation();
        float[] v4 = {(float) rotation.getX(), -(float) rotation.getY() + 180, -(float) rotation.getZ()};

        Scale scale = piece.getScale();
        float[] scales = {(float) scale.getX() * mfileScale, (float) scale.getY() * mfileScale, (float) scale.getZ() * mfileScale};

        mPosition.set(vector3[0], vector3[1], vector3[2]);
        mRotation.set(v4[0], v4[1], v4[2]);
        mScale.set(scales[0], scales[1], scales[2]);
        mDefaultData = new TransformData(vector3[0], vector3[1], vector3[2], v4[0], v4[1], v4[2], scales[0], scales[1], scales[2]);

        calculate();
    }

    public PieceTransData(RSMatrix4 modelMatrix) {
        mModelMatrix.set(modelMatrix);
        calculateToData();
    }

    @Override
    public RSMatrix4 getModelMatrix() {
        return super.getModelMatrix();
    }

    @Override
    public float getScaleX() {
        return super.getScaleX();
    }

    @Override
    public float getScaleY() {
        return super.getScaleY();
    }

    @Override
    public void rotateAbsolute(float pitchDegrees, float yawDegrees, float rollDegrees) {
        // Adds to the current rotation and rebuilds the matrix; for example, (10,0,0) plus (5,0,0)
        // gives (15,0,0).
        mRotation.add(pitchDegrees, yawDegrees, rollDegrees);
        calculate();
    }
}
