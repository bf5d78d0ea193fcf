/*
 * Category with a type string and a big VR icon, both set at construction.
 */
package cn.obronex.imageviewer.bean.category;

public class VRCategory extends Category {

    public final static String TYPE_IMAGE_3D = "image_3d";
    public final static String TYPE_IMAGE_PANO = "image_pano";
    public final static String TYPE_VIDEO_3D = "video_3d";
    public final static String TYPE_VIDEO_PANO = "video_pano";

    /**
     * Expected to hold one of the four TYPE_ constants, but the constructor and setType store any
     * string as given.
     */
    private String mType; //  image_3d\image_pano\video_3d\video_pano

    public VRCategory(String name, String iconLink, String iconVR, String type, String iconVRBig) {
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
