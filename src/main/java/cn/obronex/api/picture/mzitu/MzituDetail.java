/*
 * Describes one gallery or picture page as JSON. getDetail fetches the page at pictureId and reads
 * the "current/total" counter for the gallery size, plus the figure image's URL and alt text. It
 * then checks the id itself against the same "digits/digits" pattern to decide whether it names a
 * whole gallery or one picture inside it. Error codes are 101 for an empty id, 201 for a network
 * failure and 301 for a parse failure.
 */
package cn.obronex.api.picture.mzitu;

import cn.obronex.util.HttpLoader;
import cn.obronex.util.JsonUtil;
import cn.obronex.util.RegexUtil;
import cn.obronex.api.picture.response.detail.DetailResponse;

import java.io.IOException;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;

/**
 * 妹子图详情
 */

public class MzituDetail {

    /**
     * The pattern is applied twice: to the counter text to get the total, and to pictureId to tell
     * a single-picture id apart from a gallery id.
     */
    private final String[] countPattern = {
            "(\\d+)/(\\d+)"
    };

    public String getDetail(String pictureId) {

        // A null or empty id returns 101 without a request and without echoing the id.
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
            content = HttpLoader.get(pictureId);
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

            int pictureCount = 0;

            // A missing or unreadable counter is logged and leaves pictureCount at 0 rather than
            // failing the call.
            try {
                String pageString = doc.select("span.prev-next-page")
                        .first().text();
                String group2 = RegexUtil.findFirstGroup(
                        countPattern, pageString, 2);
                if (group2 != null) {
                    pictureCount = Integer.parseInt(group2);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            // 详情信息
            Element detailElement = doc.select("div.place-padding > figure")
                    .first().select("img").first();
            // Reaching here means the figure image exists; otherwise the chained first() calls
            // threw and the outer catch returned 301.
            String pictureUrl = detailElement.attr("src");
            String altString = detailElement.attr("alt");

            DetailResponse responseBean = new DetailResponse();
            {
                responseBean.setCode(0);
                responseBean.setMsg("succeed");
                responseBean.setUrl(pictureUrl);
                responseBean.setPicture_id(pictureId);
                responseBean.setSource("picture_mzitu");
                responseBean.setWidth(225);
                responseBean.setHeight(300);
                responseBean.setThumb_width(-1);
                responseBean.setThumb_height(-1);
                // For example, ".../12345/3" contains "12345/3", so it is a single picture with
                // album_id ".../12345". ".../12345" has no such pair, so it is treated as a
                // gallery and is its own album_id.
                String group = RegexUtil.findFirstMatch(
                        countPattern, pictureId);
                if (group != null) {
                    responseBean.setHas_album(false);
                    responseBean.setAlbum_id(pictureId.substring(0,
                            pictureId.lastIndexOf("/")));
                }else {
                    responseBean.setHas_album(true);
                    responseBean.setAlbum_id(pictureId);
                }
                // album_count is set in both branches and is 0 when the counter could not be read.
                responseBean.setAlbum_count(pictureCount);
                responseBean.setImage_type(2000);
                responseBean.setTitle(altString);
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
