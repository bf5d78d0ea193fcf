/*
 * Holds the home page's channel shortcut list. Each channel has a title, four icon addresses (a
 * small and a big one for the flat view and for VR) and a section string.
 */
package cn.obronex.imageviewer.pojo;

import java.util.List;

/**
 * The home page's channel shortcuts, copied field by field into bean.ChannelItem.
 */
public class HomeChannelsPOJO {

    private List<ChannelBean> channels;

    public List<ChannelBean> getChannels() {
        return channels;
    }

    public static class ChannelBean {
        private String title;
        private String iconUrl;
        private String iconBigUrl;
        private String iconVR;
        private String iconVRBig;
        /**
         * section is kept as an opaque string; this class neither checks nor parses it.
         */
        private String section;

        public String getTitle() {
            return title;
        }

        public String getIconUrl() {
            return iconUrl;
        }

        public String getIconBigUrl() {
            return iconBigUrl;
        }

        public String getIconVR() {
            return iconVR;
        }

        public String getIconVRBig() {
            return iconVRBig;
        }

        public String getSection() {
            return section;
        }
    }
}
