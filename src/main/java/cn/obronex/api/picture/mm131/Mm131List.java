/*
 * Builds one page of a gallery list as JSON. getListLimited fetches a list page and takes each
 * article's first link as a gallery URL. It then fetches every gallery page (GBK) to read its
 * cover image, title and picture count, so one call makes up to 1 + size requests. getList is the
 * unlimited form and passes -1. The end flag is worked out from the first gallery's numeric id
 * and, when unlimited, from how many items the page holds.
 */
package cn.obronex.api.picture.mm131;

import cn.obronex.util.HttpLoader;
import cn.obronex.util.JsonUtil;
import cn.obronex.util.RegexUtil;
import cn.obronex.api.picture.response.list.ListResponse;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

/**
 * 美眉列表
 */

public class Mm131List {

    private final String[] countPattern = {
            "(\\d+)/(\\d+)"
    };
    /**
     * Group 1 is the run of digits before ".html" at the end of a gallery URL.
     */
    private final String[] idPattern = {
            "/(\\d+).html"
    };
    private final String[] titlePattern = {
            "(.*?)\\(.*?\\)"
    };

    /**
     * getList
     * 美眉列表
     *
     * @param page int 页码
     * @return {@link String}
     */
    public String getList(int page) {
        // A limit of -1 means every article on the page is used.
        return getListLimited(page, -1);
    }

    /**
     * getListLimited
     *
     * @param page
     * @param limit
     * @return {@link String}
     */
    public String getListLimited(int page, int limit) {
        // page goes into the query string as given, and nothing here checks its range.
        String url = String.format("http://m.mm131.com/more.php?page=%s", page);
        String content;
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

        try {
            // 答案
            String rt;

            // 元素列表
            Elements elements = Jsoup.parse(content).select("article#post-1");

            // With limit -1, size is the article count; otherwise it is the smaller of limit and
            // the article count. A limit of 0 or another negative value gives no iterations.
            int size = (limit == -1) ? elements.size() : limit;
            if (size > elements.size()) {
                size = elements.size();
            }

            // 存储数据
            List<ListResponse.DataBean> data = new ArrayList<>();
            // 是否已到末尾
            boolean end = (limit == -1) && (size == 0);

            // end starts true only when an unlimited call finds no articles. A limited call with
            // nothing to read reports false.
            String albumUrl;
            for (int i = 0; i < size; i++) {
                albumUrl = elements.get(i).select("div.post-content.post-text")
                        .select("a").first().attr("href");
                // 判断是否已到达末尾
                if (i == 0) {
                    String tmp = RegexUtil.findFirstGroup(idPattern, albumUrl, 1);
                    if (tmp != null) {
                        // For example, a first id of 9 gives 9 / 10 = 0, so end is true. An id of
                        // 1234 in an unlimited call with 7 items is also the end, because 7 < 10.
                        // A limited call ignores the item count. An id too large for int throws
                        // and the whole call returns 301.
                        end = Integer.parseInt(tmp) / 10 <= 0 || ((limit == -1) && size < 10);
                    }
                }

                try {
                    content = HttpLoader.getWithCharset(albumUrl, null, "gbk");
                } catch (IOException e) {
                    e.printStackTrace();
                    // A gallery that fails to load is skipped, so data can hold fewer entries than
                    // size.
                    continue;
                }

                Document doc = Jsoup.parse(content);

                // Unlike a network failure, a gallery page missing these elements throws. That
                // aborts the whole list with 301.
                Element pictureElement = doc.select("div.post-content.single-post-content").first()
                        .select("img").first();
                String url1 = pictureElement.attr("src");
                String imgAlt = pictureElement.attr("alt");

                String title = RegexUtil.findFirstGroup(titlePattern, imgAlt, 1);

                String countString = doc.select("span.rw")
                        .first().text();
                String group2 = RegexUtil.findFirstGroup(countPattern, countString, 2);
                Integer count = 0;
                if (group2 != null) {
                    count = Integer.valueOf(group2);
                }

                {
                    ListResponse.DataBean dataBean = new ListResponse.DataBean();
                    {
                        dataBean.setUrl(url1);
                        // The gallery URL serves as both picture_id and album_id. It is the same
                        // id that Mm131Album and Mm131Detail take as input.
                        dataBean.setPicture_id(albumUrl);
                        dataBean.setSource("picture_mm131");
                        dataBean.setWidth(225);
                        dataBean.setHeight(300);
                        dataBean.setThumb_width(-1);
                        dataBean.setThumb_height(-1);
                        dataBean.setHas_album(true);
                        dataBean.setAlbum_id(albumUrl);
                        dataBean.setAlbum_count(count);
                        dataBean.setImage_type(2000);
                        dataBean.setTitle(title);
                    }
                    data.add(dataBean);
                }
            }

            {
                ListResponse responseBean = new ListResponse();
                {
                    responseBean.setCode(0);
                    responseBean.setMsg("succeed");
                    responseBean.setTotal_pages(-1);
                    responseBean.setTotal(-1);
                    responseBean.setEnd(end);
                    responseBean.setData(data);
                }
                rt = JsonUtil.toJson(responseBean);
            }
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
