/*
 * Category shaped like VRCategory: its constructor also stores a type string, which has no fixed
 * set of values here, and the big VR icon.
 */
package cn.obronex.imageviewer.bean.category;

public class VideoSectionCategory extends Category {

    private String mType;

    public VideoSectionCategory(String name, String iconLink, String iconVR, String type, String iconVRBig) {
        super(name, iconLink, iconVR);
        mType = type;
        setIconVRBig(iconVRBig);
    }

    public String getType() {
        return mType;
    }

    public void setType(String type) {
        mType = type;
    }

}
