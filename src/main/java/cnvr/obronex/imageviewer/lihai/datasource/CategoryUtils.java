/*
 * Static helpers that read a source id, a category or a keyword out of a PlaybackState by checking
 * its concrete type. getSourceId and getCategory each come in two forms: one prints a stack trace
 * for an unexpected type, the other stays silent. Both forms return null in that case. getKey has
 * only the logging form.
 */
package cnvr.obronex.imageviewer.lihai.datasource;

import cn.obronex.imageviewer.bean.category.Category;
import cn.obronex.vr.runscene.task.PlaybackState;
import cnvr.obronex.imageviewer.lihai.browse.GalleryData;
import cnvr.obronex.imageviewer.lihai.f.gallery.ChannelCategoryState;
import cnvr.obronex.imageviewer.lihai.f.grid.GridSceneData;
import cnvr.obronex.imageviewer.lihai.page.gallery.GallerySceneData;

public class CategoryUtils {

    public static String getSourceId(PlaybackState source){
        String sourceId = null;
        // The source id is the title of a ChannelCategoryState or a GridSceneData; any other type,
        // null included, yields null.
        if(source instanceof ChannelCategoryState){
            sourceId = ((ChannelCategoryState) source).getTitle();
        }else if(source instanceof GridSceneData){
            sourceId = ((GridSceneData) source).getTitle();
        }else{
            new Exception("此处类型有误").printStackTrace();
        }
        return sourceId;
    }

    public static String getSourceIdOrNull(PlaybackState source){
        if(source instanceof ChannelCategoryState){
           return  ((ChannelCategoryState) source).getTitle();
        }else if(source instanceof GridSceneData){
            return ((GridSceneData) source).getTitle();
        }
        return null;
    }

    public static Category getCategory(PlaybackState source){
        Category category = null;
        if(source instanceof ChannelCategoryState){
            category = ((ChannelCategoryState) source).getCategory();
        }else if(source instanceof GalleryData){
            category = ((GalleryData) source).getCategory();
        }else{
            new Exception("此处类型有误").printStackTrace();
        }
        return category;
    }

    public static Category getCategoryOrNull(PlaybackState source){
        if(source instanceof ChannelCategoryState){
            return ((ChannelCategoryState) source).getCategory();
        }else if(source instanceof GalleryData){
            return ((GalleryData) source).getCategory();
        }
        return null;
    }

    public static String getKey(PlaybackState source){
        String key = null;
        // Only GallerySceneData carries a keyword; the exception is created only to log a stack
        // trace and is never thrown.
        if(source instanceof GallerySceneData){
            key = ((GallerySceneData) source).getKeyword();
        }else{
            new Exception("此处类型有误").printStackTrace();
        }
        return key;
    }
}
