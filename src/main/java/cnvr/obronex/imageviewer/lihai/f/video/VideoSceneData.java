/*
 * Video page data kept in fields inherited from PageScene: duration in lastId, the FullVideo in
 * request, the item in currentItem, the position in pageIndex and the title in sourceId. Each
 * getter reads back its field.
 */
package cnvr.obronex.imageviewer.lihai.f.video;

import cn.obronex.api.net.FullVideo;
import cn.obronex.imageviewer.bean.VideoSource;
import cn.obronex.imageviewer.data.PhotoItem;

import cnvr.obronex.imageviewer.lihai.page.route.PageScene;

public class VideoSceneData extends PageScene{


    public VideoSceneData(String name) {
        super(name);
    }


    public void setDuration(long duration){
        lastId= duration;
    }

    public void setSource(FullVideo request){
        this.request=request;
    }

    public void setVideoSource(PhotoItem item){
        // An item that is not a VideoSource only prints a stack trace; it is still stored.
        if (!(item instanceof VideoSource)) {
            new Exception("类型不正确，需要处理").printStackTrace();
        }
        this.currentItem = item;
    }


    public void setPosition(int position){
        pageIndex= position;
    }

    public void createPage(String title){
        this.sourceId=title;
    }

    public PhotoItem getVideoSource(){
        return currentItem;
    }


    public long getDuration() {
        return  lastId ;
    }

    public FullVideo getSource() {
        return request;
    }

    public  String getTitle(){
        return sourceId;
    }
}
