/*
 * A bean tree for the scale-strategy JSON. The root holds ScaleStrategyList, and each entry holds
 * a modelsize, a picsrcsize and a scale block. The classes only store values through getters and
 * setters and check nothing. A block that is never set stays null, and a number that is never set
 * stays 0. ScaleStrategyGet reads the tree and turns the size blocks into four-float limit arrays
 * and the scale block into PictureFactory settings. The toString methods build labelled text for
 * each block, using the field values unchanged.
 */
package cnvr.obronex.imageviewer.lihai.vrt3.sclae_strategy;

import java.util.List;

public class ScaleStrategyJson {
    /**
     * getScaleStrategySelector reads this list's size with no null check, so its input is expected
     * to contain the list.
     */
    private List<ScaleStrategyListBean> ScaleStrategyList;

    public List<ScaleStrategyListBean> getScaleStrategyList() {
        return ScaleStrategyList;
    }

    public void setScaleStrategyList(List<ScaleStrategyListBean> ScaleStrategyList) {
        this.ScaleStrategyList = ScaleStrategyList;
    }

    /**
     * One strategy entry. Its three blocks are read independently: either size block may be
     * missing, while the scale block is read without a check by getScaleStrategySelector.
     */
    public static class ScaleStrategyListBean {
        private ModelsizeBean modelsize;
        private PicsrcsizeBean picsrcsize;
        private ScaleBean scale;

        public ModelsizeBean getModelsize() {
            return modelsize;
        }

        public PicsrcsizeBean getPicsrcsize() {
            return picsrcsize;
        }

        public ScaleBean getScale() {
            return scale;
        }

        public void setModelsize(ModelsizeBean modelsize) {
            this.modelsize = modelsize;
        }

        public void setPicsrcsize(PicsrcsizeBean picsrcsize) {
            this.picsrcsize = picsrcsize;
        }

        public void setScale(ScaleBean scale) {
            this.scale = scale;
        }

        @Override
        public String toString() {
            // modelsize is dereferenced explicitly, so this needs it to be set. picsrcsize and
            // scale go through string concatenation, which prints a null block as "null".
            return modelsize.toString()+"\n"+picsrcsize+"\n"+scale;
        }

        /**
         * Model size block. width, height, widthdev and heightdev become slots 0 to 3 of
         * mModelLimitWH in that order. A zero width or height, or any negative value, makes the
         * consumer drop the whole block.
         */
        public static class ModelsizeBean {
            private double height;
            private double width;
            private double widthdev;
            private double heightdev;

            /**
             * Getters return doubles, and the consumer narrows them to float.
             */
            public double getHeight() {
                return height;
            }

            public double getWidth() {
                return width;
            }

            public double getWidthdev() {
                return widthdev;
            }

            public double getHeightdev() {
                return heightdev;
            }

            public void setHeight(double height) {
                this.height = height;
            }

            public void setWidth(double width) {
                this.width = width;
            }

            public void setWidthdev(double widthdev) {
                this.widthdev = widthdev;
            }

            public void setHeightdev(double heightdev) {
                this.heightdev = heightdev;
            }

            @Override
            public String toString() {
                // The text lists width before height, which is not the order the fields are
                // declared in.
                return "模型尺寸{" +
                        "宽=" + width +
                        ", 高=" + height +
                        ", 宽容差=" + widthdev +
                        ", 高容差=" + heightdev +
                        '}';
            }
        }

        /**
         * Picture-source size block, with the same layout and the same validity rule as
         * ModelsizeBean. It feeds mPicSrcLimitWH.
         */
        public static class PicsrcsizeBean {
            private double height;
            private double width;
            private double widthdev;
            private double heightdev;

            public double getHeight() {
                return height;
            }

            public double getWidth() {
                return width;
            }

            public double getWidthdev() {
                return widthdev;
            }

            public double getHeightdev() {
                return heightdev;
            }

            public void setHeight(double height) {
                this.height = height;
            }

            public void setWidth(double width) {
                this.width = width;
            }

            public void setWidthdev(double widthdev) {
                this.widthdev = widthdev;
            }

            public void setHeightdev(double heightdev) {
                this.heightdev = heightdev;
            }

            @Override
            public String toString() {
                // The label differs from ModelsizeBean, so printed output shows which of the two
                // blocks a line came from.
                return "图片尺寸{" +
                        "宽=" + width +
                        ", 高=" + height +
                        ", 宽容差=" + widthdev +
                        ", 高容差=" + heightdev +
                        '}';
            }
        }

        /**
         * Scale block. The int fields sizew, sizeh, simple, type and selecttype reach
         * PictureFactory unchanged. percent, modelw and modelh are doubles that the consumer
         * narrows to float.
         */
        public static class ScaleBean {
            private double percent;
            private int simple;
            private int type;
            private int selecttype;
            private double modelw;
            private int sizew;
            private double modelh;
            private int sizeh;

            public double getPercent() {
                return percent;
            }

            public int getSimple() {
                return simple;
            }

            public int getType() {
                return type;
            }

            public int getSelecttype() {
                return selecttype;
            }

            public double getModelw() {
                return modelw;
            }

            public int getSizew() {
                return sizew;
            }

            public double getModelh() {
                return modelh;
            }

            public int getSizeh() {
                return sizeh;
            }

            public void setPercent(double percent) {
                this.percent = percent;
            }

            public void setSimple(int simple) {
                this.simple = simple;
            }

            public void setType(int type) {
                this.type = type;
            }

            public void setSelecttype(int selecttype) {
                this.selecttype = selecttype;
            }

            public void setModelw(double modelw) {
                this.modelw = modelw;
            }

            public void setSizew(int sizew) {
                this.sizew = sizew;
            }

            public void setModelh(double modelh) {
                this.modelh = modelh;
            }

            public void setSizeh(int sizeh) {
                this.sizeh = sizeh;
            }

            @Override
            public String toString() {
                // The labels follow their own order rather than field order, and every field is
                // printed.
                return "缩放{" +
                        "类型=" + type +
                        ", 尺寸宽=" + sizew +
                        ", 尺寸高=" + sizeh +
                        ", 缩放倍数=" + simple +
                        ", 缩放比例=" + percent +
                        ", 选择类型=" + selecttype +
                        ", 模型尺寸宽=" + modelw +
                        ", 模型尺寸高=" + modelh +
                        '}';
            }
        }
    }
}
