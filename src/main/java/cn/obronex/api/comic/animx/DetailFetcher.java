/*
 * Reads a comic's detail page on 2animx and returns its title, cover, author, status, single tag
 * and description as a DetailResponse in JSON. The id is the page URL and is fetched with an
 * isAdult=1 cookie. Error responses (101, 201, 301) carry only a code and message, with no comic
 * id.
 */
package cn.obronex.api.comic.animx;

import cn.obronex.api.comic.response.detail.DetailResponse;
import cn.obronex.util.HttpLoader;
import cn.obronex.util.JsonUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

public class DetailFetcher {
    private final String baseUrl = "http://www.2animx.com/";

    public String getDetail(String id) {
        if (id == null || id.isEmpty()) {
            DetailResponse response = new DetailResponse();
            response.setCode(101);
            response.setMsg("id error");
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
            DetailResponse response = new DetailResponse();
            response.setCode(201);
            response.setMsg("network error");
            return JsonUtil.toJson(response);
        }
        DetailResponse response;
        try {
            Document doc = Jsoup.parse(res);
            // Every field except the description comes from the first dl.mh-detail; a missing
            // element anywhere along these chains throws, and the catch turns that into code 301.
            Element body = doc.select("dl.mh-detail").first();

            Element headImg = body.select("dt").first().select("img").first();
            String title = headImg.attr("alt");
            String coverUrl = headImg.attr("src");

            // The dd paragraphs are read by position: index 0 holds the author link, 1 the status
            // link and 2 the tag link, so a page with fewer than three paragraphs fails with 301.
            Elements infos = body.select("dd").select("p");
            String author = infos.get(0).select("a").first().text();
            String finish = infos.get(1).select("a").first().text();
            String tag = infos.get(2).select("a").first().text();
            List<String> tags = new ArrayList<>();
            tags.add(tag);

            String description = doc.select("div.mh-introduce").select("p").last().text();

            int finish_code;
            // Only the exact text 完結 marks the comic finished (1); any other status text gives -1.
            if (finish != null && finish.equals("完結")) {
                finish_code = 1;
            } else {
                finish_code = -1;
            }
            response = new DetailResponse();
            response.setSource("comic_2animx");
            response.setComic_id(id);
            response.setTitle(title);
            response.setCover(baseUrl + coverUrl);
            response.setTags(tags);
            response.setAuthor(author);
            response.setDescription(description);
            response.setFinish(finish_code);
            response.setTotal(-1);
            response.setLatest(-1);
            response.setCode(0);
            response.setMsg("succeed");
        } catch (Exception e) {
            e.printStackTrace();
            response = new DetailResponse();
            response.setCode(301);
            response.setMsg("parse error");
        }
        return JsonUtil.toJson(response);
    }
}
