/*
 * Searches 2animx for comics matching a keyword and returns one page of results as a ListResponse
 * in JSON. search URL-encodes the key, fetches the results page with an isAdult=1 cookie and reads
 * the total hit count. It then parses pagination and entries the same way ListFetcher does. Codes
 * are 102 for a null or empty key, 201 for a network failure, 501 when the site reports zero hits,
 * 301 for a parse failure and 0 for success; every response except 102 echoes the key.
 */
package cn.obronex.api.comic.animx;

import cn.obronex.util.HttpLoader;
import cn.obronex.util.JsonUtil;
import cn.obronex.util.TextUtils2;
import cn.obronex.api.comic.response.list.ListResponse;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

public class SearchFetcher {
    private final String baseUrl = "http://www.2animx.com/";

    public String search(String key, int page) {
        if (key == null || key.isEmpty()) {
            ListResponse response = new ListResponse();
            response.setCode(102);
            response.setMsg("key error");
            return JsonUtil.toJson(response);
        }
        String url;
        try {
            // The key is UTF-8 form-encoded, so "one piece" becomes q=one+piece; page goes in
            // unchanged, with no clamping to 1 as in ListFetcher.
            url = String.format(
                    "http://www.2animx.com/search-index?searchType=1&q=%s&page=%s",
                    URLEncoder.encode(key, "utf-8"),
                    page
            );
        } catch (UnsupportedEncodingException e) {
            // If encoding throws, the raw key is inserted as given.
            url = String.format(
                    "http://www.2animx.com/search-index?searchType=1&q=%s&page=%s",
                    key,
                    page
            );
        }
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
            response.setKey(key);
            return JsonUtil.toJson(response);
        }
        String result = null;
        try {
            Document doc = Jsoup.parse(res);

            // total number of results, -1 when it can't be read
            int count;
            try {
                // The count is the text of the last font tag in the first div.position; a missing
                // element or non-numeric text sets it to -1 and the search carries on rather than
                // failing.
                count = Integer.parseInt(doc.select("div.position").first().select("font").last().text());
            } catch (Exception e) {
                e.printStackTrace();
                count = -1;
            }

            // Only an explicit count of 0 ends early with 501; a count of -1 still goes on to
            // parse the entries.
            if (count == 0) {
                ListResponse response = new ListResponse();
                response.setCode(501);
                response.setMsg("empty content");
                response.setKey(key);
                return JsonUtil.toJson(response);
            }

            // no "next" link means this is the last page
            boolean end;
            try {
                // As in ListFetcher, a missing pagination wrapper and a missing a.next both end up
                // in the catch.
                Element e = doc.select("div.pagination-wrapper").first().select("a.next").last();
                if (e != null) {
                    end = false;
                } else {
                    throw new Exception();
                }
            } catch (Exception ex) {
                end = true;
            }
            // Entries are parsed as in ListFetcher: the cover is prefixed with the site root, the
            // id is decoded from the href, and the em text is read as status or latest chapter; a
            // missing img or em aborts with 301.
            Elements list = doc.select("ul.liemh.htmls.indliemh").first().select("a[href]");
            List<ListResponse.DataBean> resList = new ArrayList<>();
            for (int i = 0; i < list.size(); i++) {
                Element element = list.get(i);
                String seriesUrl = element.attr("href");
                String seriesName = element.attr("title");
                String coverUrl = baseUrl + element.getElementsByTag("img").first().attr("src");
                String latest_chapter = element.select("em").first().text();
                String id = TextUtils2.decodeUrl(seriesUrl, "utf-8");

                int finish;
                // 完結 marks a finished comic, whose latest chapter is then left null below.
                if (latest_chapter != null && latest_chapter.equals("完結")) {
                    finish = 1;
                } else {
                    finish = -1;
                }
                ListResponse.DataBean item = new ListResponse.DataBean();
                item.setSource("comic_2animx");
                item.setComic_id(id);
                item.setCover(coverUrl);
                item.setTitle(seriesName);
                item.setFinish(finish);
                item.setLatest(-1);
                item.setTotal(-1);
                item.setLatest_chapter(finish == 1 ? null : latest_chapter);
                resList.add(item);
            }
            ListResponse response = new ListResponse();
            response.setCode(0);
            response.setMsg("succeed");
            response.setKey(key);
            response.setData(resList);
            response.setEnd(end);
            // The total is the hit count read above, or -1 if it could not be read.
            response.setTotal(count);
            response.setTotal_pages(-1);
            result = JsonUtil.toJson(response);
        } catch (Exception e) {
            e.printStackTrace();
            ListResponse response = new ListResponse();
            response.setCode(301);
            response.setMsg("parse error");
            response.setKey(key);
            result = JsonUtil.toJson(response);
        }
        return result;
    }
}
