/*
 * Declares the channel data source: a ChannelData stream, and a Category list chosen by a section
 * string.
 */
package cn.obronex.imageviewer.channel;

import io.reactivex.Observable;

import cn.obronex.imageviewer.bean.ChannelData;
import cn.obronex.imageviewer.bean.category.Category;

import java.util.List;

public interface ChannelRepository {
    Observable<ChannelData> loadChannelData();

    Observable<List<Category>> loadCategories(String section);
}
