/*
 * Holds one group of content under an id: an optional icon, a subtitle, a group action, and an
 * array of QuickEntry shortcuts. The fields are plain mutable state with no validation, and
 * getItems returns the stored array itself.
 */
package cn.obronex.imageviewer.app.modules;

public class ContentGroup {

    /**
     * Immutable pairing of a shortcut label with the Refreshable it triggers.
     */
    public static class QuickEntry {
        public final String text;
        public final Refreshable action;

        public QuickEntry(String text, Refreshable action) {
            this.text = text;
            this.action = action;
        }
    }

    private String id;
    private QuickEntry[] items;
    private String icon;
    private Refreshable action;
    private String subtitle;

    public ContentGroup(String id) {
        this.id = id;
    }

    public String getId() {
        return id;
    }

    public void setAction(Refreshable action) {
        this.action = action;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public void setItems(QuickEntry[] items) {
        this.items = items;
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    public QuickEntry[] getItems() {
        return items;
    }

    public String getIcon() {
        return icon;
    }

    public Refreshable getAction() {
        return action;
    }

    public String getSubtitle() {
        return subtitle;
    }

}
