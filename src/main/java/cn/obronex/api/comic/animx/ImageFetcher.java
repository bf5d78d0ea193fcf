/*
 * Resolves one image id, a page URL like those ChapterDataFetcher builds, to the picture URL found
 * on that page. The result is returned as an ImageResponse in JSON with code 101, 201, 301 or 0.
 */
package cn.obronex.api.comic.animx;

import cn.obronex.api.comic.response.image.ImageResponse;
import cn.obronex.util.HttpLoader;
import cn.obronex.util.JsonUtil;

import java.io.IOException;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;

public class ImageFetcher {

    public String getImage(String id) {
        if (id == null || id.isEmpty()) {
            ImageResponse response = new ImageResponse();
            response.setCode(101);
            response.setMsg("id error");
            response.setImage_id(id);
            return JsonUtil.toJson(response);
        }
        String res;
        try {
            // This request uses plain HttpLoader.get, without the isAdult=1 cookie header the
            // other fetchers send.
            res = HttpLoader.get(id);
        } catch (IOException e) {
            e.printStackTrace();
            ImageResponse response = new ImageResponse();
            response.setCode(201);
            response.setMsg("network error");
            response.setImage_id(id);
            return JsonUtil.toJson(response);
        }
        ImageResponse response;
        try {
            Document doc = Jsoup.parse(res);
            // The picture URL is the src of img#ComicPic inside div#img_ad_img, returned without a
            // site-root prefix; a missing element throws and yields code 301.
            String url = doc.select("div#img_ad_img").first().select("img#ComicPic").first().attr("src");
            response = new ImageResponse();
            response.setCode(0);
            response.setMsg("succeed");
            response.setSource("comic_2animx");
            response.setImage_id(id);
            response.setUrl(url);
            response.setWidth(-1);
            response.setHeight(-1);
            response.setThumb_width(-1);
            response.setThumb_height(-1);
            response.setSize(-1L);
        } catch (Exception e) {
            response = new ImageResponse();
            response.setCode(301);
            response.setMsg("parse error");
            response.setImage_id(id);
        }
        return JsonUtil.toJson(response);
    }
}
