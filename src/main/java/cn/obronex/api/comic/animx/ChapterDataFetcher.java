/*
 * Turns a chapter page URL into a JSON list of per-page image ids. getChapterData fetches the page
 * with an isAdult=1 cookie, reads the chapter name and three hidden inputs, and builds one page
 * URL per page; these URLs become image_id values of the kind ImageFetcher.getImage takes. Every
 * outcome is serialized into a ChapterDataResponse: code 101 for a bad id, 201 for a network
 * failure, 301 for a parse failure and 0 for success.
 */
package cn.obronex.api.comic.animx;

import cn.obronex.api.comic.response.chapterdata.ChapterDataResponse;
import cn.obronex.util.HttpLoader;
import cn.obronex.util.JsonUtil;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;

public class ChapterDataFetcher {
    private final String baseUrl = "http://www.2animx.com/";

    /**
     * The id is itself the URL that gets fetched, so a null or empty id returns code 101 before
     * any request is made.
     */
    public String getChapterData(String id) {
        if (id == null || id.isEmpty()) {
            ChapterDataResponse response = new ChapterDataResponse();
            response.setCode(101);
            response.setMsg("id error");
            response.setChapter_id(id);
            return JsonUtil.toJson(response);
        }
        String res;
        try {
            res = HttpLoader.getWithHeaders(id, new HashMap<String, String>() {
                {
                    put("Cookie", "isAdult=1");
                }
            });
        } catch (IOException e) {
            e.printStackTrace();
            ChapterDataResponse response = new ChapterDataResponse();
            response.setCode(201);
            response.setMsg("network error");
            response.setChapter_id(id);
            return JsonUtil.toJson(response);
        }
        List<ChapterDataResponse.DataBean> resList;
        try {
            Document doc = Jsoup.parse(res);

            // The chapter name is the text of the last link in the first div.b; if that div or
            // link is absent, the NullPointerException falls into the catch below and gives code
            // 301.
            String navigation = doc.select("div.b").first().select("a").last().text();
            // Trimming and removing every space compacts the name before URL encoding, e.g. " Vol
            // 1 " becomes "Vol1".
            String name = navigation.trim().replace(" ", "");
            // page count and ids used to build one URL per page
            int total = Integer.parseInt(doc.select("input#total").first().attr("value"));
            int cid = Integer.parseInt(doc.select("input#cid").first().attr("value"));
            int component = Integer.parseInt(doc.select("input#id").first().attr("value"));
            resList = new ArrayList<>();
            // Pages are numbered from 1, so total 3, cid 5 and id 12 yield URLs ending
            // -cid-5-id-12-p-1, -p-2 and -p-3; a total of 0 gives an empty list with code 0.
            for (int i = 0; i < total; i++) {
                String ss = null;
                try {
                    ss = "http://www.2animx.com//index-look-name-" + URLEncoder.encode(name, "utf-8")
                            + "-cid-" + cid + "-id-" + component + "-p-" + (i + 1);
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                ChapterDataResponse.DataBean bean = new ChapterDataResponse.DataBean();
                bean.setSource("comic_2animx");
                bean.setImage_id(ss);
                // Size and dimensions are unknown until each image page is fetched, so all are -1.
                bean.setSize(-1L);
                bean.setWidth(-1);
                bean.setHeight(-1);
                bean.setThumb_width(-1);
                bean.setThumb_height(-1);
                resList.add(bean);
            }
        } catch (Exception e) {
            ChapterDataResponse response = new ChapterDataResponse();
            response.setCode(301);
            response.setMsg("parse error");
            response.setChapter_id(id);
            return JsonUtil.toJson(response);
        }
        ChapterDataResponse response = new ChapterDataResponse();
        response.setCode(0);
        response.setMsg("succeed");
        response.setChapter_id(id);
        response.setSource("comic_2animx");
        response.setData(resList);
        return JsonUtil.toJson(response);
    }
}
