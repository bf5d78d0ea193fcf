/*
 * Stores bookmarks, each keyed by a distinction string, and rebuilds them into a folder tree whose
 * root loadRootEntry returns. getInstance hands out one shared instance built from the application
 * context.
 */
package cn.obronex.imageviewer.database;

import android.content.Context;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Wraps BookmarkStore. Each call opens it, does one operation and closes it, so no connection
 * stays open between calls. The calls are synchronized, because the browser calls them from the
 * UI and io threads and one call's close would end another's query.
 */
public class ComicStore {

    private static volatile ComicStore instance;

    private cn.obronex.imageviewer.bookmark.BookmarkStore dao;

    public ComicStore(Context context) {
        dao = new cn.obronex.imageviewer.bookmark.BookmarkStore(context.getApplicationContext());
    }

    public static ComicStore getInstance(Context context) {
        if (instance == null) {
            synchronized (CollectionStore.class) {
                if (instance == null) {
                    instance = new ComicStore(context);
                }
            }
        }
        return instance;
    }


    /**
     * Builds the tree in two passes over the flat list. The first groups every item under its
     * parent id and picks the folder with no parent as the root; if several folders lack a parent
     * the last one read wins, and if none does the method returns null. The second gives each
     * folder its list of children, or null when no item names it as parent. For example, root r,
     * folder f under r and bookmark b under f give r the children [f] and f the children [b].
     */
    public synchronized cn.obronex.imageviewer.bookmark.BookmarkFolder loadRootEntry() {
        dao.open();
        List<cn.obronex.imageviewer.bookmark.BookmarkItem> all = dao.getAll();
        dao.close();
        Map<String, List<cn.obronex.imageviewer.bookmark.BookmarkItem>> parentToChildren = new HashMap<>();
        List<cn.obronex.imageviewer.bookmark.BookmarkFolder> folders = new ArrayList<>();
        cn.obronex.imageviewer.bookmark.BookmarkFolder root = null;
        for (int i = 0; i < all.size(); i++) {
            cn.obronex.imageviewer.bookmark.BookmarkItem item = all.get(i);
            if (item instanceof cn.obronex.imageviewer.bookmark.BookmarkFolder) {
                folders.add((cn.obronex.imageviewer.bookmark.BookmarkFolder) item);
            }
            String parentId = item.getParentId();
            // Children keep the order that getAll returned them in.
            if (parentId != null) {
                List<cn.obronex.imageviewer.bookmark.BookmarkItem> children = parentToChildren.get(parentId);
                if (children == null) {
                    parentToChildren.put(parentId, children = new ArrayList<>());
                }
                children.add(item);
            } else {
                if (item instanceof cn.obronex.imageviewer.bookmark.BookmarkFolder) {
                    root = (cn.obronex.imageviewer.bookmark.BookmarkFolder) item;
                }
            }
        }
        for (int i = 0; i < folders.size(); i++) {
            cn.obronex.imageviewer.bookmark.BookmarkFolder folder = folders.get(i);
            List<cn.obronex.imageviewer.bookmark.BookmarkItem> children = parentToChildren.get(folder.getId());
            folder.setChildren(children);
        }
        return root;
    }


    public synchronized boolean removeComic(String distinction) {
        dao.open();
        boolean b = dao.removeBookmark(distinction);
        dao.close();
        return b;
    }

    public synchronized boolean addComic(String distinction, String title, String parent, String url, String iconUrl) {
        dao.open();
        long l = dao.addBookmark(distinction, title, parent, url, iconUrl);
        dao.close();
        // addBookmark reports failure as -1, so any other value counts as added.
        return l != -1;
    }

    public synchronized boolean removeTrack(String distinction) {
        dao.open();
        boolean l = dao.exists(distinction);
        dao.close();
        return l;
    }
}
