/*
 * Base for the category beans: a common name and four icon strings with plain getters and setters,
 * which subclasses extend with their own fields.
 */
package cn.obronex.imageviewer.bean.category;

public abstract class Category {

    protected String mName;
    protected String mIconLink;
    protected String mIconBig;
    protected String mIconVR;
    protected String mIconVRBig;

    /**
     * Leaves every field null; subclasses using it fill values through the setters.
     */
    protected Category(){}

    /**
     * Sets only the name, icon link and VR icon; the two big icons stay null until their setters
     * run.
     */
    protected Category(String name, String iconLink, String iconVR) {
        mName = name;
        mIconLink = iconLink;
        mIconVR = iconVR;
    }

    public String getIconBig() {
        return mIconBig;
    }

    public String getIconLink() {
        return mIconLink;
    }

    public String getIconVR() {
        return mIconVR;
    }

    public String getIconVRBig() {
        return mIconVRBig;
    }

    public String getName() {
        return mName;
    }

    public void setIconBig(String iconBig) {
        mIconBig = iconBig;
    }

    public void setIconLink(String iconLink) {
        mIconLink = iconLink;
    }

    public void setIconVR(String iconVR) {
        mIconVR = iconVR;
    }

    public void setIconVRBig(String iconVRBig) {
        mIconVRBig = iconVRBig;
    }

    public void setName(String name) {
        mName = name;
    }

    /**
     * Only the name and icon link appear; the other icon fields are left out.
     */
    @Override
    public String toString() {
        return "Category{" +
                "mName='" + mName + '\'' +
                ", mIconLink='" + mIconLink + '\'' +
                '}';
    }
}
