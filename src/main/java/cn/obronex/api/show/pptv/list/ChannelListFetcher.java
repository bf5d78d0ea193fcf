/*
 * Builds a channel list query URL from optional filters, downloads the page through HttpLoader,
 * and turns each qualifying li link into a ListResponse entry serialized to JSON. fetchChannel is
 * the entry point: it calls buildChannelUrl, passes the fetched HTML to parseChannelHtml, and maps
 * an IOException from the download to code 201. Every path returns a JSON string rather than
 * throwing. The codes are 0 on success, 301 when no li is found or parsing throws, and 302 when li
 * elements exist but none qualify.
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

public class ChannelListFetcher {

    /**
     * Walks every li in document order and keeps one only if its first link points into a show
     * path, it has no mask text or ico_1/ico_4 badge, and it yields a show id. Any exception
     * inside the loop, such as from an entry lacking the expected picture elements, discards the
     * whole page as code 301.
     */
    private String parseChannelHtml(String html) {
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
                    Element spanElement = aElement.select("span.msk-txt").first();
                    // skip entries with a mask text or an ico_1 / ico_4 cover badge
                    if (spanElement != null || pElement.select("em.cover.ico_1.cf").first() != null || pElement.select("em.cover.ico_4.cf").first() != null) {
                        continue;
                    }
                    // The cover is the data-src2 attribute of the first img under the picture
                    // element; jsoup returns an empty string when that attribute is absent, so
                    // such an entry is kept with an empty cover.
                    String img = pElement.select("img").first().attr("data-src2");
                    ListResponse.DataBean data = new ListResponse.DataBean();
                    data.setType(101);
                    data.setSource("show_pptv");
                    // The id is derived after the bean is created, so a link the helper cannot
                    // convert simply leaves this bean out of the list.
                    String sId = PptvUtil.toPptvShowId(href);
                    if (sId == null) {
                        continue;
                    }
                    data.setS_id(sId);
                    data.setTitle(title);
                    data.setCover(img);
                    // Total and latest are fixed at -1 because nothing on a list entry is parsed
                    // for episode counts.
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
     * Type falls back to 1 and sort to time, while year and area are added only when non-null, and
     * Uri.Builder encodes each value. Example: type null, sort null, year "2020", area null and
     * page 2 give the query contype=0&type=1&sort=time&year=2020&page=2.
     */
    private String buildChannelUrl(String type, String sort, String year, String area, int page) {
        Uri.Builder builder = new Uri.Builder();
        builder.scheme("http").authority("list.pptv.com").path("channel_list.html");
        builder.appendQueryParameter("contype", "0");
        if (type != null) {
            builder.appendQueryParameter("type", type);
        } else {
            builder.appendQueryParameter("type", "1");
        }
        if (sort != null) {
            builder.appendQueryParameter("sort", sort);
        } else {
            builder.appendQueryParameter("sort", "time");
        }
        if (year != null) {
            builder.appendQueryParameter("year", year);
        }
        if (area != null) {
            builder.appendQueryParameter("area", area);
        }
        // Only negative pages are clamped, so -3 becomes 1 while 0 is sent as 0.
        int p = page < 0 ? 1 : page;
        builder.appendQueryParameter("page", String.valueOf(p));
        return builder.build().toString();
    }

    public String fetchChannel(String type, String sort, String year, String area, int page) {

        String targetUrl = buildChannelUrl(type, sort, year, area, page);

        System.out.println(targetUrl);

        try {
            // the response to return
            return parseChannelHtml(HttpLoader.get(targetUrl));
        } catch (IOException e) {
            e.printStackTrace();
            ListResponse response = new ListResponse();
            response.setCode(201);
            response.setMsg("network error");
            return JsonUtil.toJson(response);
        }
    }

}
