/*
 * Expands one gallery into a JSON list of its pictures. getAlbum fetches the gallery page, using
 * albumId itself as the URL and decoding it as GBK. It reads the first picture's URL and alt text
 * and the total from a "current/total" counter. It then builds one entry per picture by rewriting
 * numbers in that first URL and in albumId, without loading the other pages. Error codes are 101
 * for an empty id, 201 for a network failure and 301 for a parse failure.
 */
package cn.obronex.api.picture.mm131;

import cn.obronex.util.HttpLoader;
import cn.obronex.util.JsonUtil;
import cn.obronex.util.RegexUtil;
import cn.obronex.api.picture.response.album.AlbumResponse;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;

/**
 * 美眉网相册
 */

public class Mm131Album {

    /**
     * Group 2 is the total in a "current/total" counter; for example, "3/40" gives 40.
     */
    private final String[] countPattern = {
            "(\\d+)/(\\d+)"
    };
    /**
     * Group 1 is the text before the first parenthesis; for example, "Spring(3/40)" gives
     * "Spring".
     */
    private final String[] titlePattern = {
            "(.*?)\\(.*?\\)"
    };

    public String getAlbum(String albumId) {

        // A null or empty id stops the call before any request, returning 101.
        if (albumId == null || albumId.isEmpty()) {
            AlbumResponse responseBean = new AlbumResponse();
            {
                responseBean.setCode(101);
                responseBean.setMsg("id error");
                responseBean.setAlbum_id(albumId);
            }
            return JsonUtil.toJson(responseBean);
        }

        String content = null;

        try {
            content = HttpLoader.getWithCharset(albumId, null, "gbk");
        } catch (IOException e) {
            e.printStackTrace();
            AlbumResponse responseBean = new AlbumResponse();
            {
                responseBean.setCode(201);
                responseBean.setMsg("network error");
                responseBean.setAlbum_id(albumId);
            }
            return JsonUtil.toJson(responseBean);
        }

        try {

            // 答案
            String rt;

            Document doc = Jsoup.parse(content);

            // A missing content block or image makes first() return null and the chain throw,
            // which ends in the 301 branch.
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
            // If the counter text has no "n/m" match, count stays 0. The reply is then a success
            // with an empty data list.
            Integer count = 0;
            if (group2 != null) {
                count = Integer.valueOf(group2);
            }

            // 存储数据
            List<AlbumResponse.DataBean> data = new ArrayList<>();
            for (int i = 0; i < count; i++) {
                AlbumResponse.DataBean dataBean = new AlbumResponse.DataBean();

                // 修改路径
                if (url.contains("/1.")) {
                    // Every "/1." in the URL is replaced with the 1-based index; for example,
                    // ".../1.jpg" at i = 4 becomes ".../5.jpg". When the first URL lacks "/1.",
                    // entries get no url.
                    dataBean.setUrl(url.replace("/1.", String.format("/%s.", i+1)));
                }
                // The first picture is marked by a "?p=1" suffix, and later ones turn "x.html"
                // into "x_3.html" and so on. Mm131Detail reads these two shapes as single pictures
                // rather than whole galleries.
                if (i == 0) {
                    dataBean.setPicture_id(String.format("%s?p=1", albumId));
                }else {
                    dataBean.setPicture_id(albumId
                            .replace(
                                    ".html",
                                    String.format("_%s.html", i+1)));
                }
                {
                    dataBean.setSource("picture_mm131");
                    // Width and height are fixed at 225 by 300 rather than measured. Thumbnail
                    // sizes of -1 mean unknown.
                    dataBean.setWidth(225);
                    dataBean.setHeight(300);
                    dataBean.setThumb_width(-1);
                    dataBean.setThumb_height(-1);
                    dataBean.setHas_album(false);
                    dataBean.setAlbum_id(albumId);
                    dataBean.setAlbum_count(count);
                    dataBean.setImage_type(2000);
                    dataBean.setTitle(title);
                }
                data.add(dataBean);
            }

            AlbumResponse responseBean = new AlbumResponse();
            {
                responseBean.setCode(0);
                responseBean.setMsg("succeed");
                responseBean.setAlbum_id(albumId);
                responseBean.setData(data);
                responseBean.setCount(count);
            }

            rt = JsonUtil.toJson(responseBean);
            return rt;
        } catch (Exception e) {
            AlbumResponse responseBean = new AlbumResponse();
            {
                responseBean.setCode(301);
                responseBean.setMsg("parse error");
                responseBean.setAlbum_id(albumId);
            }
            return JsonUtil.toJson(responseBean);
        }
    }
}
