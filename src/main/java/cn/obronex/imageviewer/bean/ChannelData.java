package cn.obronex.imageviewer.bean;

import java.util.List;

/**
 * Holder for a list of channel items, stored and returned as given.
 */
public class ChannelData {
    private List<ChannelItem> mChannelItems;

    public List<ChannelItem> getChannelItems() {
        return mChannelItems;
    }

    public void setChannelItems(List<ChannelItem> channelItems) {
        mChannelItems = channelItems;
    }
}
