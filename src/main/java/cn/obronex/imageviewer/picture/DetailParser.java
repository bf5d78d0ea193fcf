/*
 * Parses a JSON detail reply into a DetailResult. On success it writes the title, full image,
 * thumbnail, album fields, extra and tags into the given Picture. The Picture is changed only when
 * the reply's code is 0. A parse failure gives 601, and a non-zero code passes through with the
 * server's message.
 */
package cn.obronex.imageviewer.picture;

import android.net.Uri;

import cn.obronex.api.image.AbsImage;
import cn.obronex.api.image.Image;
import cn.obronex.api.image.ImageFactory;
import cn.obronex.api.picture.response.detail.DetailResponse;
import cn.obronex.util.JsonUtil;

import java.util.List;

class DetailParser {
    static DetailResult parseDetail(Picture target, String content) {
        DetailResponse response;
        try {
            // Any exception thrown while parsing becomes code 601 instead of propagating to the
            // caller.
            response = JsonUtil.fromJson(content, DetailResponse.class);
        } catch (Exception e) {
            e.printStackTrace();
            return new DetailResult(601, "json content error");
        }
        int code = response.getCode();
        String msg = response.getMsg();
        if (code != 0) {
            return new DetailResult(code, msg);
        } else {
            target.setTitle(response.getTitle());

            float ratio1 = 0;
            float ratio2 = 0;
            Image image = null;
            Image thumbnail = null;

            String url = response.getUrl();
            // An image is built only for a non-empty URL; otherwise image stays null and ratio1
            // stays 0.
            if (url != null && !url.isEmpty()) {
                image = ImageFactory.create(Uri.parse(url), response.getImage_type());
                ((AbsImage) image).setWidth(response.getWidth());
                ((AbsImage) image).setHeight(response.getHeight());
                ratio1 = image.getRatio();
                target.setImage(image);
            }
            String thumb_url = response.getThumb_url();
            if (thumb_url != null && !thumb_url.isEmpty()) {
                thumbnail = ImageFactory.create(Uri.parse(thumb_url), response.getImage_type());
                ((AbsImage) thumbnail).setWidth(response.getThumb_width());
                ((AbsImage) thumbnail).setHeight(response.getThumb_height());
                ratio2 = thumbnail.getRatio();
                target.setThumbnail(thumbnail);
            }
            // Fill in a missing aspect ratio from the other image
            if (ratio1 == 0 && ratio2 != 0 && image != null) {
                ((AbsImage) image).setRatio(ratio2);
            }
            // Example: a thumbnail ratio of 0 and an image ratio of 1.5 give the thumbnail 1.5. If
            // both are 0, neither changes.
            if (ratio2 == 0 && ratio1 != 0 && thumbnail != null) {
                ((AbsImage) thumbnail).setRatio(ratio1);
            }

            // Album count, id and extra are the values that later album loads read back from the
            // Picture.
            target.setAlbumCount(response.getAlbum_count());
            target.setAlbumId(response.getAlbum_id());
            target.setExtra(response.getExtra());
            target.setHasAlbum(response.isHas_album());
            List<String> tags = response.getTags();
            // A null or empty tag list leaves the Picture's tags as they were.
            if (tags != null && !tags.isEmpty()) {
                target.setTags(tags.toArray(new String[0]));
            }

            return new DetailResult(0, "succeed");
        }
    }
}
