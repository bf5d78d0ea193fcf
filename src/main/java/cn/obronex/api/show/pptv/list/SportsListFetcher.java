/*
 * Fetches a sports list page and converts its qualifying li links into ListResponse entries with
 * type code 105, returned as JSON. The page is either a fixed sports channel list when the
 * category is -1, or a query built from category, type and sort. fetchSports records the category,
 * picks the URL, fetches it through HttpLoader and hands the HTML to parseSportsHtml. Parsing
 * drops badged and non-show links, and also an entry whose cover equals the one just before it;
 * that cover is tracked in the lastCover field, which stays set across calls on the same instance.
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

public class SportsListFetcher {

    /**
     * Keeps a li only if its first link points into a show path, it has no ico_1/ico_4 badge, its
     * cover differs from the previous candidate's, and it yields a show id, in page order. Returns
     * code 0 with the list, 301 when there is no li or an exception is thrown, and 302 when
     * nothing qualifies.
     */
    private String parseSportsHtml(String html) {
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
                    // The cover is read before the duplicate check, because that check compares
                    // this data-src2 value.
                    String img = pElement.select("img").first().attr("data-src2");
                    // skip an entry whose cover equals the previously added one
                    if (lastCover == null || !lastCover.equals(img)) {
                        // lastCover is updated before the id check, so an entry later dropped for
                        // a null id still blocks a directly following entry with the same cover.
                        // Only adjacent repeats are caught: covers A, A, B, A keep the first A,
                        // then B and the last A.
                        lastCover = img;
                    } else {
                        continue;
                    }
                    ListResponse.DataBean data = new ListResponse.DataBean();
                    data.setType(105);
                    data.setSource("show_pptv");
                    String sId = PptvUtil.toPptvShowId(href);
                    if (sId == null) {
                        continue;
                    }
                    data.setS_id(sId);
                    data.setTitle(title);
                    data.setCover(img);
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
     * As an instance field it is not reset per call, so the first entry of a new page is compared
     * with the last cover seen on the previous page.
     */
    private String lastCover;

    /**
     * Overwritten with the requested category at the start of every fetchSports call.
     */
    private String lastCategory;

    /**
     * @param category category id, used as type when type is null
     * @param type optional type
     * @param sort optional sort, "time" by default
     * @param page page, 1 when negative
     * @return the url to fetch page, or null when category is null
     */
    private String buildSportsUrl(String category, String type, String sort, int page) {
        if (category == null) {
            return null;
        }
        // Example: category "5" with null type and sort and page 3 gives the query
        // type=5&sort=time&page=3. Unlike the channel query, no contype parameter is added.
        Uri.Builder builder = new Uri.Builder();
        builder.scheme("http").authority("list.pptv.com").path("channel_list.html");
        if (type != null) {
            builder.appendQueryParameter("type", type);
        } else {
            builder.appendQueryParameter("type", category);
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

    public String fetchSports(String category, String type, String sort, int page) {

        lastCategory = category;

        String page_url = null;
        // category "-1" uses the sports channel list page
        if (category.equals("-1")) {
            // The page number is inserted unchanged, so here a negative page is not turned into 1,
            // and type and sort are ignored.
            page_url = String.format("http://list.pptv.com/sports/channel_list.html?cata=1&sort=1&page=%s", page);
        } else {
            page_url = buildSportsUrl(category, type, sort, page);
        }

        System.out.println(page_url);

        try {
            // Only an IOException from the download is mapped to code 201 here; parsing problems
            // come back from parseSportsHtml already encoded as 301 or 302 JSON.
            return parseSportsHtml(HttpLoader.get(page_url));
        } catch (IOException e) {
            e.printStackTrace();
            ListResponse response = new ListResponse();
            response.setCode(201);
            response.setMsg("network error");
            return JsonUtil.toJson(response);
        }
    }

}
