package cn.obronex.imageviewer.bean;

/**
 * getType returns the same value for every instance, so only the title distinguishes entries.
 */
public class SearchHistoryBean {
    @Deprecated
    private final String mType;
    private final String mTitle;

    public SearchHistoryBean(String type, String title) {
        // The type argument is ignored; the type is always empty.
        this.mType = "";
        this.mTitle = title;
    }

    public String getTitle() {
        return mTitle;
    }

    public String getType() {
        return mType;
    }
}
