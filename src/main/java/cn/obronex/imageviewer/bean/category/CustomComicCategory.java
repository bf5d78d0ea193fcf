package cn.obronex.imageviewer.bean.category;

/**
 * A comic category; its type is the key its comic list is loaded by.
 */
public class CustomComicCategory extends Category {

    private String mType;

    public CustomComicCategory(String name, String iconLink, String iconVR, String type) {
        super(name, iconLink, iconVR);
        mType = type;
    }

    public String getType() {
        return mType;
    }
}
