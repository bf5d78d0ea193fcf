/*
 * Holds a model's position, rotation and scale vectors alongside a model matrix built from them,
 * and keeps the two in step. Methods that edit the vectors call calculate() to rebuild the matrix.
 * rotateAbsolute works the other way: it edits the matrix directly, then calls calculateToData()
 * to read the vectors back out. reset() reloads the vectors from the default data, which each
 * public constructor assigns before calling it. A separate file scale factor is stored and copied
 * alongside the transform.
 */
package cn.obronex.vr.runscene.node;

import cn.obronex.vr.runscene.math.PlaybackState;
import cn.obronex.vr.runscene.math.RSMatrix4;
import cn.obronex.vr.runscene.math.Vector3;

/**
 * 模型的变换
 */
public class ModelTransform {

    /**
     * 模型的大小位置旋转信息
     */
    public static class TransformData {

        /**
         * Nine values in the order position x,y,z, rotation x,y,z, scale x,y,z; reset() reads them
         * back by exactly these indices.
         */
        float[] values;

        public TransformData(float px, float py, float pz, float rx, float ry, float rz, float sx, float sy, float sz) {
            values = new float[]{px, py, pz, rx, ry, rz, sx, sy, sz};
        }

        public float[] getValues() {
            return values;
        }

    }

    /**
     * 偏移量
     */
    protected Vector3 mPosition = new Vector3();

    /**
     * 旋转角度
     */
    protected Vector3 mRotation = new Vector3();

    /**
     * 缩放比例
     */
    protected Vector3 mScale = new Vector3();

    /**
     * 转换后的矩阵
     */
    protected RSMatrix4 mModelMatrix = new RSMatrix4();

    //原数据
    protected TransformData mDefaultData;

    /**
     * Defaults to 1; it is only carried along by copy() and set() and read by getfileScale() and
     * getFileScaleRestoreMatrix().
     */
    float mfileScale = 1;

    /**
     * Leaves mDefaultData null, so reset() must not run on such an instance until it is assigned;
     * copy() uses this constructor and fills every field itself.
     */
    protected ModelTransform() {
        super();
    }

    public ModelTransform(TransformData data) {
        mDefaultData = data;
        reset();
    }

    /**
     * Width and height become the x and y scale, with z scale 1 and zero position and rotation.
     */
    public ModelTransform(float defaultW, float defaultH) {
        mDefaultData = new TransformData(0, 0, 0, 0, 0, 0, defaultW, defaultH, 1);
        reset();
    }

    public void addPosition(float px, float py, float pz) {
        mPosition.add(px, py, pz);
        calculate();
    }

    public void addScaleAbsolute(float sx, float sy, float sz) {
        mScale.add(sx, sy, sz);
        calculate();
    }

    /**
     * The y rotation component is passed first, then x, then z, matching calculateToData, which
     * stores pitch in x, yaw in y and roll in z.
     */
    public void calculate() {
        mModelMatrix.idt();
        PlaybackState pose = new PlaybackState();
        pose.set(mRotation.y, mRotation.x, mRotation.z);
        mModelMatrix.set(mPosition, pose, mScale);
    }

    /**
     * Recovers the vectors from the matrix. Each axis scale is measured as the world length of a
     * unit segment along that local axis (getSX and the others). The matrix copy is then scaled by
     * the inverse so only rotation and translation remain, and those are read out. Example: with
     * scale (2,3,1), the x segment from -0.5 to 0.5 maps to length 2, so the x axis is multiplied
     * by 1/2. An axis with zero scale makes the divisor zero.
     */
    public void calculateToData() {
        Vector3 position = new Vector3();
        Vector3 rotation = new Vector3();
        Vector3 scale = new Vector3();
        // Works on a copy so mModelMatrix keeps its scale.
        RSMatrix4 mtx = mModelMatrix.cpy();
        scale.set(getSX(), getSY(), getSZ());
        mtx.scale(1 / scale.x, 1 / scale.y, 1 / scale.z);
        PlaybackState pose = new PlaybackState();
        mtx.getRotation(pose, true);
        rotation.set(pose.getPitch(), pose.getYaw(), pose.getRoll());
        mtx.getTranslation(position);
        mPosition.set(position);
        mRotation.set(rotation);
        mScale.set(scale);
    }

    /**
     * The TransformData reference is shared with the copy, while the vectors and the matrix are
     * copied through set().
     */
    public ModelTransform copy() {
        ModelTransform trans = new ModelTransform();
        trans.mDefaultData = this.mDefaultData;
        trans.mModelMatrix.set(mModelMatrix);
        trans.mPosition.set(mPosition);
        trans.mRotation.set(mRotation);
        trans.mScale.set(mScale);
        trans.mfileScale = this.mfileScale;
        return trans;
    }

