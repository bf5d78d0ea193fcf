/*
 * Builds a variety list query, downloads it through HttpLoader and turns each qualifying li link
 * into a ListResponse entry with type code 104, returned as JSON. fetchVariety calls
 * buildVarietyUrl and then parseVarietyHtml, mapping an IOException to code 201. The trimmed mask
 * text of each entry is kept in the extra field. Results carry code 0 on success, 301 when no li
 * is found or parsing throws, and 302 when no entry qualifies.
 */
package cn.obronex.api.show.pptv.list;

import android.net.Uri;

import cn.obronex.api.show.pptv.PptvUtil;
import cn.obronex.api.show.response.list.ListResponse;
import cn.obronex.util.HttpLoader;
import cn.obronex.util.JsonUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

public class VarietyListFetcher {

    /**
     * Keeps a li only if its first link points into a show path, it has no ico_1/ico_4 badge, and
     * it yields a show id, preserving page order. Any exception in the loop, such as from an entry
     * lacking the picture or img element, turns the whole page into code 301.
     */
    private String parseVarietyHtml(String html) {
        try {
            Elements elements = Jsoup.parse(html).select("li");
            if (elements != null && !elements.isEmpty()) {
                List<ListResponse.DataBean> dataList = new ArrayList<>();
                for (int i = 0; i < elements.size(); i++) {
                    Element aElement = elements.get(i).select("a").first();
                    if (aElement == null) {
                        continue;
                    }
                    String href = aElement.attr("href");
                    if (!href.contains("pptv.com/show/")) {
                        continue;
                    }
                    String title = aElement.attr("title");
                    Element pElement = aElement.select("p.ui-pic").first();
                    // skip entries with an ico_1 / ico_4 cover badge
                    if (pElement.select("em.cover.ico_1.cf").first() != null || pElement.select("em.cover.ico_4.cf").first() != null) {
                        continue;
                    }
                    // The mask span is looked up only inside the picture element. When the span is
                    // absent, extra stays null; otherwise extra holds the span text with
                    // surrounding whitespace trimmed.
                    Element maskElement = pElement.select("span.msk-txt").first();
                    String mask = null;
                    if (maskElement != null) {
                        mask = maskElement.text().trim();
                    }
                    // jsoup returns an empty string for a missing data-src2 attribute, so such an
                    // entry is still kept with an empty cover.
                    String img = pElement.select("img").first().attr("data-src2");
                    ListResponse.DataBean data = new ListResponse.DataBean();
                    data.setType(104);
                    data.setSource("show_pptv");
                    // The id check comes after type and source are set, so a link the helper
                    // cannot convert leaves the filled bean out of the list.
                    String sId = PptvUtil.toPptvShowId(href);
                    if (sId == null) {
                        continue;
                    }
                    data.setS_id(sId);
                    data.setTitle(title);
                    data.setCover(img);
                    data.setExtra(mask);
                    data.setTotal(-1);
                    data.setLatest(-1);
                    dataList.add(data);
                }
                if (dataList.isEmpty()) {
                    ListResponse response = new ListResponse();
                    response.setCode(302);
                    response.setMsg("parse content empty result");
                    return JsonUtil.toJson(response);
                }
                ListResponse response = new ListResponse();
                response.setCode(0);
                response.setMsg("succeed");
                response.setTotal(-1);
                response.setData(dataList);
                return JsonUtil.toJson(response);
            } else {
                ListResponse response = new ListResponse();
                response.setCode(301);
                response.setMsg("parse error");
                return JsonUtil.toJson(response);
            }
        } catch (Exception e) {
            ListResponse response = new ListResponse();
            response.setCode(301);
            response.setMsg("parse error");
            return JsonUtil.toJson(response);
        }
    }

    /**
     * @param type optional type, "4" by default
     * @param sort optional sort, "time" by default
     * @param page page, 1 when negative
     * @return the url to fetch page
     */
    private String buildVarietyUrl(String type, String sort, int page) {
        // Example: type null, sort null and page 0 give the query type=4&sort=time&page=0, since
        // only negative pages become 1; no contype parameter is added.
        Uri.Builder builder = new Uri.Builder();
        builder.scheme("http").authority("list.pptv.com").path("channel_list.html");
        if (type != null) {
            builder.appendQueryParameter("type", type);
        } else {
            builder.appendQueryParameter("type", "4");
        }
        if (sort != null) {
            builder.appendQueryParameter("sort", sort);
        } else {
            builder.appendQueryParameter("sort", "time");
        }
        int p = page < 0 ? 1 : page;
        builder.appendQueryParameter("page", String.valueOf(p));
        return builder.build().toString();
    }

    public String fetchVariety(String type, String sort, int page) {

        String targetUrl = buildVarietyUrl(type, sort, page);

        System.out.println(targetUrl);

        try {
            // the response to return
            return parseVarietyHtml(HttpLoader.get(targetUrl));
        } catch (IOException e) {
            e.printStackTrace();
            ListResponse response = new ListResponse();
            response.setCode(201);
            response.setMsg("network error");
            return JsonUtil.toJson(response);
        }
    }

}
