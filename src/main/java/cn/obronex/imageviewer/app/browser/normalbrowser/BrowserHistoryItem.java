package cn.obronex.imageviewer.app.browser.normalbrowser;

/**
 * A site of the 2-D browser: a visited page, a search, or a start-page tile. Link and icon each
 * have two getters.
 */
public class BrowserHistoryItem {

    private final String link;
    private final String icon;
    private final String title;

    public BrowserHistoryItem(String link, String icon, String title) {
        this.link = link;
        this.icon = icon;
        this.title = title;
    }

    public String getLink() {
        return link;
    }

    public String getUrl() {
        return link;
    }

    public String getIcon() {
        return icon;
    }

    public String getCover() {
        return icon;
    }

    public String getTitle() {
        return title;
    }
}
