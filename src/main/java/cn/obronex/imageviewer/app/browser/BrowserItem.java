package cn.obronex.imageviewer.app.browser;

/**
 * A page element hit by a long press: the WebView hit-test type and its extra (link or image URL).
 */
public class BrowserItem {
    private final int index;
    private final String text;

    public BrowserItem(int index, String text) {
        this.index = index;
        this.text = text;
    }

    public int getIndex() {
        return index;
    }

    public String getText() {
        return text;
    }
}
