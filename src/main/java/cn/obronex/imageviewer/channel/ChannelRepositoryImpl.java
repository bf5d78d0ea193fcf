/*
 * Serves channel data straight from HomeRepository and categories from CategoryRepository, both
 * fetched through getInstance with the caller's Context. A null from getCategories becomes an
 * error Observable.
 */
package cn.obronex.imageviewer.channel;

import android.content.Context;

import io.reactivex.Observable;

import cn.obronex.imageviewer.bean.ChannelData;
import cn.obronex.imageviewer.bean.category.Category;
import cn.obronex.imageviewer.data2.CategoryRepository;
import cn.obronex.imageviewer.data2.HomeRepository;

import java.util.List;

public class ChannelRepositoryImpl implements ChannelRepository{
    private CategoryRepository categoryRepository;
    private HomeRepository channelRepository;

    public ChannelRepositoryImpl(Context context) {
        categoryRepository = CategoryRepository.getInstance(context);
        channelRepository = HomeRepository.getInstance(context);
    }

    @Override
    public Observable<ChannelData> loadChannelData() {
        // HomeRepository's Observable is returned unchanged, so its scheduling, caching and errors
        // come from HomeRepository.
        return channelRepository.getChannels();
    }

    @Override
    public Observable<List<Category>> loadCategories(String section) {
        // getCategories runs as soon as loadCategories is called, not at subscription.
        Observable<List<Category>> observable = categoryRepository.getCategories(section);
        // getCategories can return null for a section. Callers get Observable.error built from a Throwable
        // instead of that null.
        if (observable == null) {
            observable = Observable.error(new Throwable("没有该section的处理"));
        }
        return observable;
    }
}