    public TransformData getDefaultData() {
        return mDefaultData;
    }

    /**
     * Extracts translation and rotation exactly as calculateToData does, then builds a fresh
     * matrix from them together with the current mScale vector.
     */
    public RSMatrix4 getFileScaleRestoreMatrix() {
        Vector3 position = new Vector3();
        Vector3 rotation = new Vector3();
        Vector3 scale = new Vector3();
        RSMatrix4 mtx = mModelMatrix.cpy();
        scale.set(getSX(), getSY(), getSZ());
        mtx.scale(1 / scale.x, 1 / scale.y, 1 / scale.z);
        PlaybackState pose = new PlaybackState();
        mtx.getRotation(pose, true);
        rotation.set(pose.getPitch(), pose.getYaw(), pose.getRoll());
        mtx.getTranslation(position);

        RSMatrix4 reset = new RSMatrix4();
        scale.scale(1 / this.mfileScale);
        reset.set(position,pose,mScale);
        return reset;
    }

    public RSMatrix4 getModelMatrix() {
        return mModelMatrix;
    }

    public Vector3 getPosition() {
        return mPosition;
    }

    public Vector3 getRotation() {
        return mRotation;
    }

    /**
     * 返回缩放值
     */
    public Vector3 getScale() {
        return mScale;
    }

    public float getScaleX() {
        return mScale.x;
    }

    public float getScaleY() {
        return mScale.y;
    }

    public float getfileScale() {
        return mfileScale;
    }

    /**
     * Discards every add, scale, translate or rotate change made since the last reset; both public
     * constructors call it.
     */
    public void reset() {
        float[] values = mDefaultData.getValues();
        mPosition.set(values[0], values[1], values[2]);
        mRotation.set(values[3], values[4], values[5]);
        mScale.set(values[6], values[7], values[8]);
        calculate();
    }

    /**
     * Rotates the existing matrix about y, then x, then z, so the result composes with the current
     * orientation instead of replacing it. Because rotations do not commute, changing this order
     * changes the result. calculateToData then syncs the vectors to the new matrix.
     */
    public void rotateAbsolute(float ax, float ay, float az) {
        mModelMatrix.rotate(0, 1, 0, ay);
        mModelMatrix.rotate(1, 0, 0, ax);
        mModelMatrix.rotate(0, 0, 1, az);
        calculateToData();
    }

    /**
     * Multiplies per component, so a factor of 1 keeps an axis and 0 collapses it;
     * addScaleAbsolute adds instead, and setScaleAbsolute replaces.
     */
    public void scaleAbsolute(float sx, float sy, float sz) {
        mScale.multiply(sx, sy, sz);
        calculate();
    }

    /**
     * Shares mDefaultData the same way copy() does, and returns this so calls can be chained.
     */
    public ModelTransform set(ModelTransform trans) {
        mDefaultData = trans.mDefaultData;
        mModelMatrix.set(trans.mModelMatrix);
        mPosition.set(trans.mPosition);
        mRotation.set(trans.mRotation);
        mScale.set(trans.mScale);
        mfileScale = trans.mfileScale;
        return this;
    }

    public void setFileScale(float mScale) {
        this.mfileScale = mScale;
    }

    public void setScaleAbsolute(float sx, float sy, float sz) {
        mScale.set(sx, sy, sz);
        calculate();
    }

    @Override
    public String toString() {
        String position = mPosition.x + " " + mPosition.y + " " + mPosition.z;
        String rotation = mRotation.x + " " + mRotation.y + " " + mRotation.z;
        String mScale = this.mScale.x + " " + this.mScale.y + " " + this.mScale.z;
        return "{ position: " + position + ";rotation\uff1a" + rotation + ";scale\uff1a" + mScale + " }";
    }

    public void translateAbsolute(float tx, float ty, float tz) {
        mPosition.add(tx, ty, tz);
        calculate();
    }

    /**
     * Maps the points at x=-0.5 and x=+0.5 through the matrix and returns their distance. That
     * length reflects the x scale and is unaffected by translation and rotation.
     */
    private float getSX() {
        Vector3 l1 = new Vector3(-0.5f, 0, 0);
        Vector3 r1 = new Vector3(0.5f, 0, 0);
        return l1.mul(mModelMatrix).dst(r1.mul(mModelMatrix));
    }

    private float getSY() {
        Vector3 d1 = new Vector3(0, -0.5f, 0);
        Vector3 u1 = new Vector3(0, 0.5f, 0);
        return d1.mul(mModelMatrix).dst(u1.mul(mModelMatrix));
    }

    private float getSZ() {
        Vector3 d1 = new Vector3(0, 0, -0.5f);
        Vector3 u1 = new Vector3(0, 0, 0.5f);
        return d1.mul(mModelMatrix).dst(u1.mul(mModelMatrix));
    }
}
