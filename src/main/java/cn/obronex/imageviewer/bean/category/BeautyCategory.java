/*
 * Category adding content text and a per-engine boolean array, which is stored and returned as the
 * same reference.
 */
package cn.obronex.imageviewer.bean.category;

public class BeautyCategory extends Category {

    private boolean[] mEngineEnableStates;
    private String mTitle;
    private String mContent;

    /**
     * The name lives in mTitle rather than the inherited mName, so Category's toString, which
     * reads mName, never shows it.
     */
    @Override
    public String getName() {
        return mTitle;
    }

    public String getContent() {
        return mContent;
    }

    public boolean[] getEngineEnableStates() {
        return mEngineEnableStates;
    }

    @Override
    public void setName(String name) {
        mTitle = name;
    }

    public void setContent(String content) {
        mContent = content;
    }

    public void setEngineEnableStates(boolean[] engineEnableStates) {
        mEngineEnableStates = engineEnableStates;
    }


}
