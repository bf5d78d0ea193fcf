/*
 * Builds a JSON list of shows for one category page of the site. getList turns a category path and
 * page number into a page URL, downloads it with a mobile User-Agent and hands the HTML to
 * parseList. parseList picks the listing block, maps each li into a ListResponse.DataBean and
 * serializes the response with JsonUtil. Categories beginning with "type" get the fuller parse
 * (score, extra text, episode counts, page count), while others read only a score and report one
 * page. Failures come back as JSON rather than exceptions: 201 for network errors, 501 for empty
 * content and 301 for parse errors.
 */
package cn.obronex.api.show.myei;

import cn.obronex.api.show.response.list.ListResponse;
import cn.obronex.util.HttpLoader;
import cn.obronex.util.JsonUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

public class CategoryFetcher {

    /**
     * Returns serialized JSON on every path. Any exception while reading the markup, such as a
     * missing a, img, span or i element or fewer than three p elements in the last span, lands in
     * the catch and yields code 301 with no data.
     */
    private String parseList(String html, String category) {
        String jsonResponse = null;

        try {
            ListResponse listResponse = new ListResponse();
            listResponse.setCode(0);
            listResponse.setMsg("succeed");
            List<ListResponse.DataBean> dataBeanList = new ArrayList<>();


            Document doc = Jsoup.parse(html);
            Elements contentTop = null;
            // The selector depends on the category prefix: "type/1" reads div.index-area.clearfix,
            // while any other value reads div.index-area.main.
            if (category.startsWith("type")) {  // type类使用
                contentTop = doc.select("div.index-area.clearfix");
            } else {
                contentTop = doc.select("div.index-area.main");
            }

            // hasText is false both when no block matched and when the block is blank, so either
            // case gives code 501 instead of an empty successful list.
            if (!contentTop.hasText()) {
                listResponse.setCode(501);
                listResponse.setMsg("empty content");
                jsonResponse = JsonUtil.toJson(listResponse);
            } else {
                // Only the first matching block is walked, giving one DataBean per li.
                for (Element ele : contentTop.first().select("li")) {
                    ListResponse.DataBean dataBean = new ListResponse.DataBean();
                    dataBean.setSource("show_myei");
                    // The type code comes from the category's last characters. The checks are not
                    // exclusive, so a later match overwrites an earlier one, and a category
                    // matching none leaves the type unset; "type/1" gives 101 and "type/2" gives
                    // 105.
                    if (category.endsWith("1") || category.endsWith("9") || category.endsWith("hot")) {
                        dataBean.setType(101);
                    }
                    if (category.endsWith("2") || category.endsWith("tv")) {
                        dataBean.setType(105);
                    }
                    if (category.endsWith("7") || category.endsWith("dm")) {
                        dataBean.setType(103);
                    }
                    if (category.endsWith("4") || category.endsWith("fl")) {
                        dataBean.setType(102);
                    }
                    // Hrefs are site-relative, so the host is prepended to form an absolute s_id
                    // that can be requested directly as a URL.
                    dataBean.setS_id("http://www.myei.cc" + ele.select("a").first().attr("href"));
                    dataBean.setCover(ele.select("img").first().attr("src"));
                    dataBean.setTitle(ele.select("a").first().attr("title"));

                    if (category.startsWith("type")) {
                        dataBean.setScore(ele.select("span").last().select("p").get(1).text());
                        dataBean.setExtra(ele.select("span").last().select("p").get(2).text());

                        // Every run of digits in the item's i text becomes a number. None means
                        // total 1, finished; one number is the total, finished; two equal numbers
                        // mean finished at that total; two different numbers give latest first and
                        // total second, with finish -1. For text holding 12 and 24 the result is
                        // latest 12, total 24, unfinished; only the first two numbers count.
                        String upInfo = ele.select("i").first().text();
                        Pattern pattern = Pattern.compile("(\\d+)");
                        Matcher matcher = pattern.matcher(upInfo);
                        List<Integer> shows = new ArrayList<>();
                        while (matcher.find()) {
                            shows.add(Integer.parseInt(matcher.group()));
                        }
                        if (shows.size() == 0) {
                            dataBean.setTotal(1);
                            dataBean.setFinish(1);
                        } else if (shows.size() == 1) {
                            dataBean.setTotal(shows.get(0));
                            dataBean.setFinish(1);
                        } else {
                            if (shows.get(0).equals(shows.get(1))) {
                                dataBean.setFinish(1);
                                dataBean.setTotal(shows.get(0));
                            } else {
                                dataBean.setLatest(shows.get(0));
                                dataBean.setTotal(shows.get(1));
                                dataBean.setFinish(-1);
                            }

                        }
                    } else {
                        dataBean.setScore(ele.select("span").first().text());
                    }

                    dataBeanList.add(dataBean);
                }

                // The first run of digits in the last span of the first li in div.pages becomes
                // total_pages; with no pagination block the text is empty, nothing matches and
                // total_pages stays unset.
                if (category.startsWith("type")) {
                    Element pages = doc.select("div.pages").first();
                    String lastPageUrl = pages == null ? "" : pages.select("li").first().select("span").last().text();
                    Pattern pattern = Pattern.compile("(\\d)+");
                    Matcher matcher = pattern.matcher(lastPageUrl);
                    if (matcher.find()) {
                        listResponse.setTotal_pages(Integer.parseInt(matcher.group()));
                    }
                } else {
                    // Categories not starting with "type" are treated as a single page.
                    listResponse.setTotal_pages(1);
                }
                // total counts the items on this page only, not across pages.
                listResponse.setTotal(dataBeanList.size());
                listResponse.setData(dataBeanList);

                jsonResponse = JsonUtil.toJson(listResponse);
            }

        } catch (Exception e) {
            e.printStackTrace();
            ListResponse listResponse = new ListResponse();
            listResponse.setCode(301);
            listResponse.setMsg("parse error");
            jsonResponse = JsonUtil.toJson(listResponse);
        }

        return jsonResponse;


    }

    public String getList(String category, int page) {

        if (page <= 0) {
            page = 1;
        }

        if (category == null) {
            category = "type/1";
        }

        String url = String.format("http://www.myei.cc/%s/%s.html", category, page);
        System.out.println(url);

        String json = null;
        if (url == null || url.isEmpty()) {
            ListResponse listResponse = new ListResponse();
            listResponse.setCode(102);
            listResponse.setMsg("key error");
            json = JsonUtil.toJson(listResponse);
        } else {
            String html = "";
            try {

                // Only an IOException is caught here; it returns code 201 at once and skips
                // parsing.
                html = HttpLoader.getWithHeaders(url, new java.util.HashMap<String, String>() {
                    {
                        this.put("User-Agent", "Mozilla/5.0 (Linux; Android 5.0; SM-G900P Build/LRX21T) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/48.0.2564.23 Mobile Safari/537.36");
                    }
                });
            } catch (IOException e) {
                e.printStackTrace();
                ListResponse listResponse = new ListResponse();
                listResponse.setCode(201);
                listResponse.setMsg("network error");
                json = JsonUtil.toJson(listResponse);
                return json;
            }
            json = parseList(html, category);
        }
        return json;
    }
}
