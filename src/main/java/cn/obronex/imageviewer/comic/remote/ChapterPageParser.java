/*
 * Parses a chapter's page JSON into a list of Picture objects, one per entry, each with a full
 * image and a thumbnail built from their URLs and the dimensions the server reports. JSON that
 * cannot be parsed gives code 601, and a nonzero server code is passed through with no images.
 * Both DataSource implementations use this parser for fetchImages.
 */
package cn.obronex.imageviewer.comic.remote;

import android.net.Uri;

import cn.obronex.api.comic.response.chapterdata.ChapterDataResponse;
import cn.obronex.api.image.AbsImage;
import cn.obronex.api.image.Image;
import cn.obronex.api.image.ImageFactory;
import cn.obronex.imageviewer.picture.Picture;
import cn.obronex.util.JsonUtil;

import java.util.ArrayList;
import java.util.List;

class ChapterPageParser {
    public static ImageListResult parseChapterImages(String json) {
        ImageListResult result;
        ChapterDataResponse content;
        try {
            content = JsonUtil.fromJson(json, ChapterDataResponse.class);
        }catch (Exception e){
            e.printStackTrace();
            result = new ImageListResult(601, "json content error");
            return result;
        }
        int code = content.getCode();
        String msg = content.getMsg();
        if (code!=0){
            result = new ImageListResult(code, msg);
            return result;
        }
        List<ChapterDataResponse.DataBean> dataList = content.getData();
        List<Picture> images = new ArrayList<>();
        for (int i = 0; i < dataList.size(); i++) {
            ChapterDataResponse.DataBean dataBean = dataList.get(i);
            Picture imageItem = new Picture(dataBean.getSource(), dataBean.getImage_id(), 2000);
            String url = dataBean.getUrl();
            if (url!=null){
                // The casts below need ImageFactory.create to return an AbsImage, since that type
                // holds the size setters; any other Image type would throw ClassCastException.
                Image image = ImageFactory.create(Uri.parse(url), 2000);
                ((AbsImage) image).setWidth(dataBean.getWidth());
                ((AbsImage) image).setHeight(dataBean.getHeight());
                ((AbsImage) image).setSize(dataBean.getSize());
                imageItem.setImage(image);
            }
            // Thumbnail and full image are handled independently: an entry may have one, both or
            // neither, and missing ones stay unset on the Picture.
            String thumbUrl = dataBean.getThumb_url();
            if (thumbUrl!=null){
                Image thumbnail = ImageFactory.create(Uri.parse(thumbUrl), 2000);
                ((AbsImage) thumbnail).setWidth(dataBean.getThumb_width());
                ((AbsImage) thumbnail).setHeight(dataBean.getThumb_height());
                imageItem.setThumbnail(thumbnail);
            }
            // Every page from this parser gets hasAlbum false and albumCount -1.
            imageItem.setHasAlbum(false);
            imageItem.setAlbumCount(-1);
            images.add(imageItem);
        }
        result = new ImageListResult(code, msg);
        result.setImages(images);
        return result;
    }
}
