package cn.obronex.imageviewer.bean;

import java.util.List;

/**
 * Holder for a list of banner items, stored and returned as given.
 */
public class BannerData {
    private List<BannerItem> mBannerItems;

    public List<BannerItem> getBannerItems() {
        return mBannerItems;
    }

    public void setBannerItems(List<BannerItem> bannerItems) {
        mBannerItems = bannerItems;
    }
}
