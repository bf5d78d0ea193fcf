/*
 * Searches the pptv site for shows and returns the result as a JSON-serialized ListResponse. Page
 * 1 fetches two "section/main" responses, whose "data" field holds HTML, and turns each card into
 * an item of type 101 to 104. Later pages scrape the rank list on the HTML "result" page as type
 * 105 items, with the page number shifted down by one. Failures come back as responses with code
 * 201 (network), 301 (parse), 501 (empty) or 101 (missing key), and code 0 means success. Page
 * counts come from the highest "p=" number found in pager links.
 */
package cn.obronex.api.show.pptv;

import android.net.Uri;

import cn.obronex.api.show.response.list.ListResponse;
import cn.obronex.util.HttpLoader;
import cn.obronex.util.JsonUtil;
import cn.obronex.util.RegexUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

public class PptvSearch {

    /**
     * Entry point. A null or empty key gives code 101 without any request. Caller page 1 runs the
     * section search. Caller page n goes to loadRankPage(n - 1), so caller page 2 loads result
     * page p=1. Page 0 passes -1, which buildSearchUrl clamps to p=1 in the URL.
     */
    public String search(String key, String resultType, int page) {
        String j;
        if (key == null || key.isEmpty()) {
            ListResponse response = new ListResponse();
            response.setCode(101);
            response.setMsg("id error");
            response.setKey(key);
            j = JsonUtil.toJson(response);
        } else {
            if (page == 1) {
                j = searchShows(key, resultType);
            } else {
                j = loadRankPage(key, resultType, page - 1);
            }
        }
        return j;
    }

    /**
     * Fetches section pages 1 and 2 one after the other and merges their items. Any network or
     * parse failure on either page aborts the whole search with an error response, discarding
     * items already collected.
     */
    private String searchShows(String key, String resultType) {

        String sectionUrl1 = buildSectionUrl(key, resultType, 1);
        String sectionUrl2 = buildSectionUrl(key, resultType, 2);

        List<String> sectionUrls = new ArrayList<>();
        sectionUrls.add(sectionUrl1);
        sectionUrls.add(sectionUrl2);

        List<ListResponse.DataBean> items = new ArrayList<>();

        for (int i = 0; i < sectionUrls.size(); i++) {
            String url = sectionUrls.get(i);

            String json;
            try {
                json = HttpLoader.get(url);
            } catch (IOException e) {
                e.printStackTrace();
                ListResponse response = new ListResponse();
                response.setCode(201);
                response.setMsg("network error");
                response.setKey(key);
                return JsonUtil.toJson(response);
            }

            try {
                JSONObject jsonObject = new JSONObject(json);

                // getJSONObject throws when "errors" is absent, and the inner catch swallows that.
                // Only an "errors.message" containing "null" ends the search with code 501.
                try {
                    JSONObject errors = jsonObject.getJSONObject("errors");
                    String message = errors.getString("message");
                    if (message.contains("null")) {
                        ListResponse response = new ListResponse();
                        response.setCode(501);
                        response.setMsg("empty content");
                        response.setKey(key);
                        return JsonUtil.toJson(response);
                    }
                } catch (Exception e) {
                    // "errors" is optional
                }

                // "data" is an HTML fragment, not JSON, and parseItems parses it with jsoup. A
                // missing "data" key, or a NullPointerException from a card parser, lands in the
                // outer catch and gives code 301.
                String data = jsonObject.getString("data");
                items.addAll(parseItems(data));
            } catch (Exception e) {
                e.printStackTrace();
                ListResponse response = new ListResponse();
                response.setCode(301);
                response.setMsg("parse error");
                response.setKey(key);
                return JsonUtil.toJson(response);
            }
        }

        // Both sections parsed cleanly but no card produced an item.
        if (items.isEmpty()) {
            ListResponse response = new ListResponse();
            response.setCode(501);
            response.setMsg("empty content");
            response.setKey(key);
            return JsonUtil.toJson(response);
        }

        // The page count comes from a separate request to the HTML result page p=1, and any
        // failure there leaves maxPage at 0 rather than failing the search. For example, pager
        // links p=2, p=3 and p=5 give maxPage 5, total_pages 6 and end false. With no links,
        // total_pages is 1 and end is true.
        int maxPage = 0;
        try {
            String searchUrl = String.format("http://search.pptv.com/result?search_query=%s&p=1", Uri.encode(key));
            String html = HttpLoader.get(searchUrl);

            String[] pages = RegexUtil.findAllGroups(new String[]{"<a href=\"http://search.pptv.com/result?.*?&p=(\\d+)"}, html, 1);
            if (pages != null) {
                for (String page : pages) {
                    int p = Integer.parseInt(page);
                    if (p > maxPage) {
                        maxPage = p;
                    }
                }
            }
        } catch (Exception e) {
            maxPage = 0;
        }

        ListResponse response = new ListResponse();
        response.setCode(0);
        response.setMsg("succeed");
        response.setKey(key);
        // The extra page is this section page, because caller pages 2 and up map to result pages 1
        // through maxPage.
        response.setTotal_pages(maxPage + 1);
        response.setTotal(-1);
        response.setEnd(maxPage < 1);
        response.setData(items);
        return JsonUtil.toJson(response);
    }

