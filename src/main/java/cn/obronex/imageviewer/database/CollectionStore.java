/*
 * Records visited pages into a history store and reads them back, opening the store for each call
 * and closing it right after; getInstance hands out one shared instance.
 */
package cn.obronex.imageviewer.database;

import android.content.Context;

import java.util.List;

public class CollectionStore {
    private static volatile CollectionStore instance;
    private cn.obronex.imageviewer.bookmark.HistoryStore collectionDb;

    public CollectionStore(Context context) {
        collectionDb = new cn.obronex.imageviewer.bookmark.HistoryStore(context.getApplicationContext());
    }

    /**
     * Double-checked locking: the volatile field makes the instance built inside the lock visible
     * to threads that skip the lock.
     */
    public static CollectionStore getInstance(Context context) {
        if (instance == null) {
            synchronized (CollectionStore.class) {
                if (instance == null) {
                    instance = new CollectionStore(context);
                }
            }
        }
        return instance;
    }


    public List<cn.obronex.imageviewer.bookmark.HistoryItem> getCollection() {
        List<cn.obronex.imageviewer.bookmark.HistoryItem> all = collectionDb.open().getAll();
        collectionDb.close();
        return all;
    }

    public boolean addTrack(String url, String title, String icon, long browseDate) {
        long l = collectionDb.open().addVisit(url, title, icon, browseDate);
        collectionDb.close();
        // addVisit signals failure with -1, so any other row id counts as added.
        return l != -1;
    }


}
