/*
 * The update info fields are private, read through getters, and nothing in this class sets them. A
 * fresh instance therefore reads 0 and null until the fields are filled from outside. storeList
 * carries one entry per store, each with a name, channel, package and link.
 */
package cn.obronex.imageviewer.app.update;

import java.util.List;

/**
 * The update info as the server sends it; UpdateManagerImpl copies it into UpdateInfo.
 */
public class UpdateResponse {
    private int versionCode;
    private String versionName;
    private String description;
    private String link;
    /**
     * This is null unless it was filled, so code reading it must handle a missing list.
     */
    private List<StoreResponse> storeList;

    public int getVersionCode() {
        return versionCode;
    }

    public String getVersionName() {
        return versionName;
    }

    public String getDescription() {
        return description;
    }

    public String getLink() {
        return link;
    }

    public List<StoreResponse> getStoreList() {
        return storeList;
    }

    public static class StoreResponse {
        private String name;
        private String channelName;
        private String packageName;
        private String link;

        public String getName() {
            return name;
        }

        public String getChannelName() {
            return channelName;
        }

        public String getPackageName() {
            return packageName;
        }

        public String getLink() {
            return link;
        }
    }
}
