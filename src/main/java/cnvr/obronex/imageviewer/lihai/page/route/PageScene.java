package cnvr.obronex.imageviewer.lihai.page.route;

import cn.obronex.imageviewer.app.gallery.PagedLoader;
import cn.obronex.imageviewer.app.gallery.PageResult;
import cn.obronex.imageviewer.bean.ChannelData;
import cn.obronex.imageviewer.bean.category.Category;
import cn.obronex.imageviewer.vr.VrPageState;
import cn.obronex.vr.runscene.task.SceneTask;
import cn.obronex.vr.runscene.task.PlaybackState;

import cnvr.obronex.imageviewer.lihai.f.gallery.ChannelCategoryState;
import cnvr.obronex.imageviewer.lihai.scene.comic.ComicSceneData;
import cnvr.obronex.imageviewer.lihai.scene.flow.PageSceneData;
import cnvr.obronex.imageviewer.lihai.f.grid.GridSceneData;
import cnvr.obronex.imageviewer.lihai.flow.pocket.FlowSceneData;
import cnvr.obronex.imageviewer.lihai.f.video.VideoSceneData;
import cnvr.obronex.imageviewer.lihai.browse.GalleryData;
import cnvr.obronex.imageviewer.lihai.datasource.BaseDataSource;

import java.util.List;

/**
 * Page state carried between scenes: create picks the subclass for a page tag and copies the
 * fields over from a VrPageState. The listener must be a BaseDataSource, which setListener and
 * getLihaiScene check and report.
 */
public class PageScene extends cn.obronex.vr.runscene.task.PlaybackState {
    protected int pageIndex;
    protected String label;
    protected cn.obronex.api.net.FullVideo request;
    protected cn.obronex.imageviewer.data.PhotoItem currentItem;
    protected List<cn.obronex.imageviewer.data.PhotoItem> items;
    protected int pageCount;
    protected long lastId=-1L;
    protected cn.obronex.imageviewer.comic.remote.Comic dataSource;
    protected ChannelData channel;
    protected Category category;
    protected String categoryName;
    protected String keyword;
    protected PagedLoader<PageResult<List<cn.obronex.imageviewer.data.PhotoItem>>> pagedResult;
    protected String sourceId;
    protected int columns;
    protected int rows;

    public PageScene(String pageTag) {
        super(pageTag);
    }

    /**
     * With null data only the subclass is built and every field keeps its default, e.g. lastId
     * stays -1.
     */
    public static PlaybackState create(String tag, VrPageState data){
        PageScene scene=createPage(tag);
        if(data!=null){
            scene.pageIndex=data.getPosition();
            scene.channel=data.getChannel();
            scene.category=data.getCategory();
            // categoryName falls back to an empty string when there is no category.
            scene.categoryName=data.getCategory()!=null?data.getCategory().getName():"";
            scene.items=data.getItems();
            scene.label=data.getTitle();
            scene.listener=data.getScene();
            scene.currentItem=data.getCurrentItem();
            scene.lastId=data.getTimestamp();
            // The source getters map onto fields as shown: getPositionInGroup fills pageCount,
            // getCount fills columns, getTotal fills rows and getSubtitle fills keyword.
            scene.pageCount=data.getPositionInGroup();
            scene.dataSource=data.getDataSource();
            scene.columns=data.getCount();
            scene.rows=data.getTotal();
            scene.pagedResult =data.getLoader();
            scene.request =data.getRequestCallback();
            scene.sourceId =data.getToken();
            scene.keyword =data.getSubtitle();

        }
        return scene;
    }

    private static PageScene createPage(String tag){
        PageScene scene;
        switch (tag){
            case "VR_page_web_tag_choose":
                scene=new PageSceneData(tag);
                break;
            case "VR_page_channel_home":
                scene=new ChannelCategoryState(tag);
                break;
            case "VR_page_pocket_class":
            case "VR_page_pocket_OVERVIEW":
                scene=new FlowSceneData(tag);
                break;
            case "VR_page_module":
            case "VR_page_timeline":
                scene=new GridSceneData(tag);
                break;
            case "VR_page_gallery":
                scene=new GalleryData(tag);
                break;
            case "VR_page_comic_selectview":
                scene=new ComicSceneData(tag);
                break;
            case "VR_page_video":
                scene=new VideoSceneData(tag);
                break;
            // The mine tag and any unrecognised tag both yield a plain PageScene.
            case "VR_page_mine":
            default:
                scene=new PageScene(tag);
                break;
        }
        return scene;
    }

    @Override
    public void setListener(SceneTask callback) {
        this.listener = callback;
        // A wrong type is only reported with a printed stack trace; the value is stored anyway.
        if(this.listener!=null&&!(this.listener instanceof BaseDataSource)){
            new Exception("类型有误，请检查").printStackTrace();
        }
    }

    @Override
    public SceneTask getListener() {
        return getLihaiScene();
    }

    public BaseDataSource getLihaiScene() {
        // The report comes before the cast, which then throws ClassCastException for a
        // non-BaseDataSource listener; a null listener returns null.
        if(this.listener!=null&&!(this.listener instanceof BaseDataSource)){
            new Exception("类型有误，请检查").printStackTrace();
        }
        return (BaseDataSource) listener;
    }
}
