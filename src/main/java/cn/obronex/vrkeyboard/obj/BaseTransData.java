/*
 * Turns a BaseTransInfo's position, rotation and scale into this transform's matrix, its stored
 * components and its default data. Z is negated, the Y rotation is mirrored and turned by 180, the
 * Z rotation is negated, and the scale is divided by 100. The matrix is built as a translation
 * followed by rotations about Y, X and Z, then the scale. For example, a scale of 50 becomes 0.5
 * and a Y rotation of 30 becomes 150.
 */
package cn.obronex.vrkeyboard.obj;

import cn.obronex.vr.runscene.node.ModelTransform;
import cn.obronex.vrkeyboard.bean.BaseTransInfo;

public class BaseTransData extends ModelTransform {
    public BaseTransData(BaseTransInfo baseTransInfo) {
    	float[] p = new float[] {(float)baseTransInfo.getPosition().getX(),(float)baseTransInfo.getPosition().getY(),(float)baseTransInfo.getPosition().getZ()};
    	float[] r = new float[] {(float)baseTransInfo.getRotation().getX(),(float)baseTransInfo.getRotation().getY(),(float)baseTransInfo.getRotation().getZ()};
    	float[] s = new float[] {(float)baseTransInfo.getScale().getX()/100f,(float)baseTransInfo.getScale().getY()/100f,(float)baseTransInfo.getScale().getZ()/100f};
        mModelMatrix.setToTranslation(p[0], p[1], -p[2]);
        mModelMatrix.rotate(0.0f, 1.0f, 0.0f, -r[1] + 180);
        mModelMatrix.rotate(1.0f, 0.0f, 0.0f, r[0]);
        mModelMatrix.rotate(0.0f, 0.0f, 1.0f, -r[2]);
        mModelMatrix.scale(s[0], s[1], s[2]);
        
        mPosition.set(p[0], p[1], -p[2]);
        mRotation.set(-r[1] + 180, r[0], -r[2]);
        mScale.set(s[0], s[1], s[2]);
        
        this.mDefaultData = new TransformData(p[0], p[1], -p[2], -r[1] + 180, r[0], -r[2], s[0], s[1], s[2]);
        
    }
}
