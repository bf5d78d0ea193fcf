/*
 * Describes one gallery or picture page as JSON. getDetail fetches the page named by pictureId,
 * decoding it as GBK, and takes the main image URL, a title cut from its alt text, and the gallery
 * total from the "current/total" counter, just as Mm131Album does. It then decides from the id's
 * shape whether the id stands for a whole gallery or for one picture inside it, and fills in
 * album_id and album_count to match.
 */
package cn.obronex.api.picture.mm131;

import cn.obronex.util.HttpLoader;
import cn.obronex.util.JsonUtil;
import cn.obronex.util.RegexUtil;
import cn.obronex.api.picture.response.detail.DetailResponse;

import java.io.IOException;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;

/**
 * 美眉网详情
 */

public class Mm131Detail {

    private final String[] countPattern = {
            "(\\d+)/(\\d+)"
    };
    private final String[] titlePattern = {
            "(.*?)\\(.*?\\)"
    };
    /**
     * Matches the "_N.html" ending that Mm131Album gives to the second and later pictures of a
     * gallery.
     */
    private final String[] pagePattern = {
            "_\\d+\\.html"
    };

    public String getDetail(String pictureId) {

        // An empty or null id returns 101 without a request; unlike the other error replies, it
        // carries no picture_id.
        if (pictureId == null || pictureId.isEmpty()) {
            DetailResponse responseBean = new DetailResponse();
            {
                responseBean.setCode(101);
                responseBean.setMsg("id error");
            }
            return JsonUtil.toJson(responseBean);
        }

        String content = null;

        try {
            content = HttpLoader.getWithCharset(pictureId, null, "gbk");
        } catch (IOException e) {
            e.printStackTrace();
            DetailResponse responseBean = new DetailResponse();
            {
                responseBean.setCode(201);
                responseBean.setMsg("network error");
                responseBean.setPicture_id(pictureId);
            }
            return JsonUtil.toJson(responseBean);
        }

        try {

            // 答案
            String rt;

            Document doc = Jsoup.parse(content);

            // Missing page parts make the chained first() calls throw, and the outer catch returns
            // 301 with the id.
            Element pictureElement = doc.select("div.post-content.single-post-content").first()
                    .select("img").first();
            String url = pictureElement.attr("src");
            String imgAlt = pictureElement.attr("alt");

            String title = RegexUtil
                    .findFirstGroup(titlePattern, imgAlt, 1);

            String countString = doc.select("span.rw")
                    .first().text();

            String group2 = RegexUtil
                    .findFirstGroup(countPattern, countString, 2);
            // The count stays 0 if the counter has no "n/m" text. It is only used when the id
            // names a gallery.
            Integer count = 0;
            if (group2 != null) {
                count = Integer.valueOf(group2);
            }

            DetailResponse responseBean = new DetailResponse();
            {
                responseBean.setCode(0);
                responseBean.setMsg("succeed");
                responseBean.setUrl(url);
                responseBean.setPicture_id(pictureId);
                responseBean.setSource("picture_mm131");
                responseBean.setWidth(225);
                responseBean.setHeight(300);
                responseBean.setThumb_width(-1);
                responseBean.setThumb_height(-1);
                // For example, "x.html" yields true, while "x.html?p=1" and "x_3.html" yield
                // false. A null match means the id has no page suffix.
                boolean hasAlbum = !pictureId.endsWith("?p=1") && RegexUtil.findFirstMatch(pagePattern, pictureId) == null;
                responseBean.setHas_album(hasAlbum);
                if (hasAlbum) {
                    responseBean.setAlbum_id(pictureId);
                    responseBean.setAlbum_count(count);
                } else {
                    // A single picture carries no gallery link, so album_count is -1 instead of
                    // the parsed count.
                    responseBean.setAlbum_id(null);
                    responseBean.setAlbum_count(-1);
                }
                responseBean.setImage_type(2000);
                responseBean.setTitle(title);
            }

            rt = JsonUtil.toJson(responseBean);
            return rt;
        } catch (Exception e) {
            DetailResponse responseBean = new DetailResponse();
            {
                responseBean.setCode(301);
                responseBean.setMsg("parse error");
                responseBean.setPicture_id(pictureId);
            }
            return JsonUtil.toJson(responseBean);
        }
    }
}
