/*
 * Searches the site for shows by keyword and returns the hits as JSON in the ListResponse shape.
 * searchShows builds the search URL from the key and page, downloads it with a mobile User-Agent
 * and passes the HTML to parseSearch. parseSearch maps each li of the result block to a DataBean,
 * reads episode counts and the page count, and echoes the key. Errors are reported in the JSON:
 * 201 for network failures, 501 for no results and 301 for parse failures.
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

public class SearchFetcher {

    /**
     * Reads each item like the "type" branch of the category parser, except that no type code is
     * set and some items are skipped by cover host; any markup exception gives code 301.
     */
    private String parseSearch(String html, String key) {
        String jsonResponse = null;

        try {
            ListResponse listResponse = new ListResponse();
            listResponse.setCode(0);
            listResponse.setMsg("succeed");
            List<ListResponse.DataBean> dataBeanList = new ArrayList<>();


            Document doc = Jsoup.parse(html);

            Elements contentTop = doc.select("div.index-area.clearfix");

            // A missing or blank result block yields code 501 rather than an empty list.
            if (!contentTop.hasText()) {
                listResponse.setCode(501);
                listResponse.setMsg("there is no content");
                jsonResponse = JsonUtil.toJson(listResponse);
            } else {
                for (Element ele : contentTop.first().select("li")) {
                    ListResponse.DataBean dataBean = new ListResponse.DataBean();

                    String cover = ele.select("img").first().attr("src");
                    // Items whose cover image comes from either of these two hosts are left out of
                    // both the data and the total.
                    if (cover.startsWith("http://image.vlook.cn") || cover.startsWith("http://godsong.bs2dl.yy.com")) {
                        continue;
                    }
                    dataBean.setSource("show_myei");
                    dataBean.setS_id("http://www.myei.cc" + ele.select("a").first().attr("href"));
                    dataBean.setCover(cover);
                    dataBean.setTitle(ele.select("a").first().attr("title"));

                    dataBean.setScore(ele.select("span").last().select("p").get(1).text());
                    dataBean.setExtra(ele.select("span").last().select("p").get(2).text());

                    // Digit runs in the i text decide the counts: none gives total 1, finished;
                    // one gives that total, finished; two equal ones mean finished; two different
                    // ones give latest then total with finish -1. For text holding 3 and 3 the
                    // item is finished with total 3.
                    String upInfo = ele.select("i").first().text();
                    Pattern pattern = Pattern.compile("(\\d+)");
                    Matcher matcher = pattern.matcher(upInfo);
                    List<Integer> shows = new ArrayList<>();
                    while (matcher.find()) {
                        System.out.println(matcher.group(1));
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
                    dataBeanList.add(dataBean);
                }

                // total_pages is the first run of digits in the pagination span; without a
                // div.pages block it stays unset.
                Element pages = doc.select("div.pages").first();
                String lastPageUrl = pages == null ? "" : pages.select("li").first().select("span").last().text();
                Pattern pattern = Pattern.compile("(\\d)+");
                Matcher matcher = pattern.matcher(lastPageUrl);
                if (matcher.find()) {
                    listResponse.setTotal_pages(Integer.parseInt(matcher.group()));
                }

                listResponse.setKey(key);
                // total is the number of items kept on this page after the cover-host filter.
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

    /**
     * A null key becomes empty and a non-positive page becomes 1; the key goes into the URL as
     * given, with no URL encoding.
     */
    public String searchShows(String key, int page) {

        if (page <= 0) {
            page = 1;
        }

        if (key == null) {
            key = "";
        }

        String url = String.format(" http://www.myei.cc/s/%s/%s.html", key, page);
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

                // An IOException from the download returns code 201 at once, before any parsing.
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
            json = parseSearch(html, key);
        }
        return json;
    }
}
