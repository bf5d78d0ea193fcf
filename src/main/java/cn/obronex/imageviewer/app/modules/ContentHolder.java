/*
 * Holds a title and an array of Entry rows, each a name, a detail line and a Refreshable action.
 * Setters store values as given, and getEntries returns that same array.
 */
package cn.obronex.imageviewer.app.modules;

public class ContentHolder {

    public static class Entry {
        public final String name;
        public final String detail;
        public final Refreshable action;

        public Entry(String name, String detail, Refreshable action) {
            this.name = name;
            this.detail = detail;
            this.action = action;
        }
    }

    private String title;
    private Entry[] entries;

    public void setTitle(String title) {
        this.title = title;
    }

    public void setEntries(Entry[] entries) {
        this.entries = entries;
    }

    public Entry[] getEntries() {
        return entries;
    }

    public String getTitle() {
        return title;
    }

}
