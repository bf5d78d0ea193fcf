/*
 * Single entry point for link lookups, forwarding every call to one LinkSource chosen when the
 * instance is first built. The debug preference selects the remote debug source, otherwise the
 * cached source is used, and setSource can swap the source at runtime.
 */
package cn.obronex.imageviewer.links;

import android.content.Context;

import cn.obronex.imageviewer.config.PrefsUtil;

public class LinksManager {

    private static LinksManager instance;
    private Context context;
    private LinkSource source;

    private LinksManager(Context context) {
        this.context = context.getApplicationContext();
        boolean isDebug = PrefsUtil.getBoolean(this.context, "prefs_debug_setting_content_debug", false);
        if (!isDebug) {
            source = new CachedLinkSource(this.context);
        } else {
            source = new RemoteLinkSource(this.context);
        }
    }

    /**
     * The first call creates the instance from the given context's application context; later
     * calls ignore their argument.
     */
    public static LinksManager getInstance(Context context) {
        if (instance == null) {
            instance = new LinksManager(context);
        }

        return instance;
    }

    public String getLink(String name) {
        return source.getLink(name);
    }

    public void refresh() {
        source.refresh();
    }

    public void setSource(LinkSource source) {
        this.source = source;
    }

    public boolean hasLinks() {
        return source.hasLinks();
    }
}
