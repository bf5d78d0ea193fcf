/*
 * Pairs the channel list view with its presenter; the view receives its presenter through
 * ResultCallback.onResult, which ChannelPresenterImpl calls from its constructor.
 */
package cn.obronex.imageviewer.app.channel;

import cn.obronex.imageviewer.base.PageLifecycleListener;
import cn.obronex.imageviewer.base.ResultCallback;

import java.util.List;

public interface ChannelContract {
    interface ChannelListView extends ResultCallback<ChannelPresenter> {
        void showLoading();

        void showError(Throwable error);

        void showChannels(List<ChannelBase> data);
    }

    interface ChannelPresenter extends PageLifecycleListener {

    }
}
