package cnvr.obronex.imageviewer.lihai.render.texture;

import cn.obronex.vr.runscene.util.MatrixUtils;

/**
 * 贴图绘制共用的数据
 */
public class TextureCache {
    /**
     * 单位矩阵: 不随视角移动的贴图 (如星空) 用它代替观察投影矩阵
     */
    public static final float[] identityMatrix = MatrixUtils.newMatrix();
}
