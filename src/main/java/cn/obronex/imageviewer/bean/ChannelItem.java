package cn.obronex.imageviewer.bean;

/**
 * Plain mutable record for one channel entry. It holds a title, a section string and four icon URL
 * strings: a normal and a big icon, plus a VR and a big VR variant. Every field starts null and
 * has its own getter and setter.
 */
public class ChannelItem {
    private String mIconBigUrl;
    private String mIconUrl;
    private String mIconVR;
    private String mIconVRBig;
    private String mSection;
    private String mTitle;

    public String getIconBigUrl() {
        return mIconBigUrl;
    }

    public void setIconBigUrl(String iconBigUrl) {
        mIconBigUrl = iconBigUrl;
    }

    public String getIconUrl() {
        return mIconUrl;
    }

    public void setIconUrl(String iconUrl) {
        mIconUrl = iconUrl;
    }

    public String getIconVR() {
        return mIconVR;
    }

    public void setIconVR(String iconVR) {
        mIconVR = iconVR;
    }

    public String getIconVRBig() {
        return mIconVRBig;
    }

    public void setIconVRBig(String iconVRBig) {
        mIconVRBig = iconVRBig;
    }

    public String getSection() {
        return mSection;
    }

    public void setSection(String section) {
        mSection = section;
    }

    public String getTitle() {
        return mTitle;
    }

    public void setTitle(String title) {
        mTitle = title;
    }
}