    private String buildSectionUrl(String key, String resultType, int page) {
        Uri.Builder builder = new Uri.Builder();

        builder.scheme("http");
        builder.authority("search.pptv.com");
        builder.path("section");
        builder.appendPath("main");
        if (resultType != null) {
            builder.appendQueryParameter("result_type", resultType);
        } else {
            builder.appendQueryParameter("result_type", "-2");
        }
        builder.appendQueryParameter("search_query", key);
        builder.appendQueryParameter("page", String.valueOf(page <= 0 ? 1 : page));

        return builder.build().toString();
    }

    /**
     * Same scheme and defaults as buildSectionUrl, but for the "result" path, with the page in the
     * "p" parameter.
     */
    private String buildSearchUrl(String key, String resultType, int page) {
        Uri.Builder builder = new Uri.Builder();

        builder.scheme("http");
        builder.authority("search.pptv.com");
        builder.path("result");
        if (resultType != null) {
            builder.appendQueryParameter("result_type", resultType);
        } else {
            builder.appendQueryParameter("result_type", "-2");
        }
        builder.appendQueryParameter("search_query", key);
        builder.appendQueryParameter("p", String.valueOf(page <= 0 ? 1 : page));

        return builder.build().toString();
    }

    /**
     * Each div.scon.cf card goes through parsePlayingCard, then parsePreviewCard, then
     * parseShowCard, and the first non-null result is kept, so a card adds at most one item. Cards
     * that match none of them are dropped silently.
     */
    private List<ListResponse.DataBean> parseItems(String html) {
        Document doc = Jsoup.parse(html);
        Elements cards = doc.select("div.scon.cf");

        System.out.println("item count " + cards.size());

        List<ListResponse.DataBean> items = new ArrayList<>();

        // Cards for which select("div.source.cf").first() is not null are skipped entirely.
        for (int i = 0; i < cards.size(); i++) {
            Element card = cards.get(i);
            if (card.select("div.source.cf").first() == null) {
                ListResponse.DataBean item0 = parsePlayingCard(card);
                if (item0 != null) {
                    items.add(item0);
                } else {
                    ListResponse.DataBean item1 = parsePreviewCard(card);
                    if (item1 != null) {
                        items.add(item1);
                    } else {
                        ListResponse.DataBean item2 = parseShowCard(card);
                        if (item2 != null) {
                            items.add(item2);
                        }
                    }
                }
            }
        }

        return items;
    }

    /**
     * Handles only cards containing a.playnow and returns null for any other card, so parseItems
     * moves on to the next parser. A missing dd.pinfo.pinfo2, ul, img or div.bpic.fl anchor makes
     * a chained first() null, and the resulting NullPointerException propagates to searchShows.
     */
    private ListResponse.DataBean parsePlayingCard(Element card) {
        ListResponse.DataBean item = null;

        if (card.select("a.playnow").first() != null) {
            // 主演
            Elements pinfos = card.select("dd.pinfo.pinfo2").first().select("ul").first().select("li");
            for (int i = 0; i < pinfos.size(); i++) {
                Element pinfo = pinfos.get(i);
                String key = pinfo.text();
                // The switch compares the li's whole text, so the span check runs only when that
                // text is exactly the label.
                switch (key) {
                    case "主演：":
                        Element role1 = pinfo.select("span").first().select("a").first();
                        if (role1 == null) {
                            // no role1, unrecognized
                            return null;
                        }
                        break;
                }
            }

            Element anchor = card.select("div.bpic.fl").first().select("a").first();

            // Covers carrying an ico_4 or ico_1 marker are rejected before any item is built.
            if (anchor.select("i.cover.ico_4").first() != null) {
                return null;
            }
            if (anchor.select("i.cover.ico_1").first() != null) {
                return null;
            }

            String title = anchor.attr("title");
            String href = anchor.attr("href");
            // Only links to pptv.com/show/ pages can yield an id. Other links reject the card
            // here.
            if(!href.contains("pptv.com/show/")){
                return null;
            }
            String cover = anchor.select("img").first().attr("src");


            // The item is created before the id check, and returning null on a null id from
            // PptvUtil.toPptvShowId discards it.
            item = new ListResponse.DataBean();

            String sid = PptvUtil.toPptvShowId(href);
            if (sid == null) {
                return null;
            }
            item.setS_id(sid);
            item.setSource("show_pptv");
            item.setType(101);
            item.setCover(cover);
            item.setTitle(title);
        }

        return item;
    }

