/*
 * Declares three Observable getters, for banners, channels and module groups, plus a refresh call
 * that returns nothing.
 */
package cn.obronex.imageviewer.h.remote;

import io.reactivex.Observable;

import cn.obronex.imageviewer.app.modules.ModuleGroup;
import cn.obronex.imageviewer.bean.BannerData;
import cn.obronex.imageviewer.bean.ChannelData;

import java.util.List;

public interface HomeDataSource {

    Observable<BannerData> getBanners();

    Observable<ChannelData> getChannels();

    Observable<List<ModuleGroup>> getAlbums();

    void refresh();
}
