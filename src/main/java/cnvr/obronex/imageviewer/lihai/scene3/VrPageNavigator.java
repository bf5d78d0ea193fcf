/*
 * Builds the data for the page to open next and passes it, with the host, to the SceneStack
 * singleton's switchToScene. Channel and category pages get grid or category state. List items go
 * through openObject, which picks a video, comic or gallery page by the item's runtime type. The
 * gallery page takes its position, its data listener and, when there is one, its category from the
 * source it was opened from, so it can read the same list again.
 */
package cnvr.obronex.imageviewer.lihai.scene3;

import cn.obronex.imageviewer.app.modules.ContentItem;
import cn.obronex.imageviewer.bean.VideoSource;
import cn.obronex.imageviewer.bean.category.Category;
import cn.obronex.imageviewer.comic.remote.Comic;
import cn.obronex.imageviewer.data.PhotoItem;
import cn.obronex.vr.control.SceneStack;
import cn.obronex.vr.runscene.intf.SceneHost;
import cn.obronex.vr.runscene.task.PlaybackState;
import cn.obronex.vr.runscene.task.SceneTask;

import cnvr.obronex.imageviewer.lihai.browse.GalleryData;
import cnvr.obronex.imageviewer.lihai.datasource.CategoryPageSource;
import cnvr.obronex.imageviewer.lihai.datasource.CategoryUtils;
import cnvr.obronex.imageviewer.lihai.f.gallery.ChannelCategoryState;
import cnvr.obronex.imageviewer.lihai.f.grid.GridSceneData;
import cnvr.obronex.imageviewer.lihai.f.video.VideoSceneData;
import cnvr.obronex.imageviewer.lihai.scene.comic.ComicSceneData;

import java.util.List;

/**
 * VR 页面之间的跳转: 频道, 分类, 列表中的一项
 */
public class VrPageNavigator {

    /**
     * 频道的模块页; 漫画频道用临时漫画模块页
     */
    public static void openChannel(SceneHost host, String channel) {
        // Only a channel equal to the comic channel string selects the temporary comic module
        // page. Any other value gets the ordinary module page, null included, because equals is
        // called on the literal.
        GridSceneData data = new GridSceneData("漫画".equals(channel) ? "VR_page_module_tempcomic" : "VR_page_module");
        data.setTitle(channel);
        SceneStack.getInstance().switchToScene(host, data);
    }

    /**
     * 频道下一个分类的详情页
     */
    public static void openCategory(SceneHost host, Category category, String channel, PlaybackState from) {
        ChannelCategoryState data = new ChannelCategoryState("VR_page_classify_detail");
        data.createPage(channel);
        data.setCategory(category);
        // Each category page gets its own new CategoryPageSource instead of sharing one.
        data.setListener(new CategoryPageSource(1, null));
        SceneStack.getInstance().switchToScene(host, data);
    }

    public static void openListItem(SceneHost host, int index, List<ContentItem> items, PlaybackState from) {
        // The host is passed both as where to switch and as from. The caller's from becomes the
        // source that a gallery page reads its list from.
        openObject(host, index, items.get(index).getContent(), host, from);
    }

    /**
     * title 是列表所在页的标题, 打开的页面用该项自己的标题
     */
    public static void openObjectWithTitle(SceneHost host, int index, PhotoItem item, String title, PlaybackState from) {
        openObject(host, index, item, host, from);
    }

    /**
     * 视频进视频页, 漫画进漫画详情页, 其余进图片浏览页: 图片浏览页从列表的数据源 (source 本身, 或 source 页面数据的数据源)
     * 重新读出列表, 停在 index
     */
    public static void openObject(SceneHost host, int index, Object item, SceneHost from, Object source) {
        PlaybackState data;
        // VideoSource is tested before Comic, so an item that is both opens the video page. A
        // video item must also be a PhotoItem, or the cast throws.
        if (item instanceof VideoSource) {
            VideoSceneData video = new VideoSceneData("VR_page_video");
            video.setVideoSource((PhotoItem) item);
            data = video;
        } else if (item instanceof Comic) {
            ComicSceneData comic = new ComicSceneData("VR_page_comic_selectview");
            comic.setComicData((Comic) item);
            data = comic;
        } else {
            GalleryData gallery = new GalleryData("VR_page_gallery");
            gallery.setPageIndex(index);
            // A PlaybackState source lends its own listener. Any other source must be a SceneTask
            // or null, or the cast throws ClassCastException.
            gallery.setListener(source instanceof PlaybackState ? ((PlaybackState) source).getListener() : (SceneTask) source);
            // a category's data source reads its category from the gallery's data
            gallery.setCategory(source instanceof PlaybackState ? CategoryUtils.getCategoryOrNull((PlaybackState) source) : null);
            data = gallery;
        }
        SceneStack.getInstance().switchToScene(host, data);
    }
}
