/*
 * Scrapes a comic's chapter list from a 2animx page and returns it as JSON with the oldest chapter
 * first. getChapterList treats the id as the page URL, fetches it with an isAdult=1 cookie, reads
 * one link per list item and wraps the beans in a ChapterListResponse. Code 101 means a bad id,
 * 201 a network failure, 301 a parse failure and 0 success.
 */
package cn.obronex.api.comic.animx;

import cn.obronex.util.HttpLoader;
import cn.obronex.util.JsonUtil;
import cn.obronex.util.TextUtils2;
import cn.obronex.api.comic.response.chapterlist.ChapterListResponse;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

public class ChapterListFetcher {
    public String getChapterList(String id) {
        if (id == null || id.isEmpty()) {
            ChapterListResponse response = new ChapterListResponse();
            response.setCode(101);
            response.setMsg("id error");
            response.setComic_id(id);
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
            ChapterListResponse response = new ChapterListResponse();
            response.setCode(201);
            response.setMsg("network error");
            response.setComic_id(id);
            return JsonUtil.toJson(response);
        }
        List<ChapterListResponse.DataBean> resList;
        try {
            Document doc = Jsoup.parse(res);
            // Only the last ul.b1 on the page is read; if there is none, last() returns null and
            // the resulting NullPointerException becomes code 301.
            Elements elements = doc.select("ul.b1").last().select("li");
            resList = new ArrayList<>();
            for (int i = 0; i < elements.size(); i++) {
                // Each li must hold a link; one without an a element aborts the whole list with
                // code 301 instead of being skipped.
                Element element = elements.get(i).select("a").first();
                String url = element.attr("href");
                String title = element.text();
                // The chapter id is the link's href passed through TextUtils2.decodeUrl with
                // UTF-8.
                String chapter_id = TextUtils2.decodeUrl(url, "utf-8");
                ChapterListResponse.DataBean bean = new ChapterListResponse.DataBean();
                bean.setSource("comic_2animx");
                bean.setChapter_id(chapter_id);
                bean.setTitle(title);
                // This page gives no image count or VIP status, so -1 and false fill those fields.
                bean.setImage_count(-1);
                bean.setVip(false);
                resList.add(bean);
            }
            // the page lists the newest chapter first
            Collections.reverse(resList);
        } catch (Exception e) {
            e.printStackTrace();
            ChapterListResponse response = new ChapterListResponse();
            response.setCode(301);
            response.setMsg("parse error");
            response.setComic_id(id);
            return JsonUtil.toJson(response);
        }
        ChapterListResponse response;
        response = new ChapterListResponse();
        response.setCode(0);
        response.setMsg("succeed");
        response.setComic_id(id);
        response.setData(resList);
        return JsonUtil.toJson(response);
    }
}
