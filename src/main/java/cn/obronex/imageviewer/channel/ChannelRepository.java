package cn.obronex.imageviewer.channel;

import c.a.c_2;

import cn.obronex.imageviewer.bean.ChannelData;
import cn.obronex.imageviewer.bean.category.Category;

import java.util.List;

/**
 * Supplies channel data and the category list for one section.
 */
public interface ChannelRepository {
    c_2<ChannelData> loadChannelData();

    c_2<List<Category>> loadCategories(String section);
}
