/*
 * Holds the three parts of one page section as parseModules builds them: title data, content
 * loader and button data. The fields are final and set once by the constructor, and the button
 * part may be null.
 */
package cn.obronex.imageviewer.app.modules;

public class ModuleGroup {
    private final ContentGroup titleModule;
    private final ContentLoader contentModule;
    private final ContentHolder buttonModule;

    public ModuleGroup(ContentGroup titleModule, ContentLoader contentModule, ContentHolder buttomModule) {
        this.titleModule = titleModule;
        this.contentModule = contentModule;
        this.buttonModule = buttomModule;
    }

    public ContentGroup getTitleModule() {
        return titleModule;
    }

    public ContentLoader getContentModule() {
        return contentModule;
    }

    public ContentHolder getButtonModule() {
        return buttonModule;
    }
}
