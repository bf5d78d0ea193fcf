/*
 * Builds a model transform from a UnityInfo with the same conversion as
 * TransFactory.unityToMatrixOnNode: Z position negated, Y angle 180 minus the input, Z angle
 * negated and scale divided by 100. It fills the inherited matrix and the separate position,
 * rotation and scale fields. It also stores the same nine values in mDefaultData.
 */
package cn.obronex.vr.runscene.bean;

import cn.obronex.vr.runscene.bean.trans.UnityInfo;
import cn.obronex.vr.runscene.node.ModelTransform;

public class UnityTransData extends ModelTransform {
    public UnityTransData(UnityInfo unit){
        float[] pos = new float[]{(float)unit.getPosition().getX(),(float) unit.getPosition().getY(), (float) unit.getPosition().getZ()};
        float[] rotation = new float[]{(float)unit.getRotation().getX(),(float) unit.getRotation().getY(), (float) unit.getRotation().getZ()};
        float[] scale = new float[]{(float) unit.getScale().getX() / 100,(float) unit.getScale().getY() / 100,(float) unit.getScale().getZ() / 100};

        // setToTranslation discards whatever the inherited matrix held before, and the rotations
        // and scale are then multiplied on.
        mModelMatrix.setToTranslation(pos[0],pos[1],-pos[2]);
        mModelMatrix.rotate(0f, 1f, 0f, -rotation[1] + 180);
        mModelMatrix.rotate(1f, 0f, 0f, rotation[0]);
        mModelMatrix.rotate(0f, 0f, 1f, -rotation[2]);
        mModelMatrix.scale(scale[0],scale[1],scale[2]);

        mPosition.set(pos[0],pos[1],-pos[2]);
        mRotation.set(rotation[0],-rotation[1] + 180,-rotation[2]);
        mScale.set(scale[0],scale[1],scale[2]);

        mDefaultData = new TransformData(pos[0],pos[1],-pos[2],rotation[0],-rotation[1] + 180,-rotation[2],scale[0],scale[1],scale[2]);
    }
}
