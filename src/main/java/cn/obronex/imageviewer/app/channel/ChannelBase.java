/*
 * Abstract channel: subclasses open their section and fill a RecyclerView, and section holds the
 * text that ChannelItemView shows as its title.
 */
package cn.obronex.imageviewer.app.channel;

import android.support.v7.widget.RecyclerView;

public abstract class ChannelBase {
    private String section;

    public abstract void openSection();

    public abstract void loadContent(RecyclerView recyclerView);

    public void setSection(String section) {
        this.section = section;
    }

    public String getSection() {
        return section;
    }

}
