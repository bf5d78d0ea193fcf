package cn.obronex.imageviewer.app.browser;

/**
 * Receives what a browser view asks of the keyboard: a focused field to edit, or a text (such as a
 * video link) to show.
 */
public interface InputController {
    void setInputCallback(InputCallback callback);

    void setSearchText(String text);
}
