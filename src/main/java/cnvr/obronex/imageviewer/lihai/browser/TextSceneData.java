/*
 * Scene data for a text page: a named PageScene that keeps one text string, set through
 * createPage.
 */
package cnvr.obronex.imageviewer.lihai.browser;

import cnvr.obronex.imageviewer.lihai.page.route.PageScene;

public class TextSceneData extends PageScene {
    String text;

    public TextSceneData(String name) {
        super(name);
    }

    public void createPage(String text) {
        this.text = text;
    }
}
