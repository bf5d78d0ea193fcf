package cnvr.obronex.imageviewer.lihai.page;

import android.content.Context;

import cn.obronex.vr.runscene.task.PlaybackState;

import cnvr.obronex.imageviewer.lihai.datasource.CategoryPageSource;
import cnvr.obronex.imageviewer.lihai.f.gallery.ChannelCategoryState;

/**
 * 手机上的分区分类页进入 VR 时, 换成该分类的分类详情页
 */
public class CategorySceneResolver {

    /**
     * @param category 分类名, 与 data 中的分类相同
     */
    public static PlaybackState resolveCategoryScene(Context context, String title, String category, PlaybackState data) {
        ChannelCategoryState channel = (ChannelCategoryState) data;
        ChannelCategoryState detail = new ChannelCategoryState("VR_page_classify_detail");
        detail.createPage(title);
        detail.setChannelData(channel.getChannelData());
        detail.setCategory(channel.getCategory());
        // the pages the 2-D list has loaded, then the next ones
        detail.setListener(new CategoryPageSource(channel.getPage(), channel.getEntries()));
        return detail;
    }
}
