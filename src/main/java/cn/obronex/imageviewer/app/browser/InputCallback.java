package cn.obronex.imageviewer.app.browser;

/**
 * Edits the text field a page has focused, on behalf of the VR keyboard.
 */
public interface InputCallback {
    void setInputContent(String text);

    void finishInput();

    void cancelInput();

    String getTotalText();
}
