/*
 * Fetches one page of the 2animx catalogue, filtered by type, status and sort order, and returns
 * its comics as a ListResponse in JSON. getList builds the listing URL, fetches it with an
 * isAdult=1 cookie, works out whether more pages follow and maps each linked entry to a DataBean.
 * Only network (201) and parse (301) failures are reported; there is no argument check because
 * every argument has a default.
 */
package cn.obronex.api.comic.animx;

import cn.obronex.util.HttpLoader;
import cn.obronex.util.JsonUtil;
import cn.obronex.util.TextUtils2;
import cn.obronex.api.comic.response.list.ListResponse;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

public class ListFetcher {
    private final String baseUrl = "http://www.2animx.com/";

    public String getList(String typeid, String status, String order, int page) {
        // Null arguments fall back to status 0, typeid 0 and sort pubtime, and a page of 0 or less
        // becomes 1; e.g. getList(null, "2", null, 0) requests
        // ...status-2-typeid-0-sort-pubtime&page=1.
        String url = String.format(
                "http://www.2animx.com/index-html-status-%s-typeid-%s-sort-%s&page=%s",
                status == null ? "0" : status,
                typeid == null ? "0" : typeid,
                order == null ? "pubtime" : order,
                page <= 0 ? 1 : page
        );
        String res;
        try {
            res = HttpLoader.getWithHeaders(url, new HashMap<String, String>() {
                {
                    put("Cookie", "isAdult=1");
                }
            });
        } catch (IOException e) {
            e.printStackTrace();
            ListResponse response = new ListResponse();
            response.setCode(201);
            response.setMsg("network error");
            return JsonUtil.toJson(response);
        }
        String result;
        try {
            Document doc = Jsoup.parse(res);
            // no "next" link means this is the last page
            boolean end;
            // A missing pagination wrapper throws a NullPointerException, and a missing a.next
            // makes last() return null, which is rethrown; both set end to true.
            try {
                Element e = doc.select("div.pagination-wrapper").first().select("a.next").last();
                if (e != null) {
                    end = false;
                } else {
                    throw new Exception();
                }
            } catch (Exception ex) {
                end = true;
            }
            // Every a[href] in the first matching list is one comic; an entry without an img or em
            // element aborts the whole page with code 301.
            Elements list = doc.select("ul.liemh.htmls.indliemh").first().select("a[href]");
            List<ListResponse.DataBean> resList = new ArrayList<>();
            for (int i = 0; i < list.size(); i++) {
                Element element = list.get(i);
                String seriesUrl = element.attr("href");
                String seriesName = element.attr("title");
                String coverUrl = baseUrl + element.getElementsByTag("img").first().attr("src");
                String latest_chapter = element.select("em").first().text();
                String id_ = TextUtils2.decodeUrl(seriesUrl, "utf-8");

                int finish;
                // The em text serves as both status and chapter: 完結 marks the comic finished (1),
                // and any other text is taken as the latest chapter with finish -1.
                if (latest_chapter != null && latest_chapter.equals("完結")) {
                    finish = 1;
                } else {
                    finish = -1;
                }
                ListResponse.DataBean item = new ListResponse.DataBean();
                item.setSource("comic_2animx");
                item.setComic_id(id_);
                item.setCover(coverUrl);
                item.setTitle(seriesName);
                item.setFinish(finish);
                item.setLatest(-1);
                item.setTotal(-1);
                // A finished comic reports no latest chapter, because its em text held the status
                // rather than a chapter name.
                item.setLatest_chapter(finish == 1 ? null : latest_chapter);
                resList.add(item);
            }
            ListResponse response = new ListResponse();
            response.setCode(0);
            response.setMsg("succeed");
            response.setData(resList);
            response.setEnd(end);
            response.setTotal(-1);
            response.setTotal_pages(-1);
            result = JsonUtil.toJson(response);
        } catch (Exception e) {
            e.printStackTrace();
            ListResponse response = new ListResponse();
            response.setCode(301);
            response.setMsg("parse error");
            result = JsonUtil.toJson(response);
        }
        return result;
    }
}
