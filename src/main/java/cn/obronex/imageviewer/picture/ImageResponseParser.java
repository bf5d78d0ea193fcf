/*
 * Fills an existing Picture's full image and thumbnail from a detail JSON response and returns
 * only the status. A parse failure returns 601 and a nonzero code returns that code; in both cases
 * the picture is left untouched.
 */
package cn.obronex.imageviewer.picture;

import android.net.Uri;

import cn.obronex.api.comic.response.image.ImageResponse;
import cn.obronex.api.image.AbsImage;
import cn.obronex.api.image.Image;
import cn.obronex.api.image.ImageFactory;
import cn.obronex.util.JsonUtil;

class ImageResponseParser {

    public static DetailResult parse(Picture picture, String json) {
        ImageResponse response;
        try {
            response = JsonUtil.fromJson(json, ImageResponse.class);
        } catch (Exception e) {
            e.printStackTrace();
            return new DetailResult(601, "json content error");
        }
        int code = response.getCode();
        String msg = response.getMsg();
        DetailResult result;

        if (code != 0) {
            result = new DetailResult(code, msg);
        } else {
            String urlStr = response.getUrl();
            // Only null is skipped here, not an empty string. Both images use the fixed type 2000
            // rather than picture.getImageType(), and only the full image receives a size.
            if (urlStr != null) {
                Image image = ImageFactory.create(Uri.parse(urlStr), 2000);
                ((AbsImage) image).setWidth(response.getWidth());
                ((AbsImage) image).setHeight(response.getHeight());
                ((AbsImage) image).setSize(response.getSize());
                picture.setImage(image);
            }

            String thumbUrl = response.getThumb_url();
            if (thumbUrl != null) {
                Image thumbnail = ImageFactory.create(Uri.parse(thumbUrl), 2000);
                ((AbsImage) thumbnail).setWidth(response.getThumb_width());
                ((AbsImage) thumbnail).setHeight(response.getThumb_height());
                picture.setThumbnail(thumbnail);
            }

            // Unlike the list parsers, this does not fill in missing ratios.
            result = new DetailResult(code, msg);
        }

        return result;
    }

}
