/*
 * Parses an album JSON response into a PictureListResult of child Pictures. A deserialization
 * error maps to 601, a nonzero server code is passed through, and code 0 with no data maps to 502.
 * Each data bean becomes one Picture, with its full image and thumbnail built from their URLs and
 * sizes. Each image then fills a missing aspect ratio from the other. The output list keeps the
 * beans' order.
 */
package cn.obronex.imageviewer.picture;

import android.net.Uri;

import cn.obronex.api.image.AbsImage;
import cn.obronex.api.image.Image;
import cn.obronex.api.image.ImageFactory;
import cn.obronex.api.picture.response.album.AlbumResponse;
import cn.obronex.util.JsonUtil;

import java.util.ArrayList;
import java.util.List;

class AlbumParser {

    static PictureListResult parseAlbum(String json) {
        AlbumResponse response;
        try {
            response = JsonUtil.fromJson(json, AlbumResponse.class);
        } catch (Exception e) {
            e.printStackTrace();
            return new PictureListResult(601, "json content error");
        }

        int code = response.getCode();
        String msg = response.getMsg();
        PictureListResult result;

        if (code != 0) {
            result = new PictureListResult(code, msg);
        } else {
            List<AlbumResponse.DataBean> beans = response.getData();
            // Code 0 with null or empty data is reported as 502 rather than as an empty success.
            // So a successful result from here always has at least one picture.
            if (beans == null || beans.isEmpty()) {
                result = new PictureListResult(502, "empty json content");
            } else {
                List<Picture> list = new ArrayList<>();
                AlbumResponse.DataBean bean;
                for (int i = 0; i < beans.size(); i++) {
                    bean = beans.get(i);
                    int imageType = bean.getImage_type();
                    Picture picture = new Picture(bean.getSource(), bean.getPicture_id(), imageType);
                    picture.setTitle(bean.getTitle());

                    float imageRatio = 0.0f;
                    Image image = null;
                    String urlStr = bean.getUrl();
                    // An empty URL is treated like a missing one: no Image is created and the
                    // ratio stays 0.
                    if (!(urlStr == null || urlStr.isEmpty())) {
                        image = ImageFactory.create(Uri.parse(urlStr), imageType);
                        ((AbsImage) image).setWidth(bean.getWidth());
                        ((AbsImage) image).setHeight(bean.getHeight());

                        imageRatio = image.getRatio();
                        picture.setImage(image);
                    }

                    float thumbRatio = 0.0f;
                    Image thumbnail = null;
                    String thumbUrl = bean.getThumb_url();
                    if (!(thumbUrl == null || thumbUrl.isEmpty())) {
                        thumbnail = ImageFactory.create(Uri.parse(thumbUrl), imageType);
                        ((AbsImage) thumbnail).setWidth(bean.getThumb_width());
                        ((AbsImage) thumbnail).setHeight(bean.getThumb_height());

                        thumbRatio = thumbnail.getRatio();
                        picture.setThumbnail(thumbnail);
                    }

                    // 原图与缩略图的宽高比互相补全
                    if (imageRatio == 0 && thumbRatio != 0) {
                        // Here any nonzero ratio counts as known, negative values included. If the
                        // full image reports 0 and the thumbnail 1.5, the full image gets 1.5. The
                        // null check matters because a missing url also leaves imageRatio at 0.
                        if (image != null) {
                            ((AbsImage) image).setRatio(thumbRatio);
                        }
                    }
                    // This is the reverse fill. It cannot run after the one above, because each
                    // needs the other side to be nonzero.
                    if (thumbRatio == 0 && imageRatio != 0) {
                        if (thumbnail != null) {
                            ((AbsImage) thumbnail).setRatio(imageRatio);
                        }
                    }

                    picture.setAlbumCount(bean.getAlbum_count());
                    picture.setAlbumId(bean.getAlbum_id());
                    picture.setExtra(bean.getExtra());
                    // hasAlbum comes from the bean, so a child picture can have albums of its own.
                    picture.setHasAlbum(bean.isHas_album());
                    List<String> tags = bean.getTags();
                    if (tags != null && !tags.isEmpty()) {
                        picture.setTags(tags.toArray(new String[0]));
                    }

                    list.add(picture);
                }
                result = new PictureListResult(code, msg);
                result.setPictures(list);
            }
        }

        return result;
    }

}
