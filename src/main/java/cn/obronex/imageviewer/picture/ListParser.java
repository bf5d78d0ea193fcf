/*
 * Turns one JSON list reply into a ListResult of Picture objects plus paging data. Each data entry
 * yields a Picture whose image and thumbnail are built through ImageFactory, with sizes, aspect
 * ratio, album fields and tags copied across. The status is 601 when parsing throws, the server's
 * code when it is non-zero, 502 when data is null or empty, and otherwise 0 with pictures filled
 * in.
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

public class ListParser {
    public static ListResult parseList(String content, int page) {
        ListResponse response;
        try {
            // The generic TypeToken lets Gson build the data list as DataBean objects instead of
            // untyped maps.
            response = JsonUtil.fromJson(content, new TypeToken<ListResponse<ListResponse.DataBean>>() {}.getType());
        } catch (Exception e) {
            e.printStackTrace();
            return new ListResult(601, "json content error");
        }
        int code = response.getCode();
        String msg = response.getMsg();
        if (code != 0) {
            return new ListResult(code, msg);
        } else {
            List<ListResponse.DataBean> data = response.getData();
            // A successful code with no entries is still treated as an error, so a code-0 result
            // never carries an empty list.
            if (data == null || data.isEmpty()) {
                return new ListResult(502, "empty json content");
            } else {
                List<Picture> pictures = new ArrayList<>();
                for (int i = 0; i < data.size(); ++i) {
                    ListResponse.DataBean dataBean = data.get(i);
                    // Picture is constructed with source, id and image type; every other field is
                    // set afterwards.
                    Picture picture = new Picture(dataBean.getSource(), dataBean.getPicture_id(), dataBean.getImage_type());
                    picture.setTitle(dataBean.getTitle());
                    float ratio1 = 0;
                    float ratio2 = 0;
                    Image image = null;
                    Image thumbnail = null;

                    String url = dataBean.getUrl();
                    if (url != null && !url.isEmpty()) {
                        // Protocol-relative URL
                        if (url.startsWith("//")) {
                            url = "http:" + url;
                        }
                        image = ImageFactory.create(Uri.parse(url), dataBean.getImage_type());
                        ((AbsImage) image).setWidth(dataBean.getWidth());
                        ((AbsImage) image).setHeight(dataBean.getHeight());
                        // ratio1 stays 0 when no URL is given, which lets the thumbnail's ratio be
                        // copied over below.
                        ratio1 = image.getRatio();
                        picture.setImage(image);
                    }
                    String thumb_url = dataBean.getThumb_url();
                    if (thumb_url != null && !thumb_url.isEmpty()) {
                        if (thumb_url.startsWith("//")) {
                            thumb_url = "http:" + thumb_url;
                        }
                        thumbnail = ImageFactory.create(Uri.parse(thumb_url), dataBean.getImage_type());
                        ((AbsImage) thumbnail).setWidth(dataBean.getThumb_width());
                        ((AbsImage) thumbnail).setHeight(dataBean.getThumb_height());
                        ratio2 = thumbnail.getRatio();
                        picture.setThumbnail(thumbnail);
                    }
                    // Fill in a missing aspect ratio from the other image
                    if (ratio1 == 0 && ratio2 != 0 && image != null) {
                        ((AbsImage) image).setRatio(ratio2);
                    }
                    // Example: an image ratio of 0.75 and a thumbnail ratio of 0 give the
                    // thumbnail 0.75. If both are 0, nothing changes.
                    if (ratio2 == 0 && ratio1 != 0 && thumbnail != null) {
                        ((AbsImage) thumbnail).setRatio(ratio1);
                    }

                    // Album fields are stored for later album loads by an ImageSource.
                    picture.setAlbumCount(dataBean.getAlbum_count());
                    picture.setAlbumId(dataBean.getAlbum_id());
                    picture.setExtra(dataBean.getExtra());
                    picture.setHasAlbum(dataBean.isHas_album());
                    List<String> tags = dataBean.getTags();
                    // Tags are set only when at least one is present.
                    if (tags != null && !tags.isEmpty()) {
                        picture.setTags(tags.toArray(new String[0]));
                    }
                    pictures.add(picture);
                }
                // The paging totals come straight from the reply; only page is taken from the
                // caller.
                int totalPages = response.getTotal_pages();
                int total = response.getTotal();

                ListResult result = new ListResult(code, msg);
                result.setTotal(total);
                result.setPictures(pictures);
                result.setPage(page);
                result.setTotalPages(totalPages);
                // end copies the reply's own flag and is not derived from page and totalPages.
                result.setEnd(response.isEnd());
                return result;
            }
        }
    }
}
