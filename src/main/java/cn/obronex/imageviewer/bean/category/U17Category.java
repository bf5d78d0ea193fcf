/*
 * Category with one extra name/value argument pair, both final and fixed at construction, so they
 * have no setters.
 */
package cn.obronex.imageviewer.bean.category;

public class U17Category extends Category {

    private final int argValue;
    private final String argName;

    public U17Category(String name, String iconLink, String iconVR, String argName, int argValue) {
        super(name, iconLink, iconVR);
        this.argName = argName;
        this.argValue = argValue;
    }

    public String getArgName() {
        return argName;
    }

    public int getArgValue() {
        return argValue;
    }

}
