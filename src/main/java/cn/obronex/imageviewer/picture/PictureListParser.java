/*
 * Parses one page of a picture list JSON response into a ListResult. A failure maps to 601, a
 * nonzero code is passed through, and code 0 with no data maps to 502. Each bean becomes a Picture
 * whose full image and thumbnail fill in each other's missing aspect ratio. The caller's page
 * number is put into the result along with the server's totals and end flag.
 */
package cn.obronex.imageviewer.picture;

import android.net.Uri;

import cn.obronex.api.image.AbsImage;
import cn.obronex.api.image.Image;
import cn.obronex.api.image.ImageFactory;
import cn.obronex.api.picture.response.list.ListResponse;
import cn.obronex.util.JsonUtil;

import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

class PictureListParser {

    /**
     * page is not checked or sent anywhere; it only tags the result so the caller can tell which
     * page came back.
     */
    static ListResult parseList(String json, int page) {
        ListResponse response;
        try {
            // The anonymous TypeToken subclass keeps the generic argument at run time, so Gson
            // builds the data list with its DataBean element type.
            response = JsonUtil.fromJson(json, new TypeToken<ListResponse<ListResponse.DataBean>>() {}.getType());
        } catch (Exception e) {
            e.printStackTrace();
            return new ListResult(601, "json content error");
        }

        int code = response.getCode();
        String msg = response.getMsg();
        ListResult result;

        if (code != 0) {
            result = new ListResult(code, msg);
        } else {
            List<ListResponse.DataBean> beans = response.getData();
            // An empty page is reported as 502, not as a success with zero pictures.
            if (beans == null || beans.isEmpty()) {
                result = new ListResult(502, "empty json content");
            } else {
                List<Picture> list = new ArrayList<>();
                ListResponse.DataBean bean;
                for (int i = 0; i < beans.size(); i++) {
                    bean = beans.get(i);
                    Picture picture = new Picture(bean.getSource(), bean.getPicture_id(), bean.getImage_type());
                    picture.setTitle(bean.getTitle());

                    float imageRatio = 0.0f;
                    Image image = null;
                    String urlStr = bean.getUrl();
                    if (!(urlStr == null || urlStr.isEmpty())) {
                        image = ImageFactory.create(Uri.parse(urlStr), bean.getImage_type());
                        ((AbsImage) image).setWidth(bean.getWidth());
                        ((AbsImage) image).setHeight(bean.getHeight());

                        imageRatio = image.getRatio();
                        picture.setImage(image);
                    }

                    float thumbRatio = 0.0f;
                    Image thumbnail = null;
                    String thumbUrl = bean.getThumb_url();
                    if (!(thumbUrl == null || thumbUrl.isEmpty())) {
                        thumbnail = ImageFactory.create(Uri.parse(thumbUrl), bean.getImage_type());
                        ((AbsImage) thumbnail).setWidth(bean.getThumb_width());
                        ((AbsImage) thumbnail).setHeight(bean.getThumb_height());

                        thumbRatio = thumbnail.getRatio();
                        picture.setThumbnail(thumbnail);
                    }

                    // 原图与缩略图的宽高比互相补全
                    if (imageRatio == 0 && thumbRatio != 0) {
                        // Any nonzero ratio counts as known, negative included. A full image at 0
                        // and a thumbnail at 0.6 give the full image 0.6. The null check covers a
                        // missing url, which also leaves imageRatio at 0.
                        if (image != null) {
                            ((AbsImage) image).setRatio(thumbRatio);
                        }
                    }
                    // This mirrors the fill above, and the two cannot both run.
                    if (thumbRatio == 0 && imageRatio != 0) {
                        if (thumbnail != null) {
                            ((AbsImage) thumbnail).setRatio(imageRatio);
                        }
                    }

                    picture.setAlbumCount(bean.getAlbum_count());
                    picture.setAlbumId(bean.getAlbum_id());
                    picture.setExtra(bean.getExtra());
                    picture.setHasAlbum(bean.isHas_album());
                    List<String> tags = bean.getTags();
                    if (tags != null && !tags.isEmpty()) {
                        picture.setTags(tags.toArray(new String[0]));
                    }

                    list.add(picture);
                }
                // Totals and the end flag are read only when the page has data, so error and empty
                // results carry none of them.
                int totalPages = response.getTotal_pages();
                int total = response.getTotal();
                result = new ListResult(code, msg);
                result.setTotal(total);
                result.setPictures(list);
                result.setPage(page);
                result.setTotalPages(totalPages);
                result.setEnd(response.isEnd());
            }
        }

        return result;
    }

}
