/*
 * Turns a JSON text into a list of scale-strategy units, one for each entry of the parsed
 * ScaleStrategyList and in the same order. JsonUtils.fromJson fills the ScaleStrategyJson bean
 * tree, then each entry is copied into a ScaleStrategyUnit. Each unit gets a new PictureFactory
 * set up from the entry's scale block, plus optional model and picture-source limit arrays built
 * from the modelsize and picsrcsize blocks. A limit array that fails isNotNull is replaced by
 * null, so callers see either a checked four-value limit or null.
 */
package cnvr.obronex.imageviewer.lihai.vrt3.sclae_strategy;

import cn.obronex.vr.render.texture.PictureFactory;
import cn.obronex.vr.runscene.utils.JsonUtils;

import java.util.ArrayList;
import java.util.List;

public class ScaleStrategyGet {
    /**
     * Returns true only when slots 0 and 1 (width, height) are non-zero and no slot is negative.
     * For example, {100, 50, 0, 0.1} passes because zero tolerances are allowed, {0, 50, 1, 1}
     * fails, and {100, 50, -1, 0} fails. Callers always pass four-element arrays, so indexes 0 and
     * 1 exist.
     */
    private boolean isNotNull(float[] modelLimit) {
        if (modelLimit[0] == 0 || modelLimit[1] == 0)
            return false;
        for (int i = 0; i < modelLimit.length; i++) {
            if (modelLimit[i] < 0)
                return false;
        }
        return true;
    }

    public List<ScaleStrategyUnit> getScaleStrategySelector(String jsonStr) {
        ScaleStrategyJson scaleStrategyBean = JsonUtils.fromJson(ScaleStrategyJson.class, jsonStr);
        List<ScaleStrategyJson.ScaleStrategyListBean> scaleStrategyList = scaleStrategyBean.getScaleStrategyList();

        List<ScaleStrategyUnit> scaleStrategyUnits = new ArrayList<>();

        ScaleStrategyJson.ScaleStrategyListBean scaleStrategyJson;
        ScaleStrategyUnit scaleStrategy;
        // Entries are read by index, so the output list has one unit per entry in JSON order, and
        // an empty list gives an empty result.
        for (int i = 0; i < scaleStrategyList.size(); i++) {
            scaleStrategyJson = scaleStrategyList.get(i);
            scaleStrategy = new ScaleStrategyUnit();

            {
                // Every unit gets its own PictureFactory, so the setters below never change
                // another unit's object.
                PictureFactory scaleStrategy1 = new PictureFactory();
                scaleStrategy.mImageScaleStrategy = scaleStrategy1;
            }

            ScaleStrategyJson.ScaleStrategyListBean.ModelsizeBean modelsize = scaleStrategyJson.getModelsize();
            if (modelsize != null) {
                // The doubles are narrowed to float in the order width, height, widthdev,
                // heightdev. When modelsize is absent, mModelLimitWH keeps its default of null.
                scaleStrategy.mModelLimitWH = new float[]{(float) (modelsize.getWidth()), (float) modelsize.getHeight(), (float) (modelsize.getWidthdev()), (float) (modelsize.getHeightdev())};
                // An invalid array such as {0, 0, 0, 0} from a block with no numbers set is turned
                // into null rather than kept.
                if (!isNotNull(scaleStrategy.mModelLimitWH)) {
                    scaleStrategy.mModelLimitWH = null;
                }
            }

            ScaleStrategyJson.ScaleStrategyListBean.PicsrcsizeBean picsrcsize = scaleStrategyJson.getPicsrcsize();
            if (picsrcsize != null) {
                scaleStrategy.mPicSrcLimitWH = new float[]{(float) (picsrcsize.getWidth()), (float) picsrcsize.getHeight(), (float) (picsrcsize.getWidthdev()), (float) (picsrcsize.getHeightdev())};
                if (!isNotNull(scaleStrategy.mPicSrcLimitWH)) {
                    scaleStrategy.mPicSrcLimitWH = null;
                }
            }

            ScaleStrategyJson.ScaleStrategyListBean.ScaleBean scaleBean = scaleStrategyJson.getScale();
            // The scale fields map as follows: type to setMode, selecttype to setFrameIndex,
            // modelw and modelh to a two-element bounds array, sizew and sizeh to setSize, simple
            // to setCount, and percent, narrowed to float, to setScale.
            scaleStrategy.mImageScaleStrategy.setMode(scaleBean.getType());
            scaleStrategy.mImageScaleStrategy.setFrameIndex(scaleBean.getSelecttype());
            scaleStrategy.mImageScaleStrategy.setBounds(new float[]{(float) (scaleBean.getModelw()), (float) scaleBean.getModelh()});
            scaleStrategy.mImageScaleStrategy.setSize(scaleBean.getSizew(), scaleBean.getSizeh());
            scaleStrategy.mImageScaleStrategy.setCount(scaleBean.getSimple());
            scaleStrategy.mImageScaleStrategy.setScale((float) scaleBean.getPercent());

            scaleStrategyUnits.add(scaleStrategy);
        }
        return scaleStrategyUnits;
    }

    /**
     * As a non-static inner class, each unit keeps a reference to the ScaleStrategyGet that made
     * it. getScaleStrategySelector fills its fields directly, and the getters return the stored
     * arrays themselves.
     */
    public class ScaleStrategyUnit {
        protected PictureFactory mImageScaleStrategy;    //缩放策略
        public float[] mModelLimitWH;//四个参数依次为 模型的标准宽, 标准高 ,宽的容差比例,高的容差比例
        protected float[] mPicSrcLimitWH;//四个参数依次为 图片源的标准宽, 标准高 ,宽的容差比例,高的容差比例

        public PictureFactory getImageScaleStrategy() {
            return mImageScaleStrategy;
        }

        public float[] getModelLimitWH() {
            return mModelLimitWH;
        }

        public float[] getPicSrcLimitWH() {
            return mPicSrcLimitWH;
        }
    }
}
