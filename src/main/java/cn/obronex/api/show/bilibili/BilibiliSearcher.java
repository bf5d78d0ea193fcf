/*
 * Runs a keyword search against the Bilibili search page and turns the returned HTML into a JSON
 * list response. search builds the request URL with buildSearchUrl and downloads the page through
 * HttpLoader. It then hands the HTML to parseSearchHtml, which uses Jsoup to pick anime and video
 * entries out of the page and serialises a ListResponse through JsonUtil. Every outcome is a JSON
 * string: code 0 with data on success, 201 when the download throws IOException, and 301 when
 * parsing throws anything.
 */
package cn.obronex.api.show.bilibili;

import android.net.Uri;

import cn.obronex.api.show.response.list.ListResponse;
import cn.obronex.util.HttpLoader;
import cn.obronex.util.JsonUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

public class BilibiliSearcher {

    /**
     * Any exception while walking the page, such as a missing div.so-wrap leaving content null,
     * discards every entry gathered so far and yields only code 301.
     */
    private String parseSearchHtml(String html) {

        String json;

        try {
            Document body = Jsoup.parse(html);
            Element content = body.select("div.so-wrap").first();
            List<ListResponse.DataBean> result = new ArrayList<>();

            Elements animes = content.select("li.synthetical");
            for (int i = 0; i < animes.size(); i++) {
                Element item = animes.get(i);
                String cover = "http:"+item.select("div.left-img").first().select("img").first().attr("data-src");
                Element des = item.select("div.right-info").first();
                Element header = des.select("a").first();
                String origin = "http:"+header.attr("href");
                String href = origin.contains("?") ? origin.substring(0,origin.lastIndexOf("?")) : origin;
                if (!href.contains("anime")){
                    continue;
                }
                String title = header.attr("title");
                String description = des.select("div.des ").first().text();

                ListResponse.DataBean bean = new ListResponse.DataBean();
                bean.setSource("show_bilibili");
                bean.setType(103);

                // An entry whose link yields no id is left out of the result, even though its bean
                // was already built.
                String id = ShowIds.toShowId(href,103);
                 if (id!=null){
                     bean.setS_id(id);
                     bean.setTitle(title);
                     bean.setCover(cover);
                     bean.setDescription(description);
                     result.add(bean);
                 }
            }


            Elements videos = content.select("li.video.matrix ");
            boolean isEnd = false;
            if (videos!=null){
                for (int i = 0; i < videos.size(); i++) {
                    Element item = videos.get(i);
                    // Entries whose source label names one of the listed sites are skipped. If the
                    // label cannot be found, the exception is swallowed and the entry is kept.
                    try {
                        String from = item.select("span.so-icon").last().select("a").first().text();
                        if (from!=null){
                            if (from.contains("腾讯")||from.contains("搜狐")){
                                continue;
                            }
                            if (from.contains("优酷")){
                                continue;
                            }
                        }
                    }catch (Exception e){
                    }

                    Element video = item.select("a").first();
                    String origin = "http："+video.attr("href");

                    String href = origin.contains("?") ? origin.substring(0,origin.lastIndexOf("?")) : origin;
                    String title = video.attr("title");

                    String cover = "http:"+video.select("img").first().attr("data-src");
                    ListResponse.DataBean bean = new ListResponse.DataBean();
                    bean.setSource("show_bilibili");
                    bean.setType(105);
                    bean.setTitle(title);

                    // Only the video/av<digits> part of the link matters here, because toShowId
                    // extracts the id with that pattern.
                    String id = ShowIds.toShowId(href,105);
                    if (id!=null){
                        bean.setS_id(id);
                        bean.setCover(cover);
                        result.add(bean);
                    }
                }
                // A page with fewer than 20 video entries is taken as the last page.
                if (videos.size()<20){
                    isEnd = true;
                }
            }

            if (!isEnd){//无结果提示可见时视为已到末尾
                try {
                    Element info = body.select("div.no-result").first();
                    // If div.no-result is absent, the resulting null dereference is caught and
                    // isEnd stays false.
                    isEnd = !info.attr("style").contains("none");
                }catch (Exception ignore){
                }
            }

            ListResponse response = new ListResponse();
            response.setCode(0);
            response.setMsg("succeed");
            response.setEnd(isEnd);
            // Totals are not read from the page, so -1 is reported for both counts.
            response.setTotal(-1);
            response.setTotal_pages(-1);
            response.setData(result);
            json = JsonUtil.toJson(response);
        } catch (Exception e) {
            ListResponse response = new ListResponse();
            response.setCode(301);
            response.setMsg("parse error");
            json = JsonUtil.toJson(response);
        }

        return json;
    }


    private String buildSearchUrl(String page, String keyword, int pageId, String order, String forum, int region, int group) {

        Uri.Builder builder = new Uri.Builder();

        builder.scheme("http")
                .authority("search.bilibili.com");

        if (page!=null){
            builder.path(page);
        }else {
            builder.path("all");
        }

        builder.appendQueryParameter("keyword",keyword);
        builder.appendQueryParameter("page", String.valueOf(pageId<=0?1:pageId));
        if (order!=null){
            builder.appendQueryParameter("order", order);
        }
        if (forum!=null){
            // The forum argument is sent under the query key duration.
            builder.appendQueryParameter("duration", forum);
        }

        return builder.build().toString();
    }

    public String search(String keyword, int pageIndex) {

        // A null page selects the all path, and a null order or forum adds no parameter.
        String url = buildSearchUrl(null, keyword, pageIndex, null, null, -1, -1);

        String json;
        try {
            String html = HttpLoader.get(url);
            json = parseSearchHtml(html);
        } catch (IOException e) {
            e.printStackTrace();
            ListResponse response = new ListResponse();
            response.setCode(201);
            response.setMsg("network error");
            json = JsonUtil.toJson(response);
        }
        return json;
    }
}
