package cn.obronex.imageviewer.app.browser;

/**
 * Told which page element a long stare selected.
 */
public interface SelectionListener {
    void onItemSelected(BrowserItem item);
}
