/*
 * Forwards each HomeDataSource call to the HomeRepository obtained from the context, adding no
 * caching or transformation of its own.
 */
package cn.obronex.imageviewer.h.remote;

import android.content.Context;

import io.reactivex.Observable;

import cn.obronex.imageviewer.app.modules.ModuleGroup;
import cn.obronex.imageviewer.bean.BannerData;
import cn.obronex.imageviewer.bean.ChannelData;
import cn.obronex.imageviewer.data2.HomeRepository;

import java.util.List;

public class HomeDataSourceImpl implements HomeDataSource {

    private HomeRepository repository;

    public HomeDataSourceImpl(Context context) {
        repository = HomeRepository.getInstance(context);
    }

    @Override
    public Observable<BannerData> getBanners() {
        return repository.getBanners();
    }

    @Override
    public Observable<ChannelData> getChannels() {
        return repository.getChannels();
    }

    @Override
    public Observable<List<ModuleGroup>> getAlbums() {
        // The albums come from the repository's getModules.
        return repository.getModules();
    }

    @Override
    public void refresh() {
        // refresh loads nothing here; it only calls clearAll on the repository.
        repository.clearAll();
    }
}
