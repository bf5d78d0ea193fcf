/*
 * Scrapes a remote comment board for one page of a picture list and returns it as a JSON string.
 * getPage first loads the board's front page to read the highest page number from its navigation.
 * For any page above 1 it then loads the site page numbered maxPage + 1 - page. Each comment
 * item's first non-gif image becomes a list entry, and its full-size URL is derived from the
 * thumbnail path. Failures come back as JSON with code 201 for network errors or 301 for parse
 * errors instead of as exceptions, and success carries code 0.
 */
package cn.obronex.api.picture.jandan;

import cn.obronex.util.HttpLoader;
import cn.obronex.util.JsonUtil;
import cn.obronex.util.RegexUtil;
import cn.obronex.api.picture.response.list.ListResponse;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

/**
 * 煎蛋网
 */

public class JandanList {
    /**
     * page counts from the newest page, starting at 1. Any value of 1 or less reuses the front
     * page already fetched, so only one request is made.
     */
    public String getPage(int page) {
        String content = null;
        int maxPage;

        // 首页
        try {
            content = HttpLoader.get("http://i.jandan.net/ooxx");
            // If the page marker is missing, first() yields null and text() throws a
            // NullPointerException, which the generic catch below turns into a 301 reply.
            Element pageNav = Jsoup.parse(content).select("span.current-comment-page").first();
            String text = pageNav.text();
            String pageString = RegexUtil.findFirstMatch(new String[]{"\\d+"}, text);
            // parseInt accepts only a plain integer, so a marker without usable digits also ends
            // in the 301 branch.
            maxPage = Integer.parseInt(pageString);
        } catch (IOException e) {
            e.printStackTrace();
            ListResponse responseBean = new ListResponse();
            {
                responseBean.setCode(201);
                responseBean.setMsg("network error");
            }
            return JsonUtil.toJson(responseBean);
        } catch (Exception e) {
            e.printStackTrace();
            ListResponse responseBean = new ListResponse();
            {
                responseBean.setCode(301);
                responseBean.setMsg("parse error");
            }
            return JsonUtil.toJson(responseBean);
        }

        // 更多
        if (page > 1) {
            // Maps the caller's page onto the site's reverse numbering. For example, with maxPage
            // 120, page 3 loads page-118 and page 120 loads page-1.
            String url = String.format("http://i.jandan.net/ooxx/page-%s", maxPage + 1 - page);
            try {
                content = HttpLoader.get(url);
            } catch (IOException e) {
                e.printStackTrace();
                ListResponse responseBean = new ListResponse();
                {
                    responseBean.setCode(201);
                    responseBean.setMsg("network error");
                }
                return JsonUtil.toJson(responseBean);
            }
        }

        // 解析数据
        try {

            // 答案
            String rt;

            // A page with no comment list makes first() return null, so the chained select throws
            // and the outer catch reports 301.
            Elements listElements = Jsoup.parse(content).select("ol.commentlist")
                    .first().select("li");
            List<ListResponse.DataBean> data = new ArrayList<>();

            for (int i = 0; i < listElements.size(); i++) {
                Element element = listElements.get(i);
                String commentAttr = element.attr("id");
                // Jsoup returns an empty string for a missing attribute, so the contains test is
                // what actually filters the list. Only li items whose id contains "comment" are
                // read.
                if (commentAttr != null && commentAttr.contains("comment")) {
                    Element commentTextElement = element.select("div.commenttext").first();
                    if (commentTextElement != null) {
                        Element imgElement = commentTextElement.select("img").first();
                        if (imgElement != null) {
                            String thumbUrl = "http:" + imgElement.attr("src");
                            // 过滤掉gif动图
                            if (!thumbUrl.endsWith(".gif")) {
                                // The thumbnail URL doubles as the picture id. Widths and heights
                                // of -1 mark sizes that are not measured.
                                ListResponse.DataBean dataBean = new ListResponse.DataBean();
                                {
                                    dataBean.setSource("picture_jandan_mzitu");
                                    dataBean.setImage_type(2000);
                                    dataBean.setHas_album(false);
                                    dataBean.setThumb_url(thumbUrl);
                                    dataBean.setThumb_width(-1);
                                    dataBean.setThumb_height(-1);
                                    // The full-size URL swaps the "/mw600/" path segment for
                                    // "/large/". When that segment is absent, url equals
                                    // thumb_url.
                                    dataBean.setUrl(thumbUrl.replace("/mw600/", "/large/"));
                                    dataBean.setWidth(-1);
                                    dataBean.setHeight(-1);
                                    dataBean.setAlbum_count(0);
                                    dataBean.setPicture_id(thumbUrl);
                                }
                                data.add(dataBean);
                            }
                        }
                    }
                }
            }

            ListResponse responseBean = new ListResponse();
            {
                responseBean.setTotal_pages(maxPage);
                responseBean.setTotal(-1);
                // The last caller page is maxPage, which maps to site page 1, so any page at or
                // beyond it is flagged as the end.
                responseBean.setEnd(page >= maxPage);
                responseBean.setCode(0);
                responseBean.setMsg("succeed");
                responseBean.setData(data);
            }
            rt = JsonUtil.toJson(responseBean);
            return rt;
        } catch (Exception e) {
            e.printStackTrace();
            ListResponse responseBean = new ListResponse();
            {
                responseBean.setCode(301);
                responseBean.setMsg("parse error");
            }
            return JsonUtil.toJson(responseBean);
        }
    }
}