    /**
     * Handles only cards containing div.tabcon.preview. The first li starting with the "主演：" label
     * gives role 0 and type 102. The first starting with "声优：" gives role 1 and type 103. A card
     * with neither returns null. Both branches build the same fields and read episodes the same
     * way.
     */
    private ListResponse.DataBean parsePreviewCard(Element card) {
        // 预告卡片
        if (card.select("div.tabcon.preview").first() != null) {
            Elements pinfos = card.select("dd.pinfo.pinfo2").first().select("ul").first().select("li");
            // 0: 主演 listed first, 1: 声优 listed first
            int role = -1;
            for (int i = 0; i < pinfos.size(); i++) {
                String text = pinfos.get(i).text();
                if (text.startsWith("主演：")) {
                    role = 0;
                } else if (text.startsWith("声优：")) {
                    role = 1;
                }

                if (role != -1) {
                    break;
                }
            }

            if (role == -1) {
                return null;
            }



            ListResponse.DataBean item;

            if (role == 0) {
                Element anchor = card.select("div.bpic.fl").first().select("a").first();
                String title = anchor.attr("title");
                String href = anchor.attr("href");
                if(!href.contains("pptv.com/show/")){
                    return null;
                }
                String cover = anchor.select("img").first().attr("src");

                item = new ListResponse.DataBean();
                item.setType(102);
                String sid = PptvUtil.toPptvShowId(href);
                if (sid == null) {
                    return null;
                }else {
                    item.setS_id(sid);
                }
                item.setSource("show_pptv");
                item.setCover(cover);
                item.setTitle(title);

                // Episode text decides the result. "24集完" gives total 24, latest 24 and finish 1.
                // "更新至12集" matches the second pattern, with 更 followed by non-digits and then 12,
                // giving latest 12 and finish -1. The second pattern needs at least one non-digit
                // between 更 and the number. A number too large for int makes parseInt throw, which
                // searchShows reports as code 301.
                Element textElement = anchor.select("span.msk-txt").first();
                if (textElement != null) {
                    String text = textElement.text();

                    Matcher matcher = Pattern.compile("(\\d+)集完").matcher(text);
                    if (matcher.find()) {
                        text = matcher.group(1);
                        int latest = Integer.parseInt(text);
                        item.setTotal(latest);
                        item.setLatest(latest);
                        item.setFinish(1);
                        return item;
                    }

                    matcher = Pattern.compile("更[^\\d]+(\\d+)集").matcher(text);
                    if (matcher.find()) {
                        text = matcher.group(1);
                        int latest = Integer.parseInt(text);
                        item.setLatest(latest);
                        item.setFinish(-1);
                        return item;
                    }
                }
            } else {
                // Role 1 branch: the same anchor, link and id rules as role 0, with type 103.
                Element anchor = card.select("div.bpic.fl").first().select("a").first();
                String title = anchor.attr("title");
                String href = anchor.attr("href");
                if(!href.contains("pptv.com/show/")){
                    return null;
                }
                String cover = anchor.select("img").first().attr("src");

                item = new ListResponse.DataBean();
                item.setType(103);
                item.setSource("show_pptv");
                String sid = PptvUtil.toPptvShowId(href);
                if (sid == null) {
                    return null;
                }else {
                    item.setS_id(sid);
                }
                item.setCover(cover);
                item.setTitle(title);

                Element textElement = anchor.select("span.msk-txt").first();
                if (textElement != null) {
                    String text = textElement.text();

                    // Same episode rules as the role 0 branch: "完" marks a finished count, and
                    // "更…集" marks a running one.
                    Matcher matcher = Pattern.compile("(\\d+)集完").matcher(text);
                    if (matcher.find()) {
                        text = matcher.group(1);
                        int latest = Integer.parseInt(text);
                        item.setTotal(latest);
                        item.setLatest(latest);
                        item.setFinish(1);
                        return item;
                    }

                    matcher = Pattern.compile("更[^\\d]+(\\d+)集").matcher(text);
                    if (matcher.find()) {
                        text = matcher.group(1);
                        int latest = Integer.parseInt(text);
                        item.setLatest(latest);
                        item.setFinish(-1);
                        return item;
                    }
                }
            }
        }

        // Also reached when a recognized preview card lacks span.msk-txt or neither pattern
        // matches. Such a card yields null, and parseItems then tries parseShowCard on it.
        return null;
    }

