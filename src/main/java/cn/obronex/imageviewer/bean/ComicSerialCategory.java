package cn.obronex.imageviewer.bean;

import cn.obronex.imageviewer.bean.category.Category;

/**
 * Category that adds a type string. The three constants are fully qualified strings that can serve
 * as type values, but setType accepts any string without checking it.
 */
public class ComicSerialCategory extends Category {
    public static final String SERIAL_FINISH = "cn.obronex.imageviewer.bean.ComicSerialCategory.SERIAL_FINISH";
    public static final String SERIAL_SERIAL = "cn.obronex.imageviewer.bean.ComicSerialCategory.SERIAL_SERIAL";
    public static final String SERIAL_HOT = "cn.obronex.imageviewer.bean.ComicSerialCategory.SERIAL_HOT";

    private String mType;

    public String getType() {
        return mType;
    }

    public void setType(String type) {
        mType = type;
    }
}
