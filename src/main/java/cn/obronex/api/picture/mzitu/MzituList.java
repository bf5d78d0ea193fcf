/*
 * Builds one page of a gallery list as JSON. getListLimited fetches a list page, takes the first
 * link of each article inside the blog container as a gallery URL, and fetches each gallery to
 * read its cover image, alt text and picture count. Unlike Mm131List, an empty reply is retried a
 * few times, and a gallery without the figure image is skipped instead of failing the whole list.
 * getList passes -1 for no limit.
 */
package cn.obronex.api.picture.mzitu;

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
 * 妹子图列表
 */

public class MzituList {

    private final String[] countPattern = {
            "(\\d+)/(\\d+)"
    };
    /**
     * Any run of digits; it only tests whether the page navigation text holds a number.
     */
    private final String[] pagePattern = {
            "\\d+"
    };

    /**
     * getList
     * 妹子图列表
     *
     * @param page int 页码
     * @return {@link String}
     */
    public String getList(int page) {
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
        // page is inserted into the path as given.
        String url = String.format("http://m.mzitu.com/page/%s", page);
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

            // If the blog container is missing, first() returns null, the next select throws, and
            // the call returns 301.
            Document doc = Jsoup.parse(content);

            // 元素列表
            Elements elements = doc.select("div.blog")
                    .first().select("article");

            // With limit -1, size is the article count; otherwise it is the smaller of limit and
            // that count. A limit of 0 or another negative value reads nothing.
            int size = (limit == -1) ? elements.size() : limit;
            if (size > elements.size()) {
                size = elements.size();
            }

            // 存储数据
            List<ListResponse.DataBean> data = new ArrayList<>();
            // 是否已到末尾
            boolean end = false;
            // 错误次数
            int errorCount = 0;

            // end becomes true when the navigation text has no digits. If the navigation element
            // is missing, the exception is swallowed and end stays false.
            try {
                String pageString = doc.select("span.prev-next-page")
                        .first().text();
                String group = RegexUtil.findFirstMatch(pagePattern, pageString);
                end = group == null;
            } catch (Exception e) {
                // ignore
            }

            // An unlimited call that finds no articles is forced to report the end.
            if ((limit == -1) && size == 0) {
                end = true;
            }

            String albumUrl;
            for (int i = 0; i < size; i++) {
                albumUrl = elements.get(i).select("a")
                        .first().attr("href");
                try {
                    content = HttpLoader.get(albumUrl);
                    // A null reply, or an empty one for any item after the first, is retried by
                    // stepping i back after a 500 ms pause. errorCount is shared by the whole
                    // call, so at most three retries happen in total. Once it reaches 3, further
                    // empty replies are skipped. An empty reply for the first item is parsed as is
                    // and is later skipped for lacking a figure.
                    if (content == null || (content.isEmpty() && i > 0)) {
                        System.out.println("empty content");
                        if (errorCount > 2) {
                            continue;
                        }
                        errorCount += 1;
                        // Thread.sleep can throw InterruptedException, which is not an
                        // IOException. It reaches the outer catch and turns the whole call into a
                        // 301 reply.
                        Thread.sleep(500);
                        i--;
                        continue;
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                    // A gallery that fails with an IOException is skipped without a retry and
                    // without counting toward errorCount.
                    continue;
                }
                // Reusing doc is harmless because the article list was already extracted from the
                // list page.
                doc = Jsoup.parse(content);

                int pictureCount = 0;

                // A missing counter leaves pictureCount at 0 for this gallery only.
                try {
                    String pageString = doc.select("span.prev-next-page")
                            .first().text();
                    String group2 = RegexUtil.findFirstGroup(
                            countPattern, pageString, 2);
                    if (group2 != null) {
                        pictureCount = Integer.parseInt(group2);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // 详情信息
                Element figureElement = doc.select("div.place-padding > figure").first();
                Element detailElement = figureElement == null
                        ? null : figureElement.select("img").first();
                if (detailElement == null) {
                    // An album page without the figure image is skipped.
                    continue;
                }
                String pictureUrl = detailElement.attr("src");
                String altString = detailElement.attr("alt");

                {
                    ListResponse.DataBean dataBean = new ListResponse.DataBean();
                    {
                        dataBean.setUrl(pictureUrl);
                        // The gallery URL serves as both picture_id and album_id, the form
                        // MzituAlbum and MzituDetail take.
                        dataBean.setPicture_id(albumUrl);
                        dataBean.setSource("picture_mzitu");
                        dataBean.setWidth(225);
                        dataBean.setHeight(300);
                        dataBean.setThumb_width(-1);
                        dataBean.setThumb_height(-1);
                        dataBean.setHas_album(true);
                        dataBean.setAlbum_id(albumUrl);
                        dataBean.setAlbum_count(pictureCount);
                        dataBean.setImage_type(2000);
                        dataBean.setTitle(altString);
                    }
                    data.add(dataBean);
                }
            }
            // These two prints show how many articles were attempted and how many entries were
            // kept after skips.
            System.out.println(size);
            System.out.println(data.size());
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
