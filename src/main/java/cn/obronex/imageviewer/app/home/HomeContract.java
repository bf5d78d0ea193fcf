package cn.obronex.imageviewer.app.home;

import cn.obronex.imageviewer.app.modules.ModuleGroup;
import cn.obronex.imageviewer.base.PageLifecycleListener;
import cn.obronex.imageviewer.base.ResultCallback;
import cn.obronex.imageviewer.bean.BannerItem;
import cn.obronex.imageviewer.bean.ChannelItem;

import java.util.List;

/**
 * Contract between the home screen and its presenter. The view gets its presenter through
 * onResult.
 */
public interface HomeContract {
    interface View2 extends ResultCallback<Presenter> {
        void setLoading(boolean loading);

        void showImages(List<ModuleGroup> data);

        void showChannels(List<ChannelItem> data);

        void showBanners(List<BannerItem> data);
    }

    interface Presenter extends PageLifecycleListener {
        void loadData();
    }
}