    /**
     * Handles only cards containing a.link-btn-show-tab and builds a type 104 item. Instead of
     * parsing episode numbers, it stores the mask text, trimmed, as latest_ep. Without
     * span.msk-txt the item is still returned, only without latest_ep.
     */
    private ListResponse.DataBean parseShowCard(Element card) {
        if (card.select("a.link-btn-show-tab").first() != null) {
            Element anchor = card.select("div.bpic.fl").first().select("a").first();
            String title = anchor.attr("title");
            String href = anchor.attr("href");
            if(!href.contains("pptv.com/show/")){
                return null;
            }
            String cover = anchor.select("img").first().attr("src");

            ListResponse.DataBean item = new ListResponse.DataBean();
            item.setSource("show_pptv");
            item.setType(104);
            String sid = PptvUtil.toPptvShowId(href);
            if (sid == null) {
                return null;
            }else {
                item.setS_id(sid);
            }
            item.setTitle(title);
            item.setCover(cover);
            Element textElement = anchor.select("span.msk-txt").first();
            if (textElement != null) {
                item.setLatest_ep(textElement.text().trim());
            }
            return item;
        } else {
            return null;
        }
    }

    /**
     * Serves caller pages 2 and up. It reads the li entries under div.rank ul.cf on the HTML
     * result page and turns each into a type 105 item. A missing rank block, anchor or img throws
     * inside the try and gives code 301 for the whole page.
     */
    private String loadRankPage(String key, String resultType, int page) {
        String url = buildSearchUrl(key, resultType, page);


        String html;
        try {
            html = HttpLoader.get(url);
        } catch (IOException e) {
            e.printStackTrace();
            ListResponse response = new ListResponse();
            response.setCode(201);
            response.setMsg("network error");
            response.setKey(key);
            return JsonUtil.toJson(response);
        }

        Elements rankItems;
        List<ListResponse.DataBean> items;
        try {
            Document doc = Jsoup.parse(html);
            Element rank = doc.select("div.rank").first().select("ul.cf").first();
            rankItems = rank.select("li");

            System.out.println("item count " + rankItems.size());

            items = new ArrayList<>();
            for (int i = 0; i < rankItems.size(); i++) {
                Element item = rankItems.get(i);
                Element anchor = item.select("a").first();
                String title = anchor.attr("title");
                String href = anchor.attr("href");
                // The cover URL is read from the data-src2 attribute, not from src.
                String cover = anchor.select("img").first().attr("data-src2");

                ListResponse.DataBean item0 = new ListResponse.DataBean();
                item0.setSource("show_pptv");
                item0.setType(105);
                // Here s_id holds the raw href, while types 101 to 104 store the converted value
                // from PptvUtil.toPptvShowId.
                item0.setS_id(href);
                item0.setTitle(title);
                item0.setCover(cover);

                items.add(item0);
            }
        } catch (Exception e) {
            ListResponse response = new ListResponse();
            response.setCode(301);
            response.setMsg("parse error");
            response.setKey(key);
            return JsonUtil.toJson(response);
        }

        // maxPage is the highest pager number. With no regex matches (null) or any exception it
        // falls back to the requested page, so end comes out true. For example, with page 3 and
        // links up to p=5, total_pages is 6 and end is false. At page 5, end is true. A non-null
        // but empty match array leaves maxPage at 0.
        int maxPage;
        try {
            String[] pages = RegexUtil.findAllGroups(new String[]{"<a href=\"http://search.pptv.com/result?.*?&p=(\\d+)"}, html, 1);
            if (pages != null) {
                maxPage = 0;
                for (String p : pages) {
                    int p0 = Integer.parseInt(p);
                    if (p0 > maxPage) {
                        maxPage = p0;
                    }
                }
            } else {
                maxPage = page;
            }
        } catch (Exception e) {
            maxPage = page;
        }

        ListResponse response = new ListResponse();
        response.setCode(0);
        response.setMsg("succeed");
        response.setKey(key);
        // The plus one counts the section page that search serves as caller page 1, matching
        // searchShows.
        response.setTotal_pages(maxPage + 1);
        response.setTotal(-1);
        response.setEnd(page == maxPage);
        response.setData(items);

        return JsonUtil.toJson(response);
    }
}
