package cn.obronex.imageviewer.h.remote;

import c.a.c_2;

import cn.obronex.imageviewer.app.modules.ModuleGroup;
import cn.obronex.imageviewer.bean.BannerData;
import cn.obronex.imageviewer.bean.ChannelData;

import java.util.List;

/**
 * Home screen data: banners, channels and album module groups, plus a refresh hook.
 */
public interface HomeDataSource {

    c_2<BannerData> getBanners();

    c_2<ChannelData> getChannels();

    c_2<List<ModuleGroup>> getAlbums();

    void refresh();
}
