/*
 * Expands one gallery into a JSON list of its pictures. getAlbum fetches the page whose URL is
 * albumId, reads the total from a "current/total" page counter, and takes the first image's URL
 * and alt text. It builds one entry per picture by rewriting the two-digit number in the image
 * file name and by appending the 1-based index to albumId, without loading the other pages. Error
 * codes are 101 for an empty id, 201 for a network failure and 301 for a parse failure.
 */
package cn.obronex.api.picture.mzitu;

import cn.obronex.util.HttpLoader;
import cn.obronex.util.JsonUtil;
import cn.obronex.util.RegexUtil;
import cn.obronex.api.picture.response.album.AlbumResponse;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;

/**
 * 妹子图相册
 */

public class MzituAlbum {

    private final String[] countPattern = {
            "(\\d+)/(\\d+)"
    };

    public String getAlbum(String albumId) {

        // A null or empty id returns 101 without any request.
        if (albumId == null || albumId.isEmpty()) {
            AlbumResponse responseBean = new AlbumResponse();
            {
                responseBean.setCode(101);
                responseBean.setMsg("id error");
                responseBean.setAlbum_id(albumId);
            }
            return JsonUtil.toJson(responseBean);
        }

        String content = null;

        try {
            content = HttpLoader.get(albumId);
        } catch (IOException e) {
            e.printStackTrace();
            AlbumResponse responseBean = new AlbumResponse();
            {
                responseBean.setCode(201);
                responseBean.setMsg("network error");
                responseBean.setAlbum_id(albumId);
            }
            return JsonUtil.toJson(responseBean);
        }

        try {

            // 答案
            String rt;

            Document doc = Jsoup.parse(content);

            int pictureCount = 0;

            // Failure to read the counter is only logged here, not reported as 301. pictureCount
            // stays 0, and the result is a successful reply with no entries.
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
            Element detailElement = doc.select("div.place-padding > figure")
                    .first().select("img").first();
            // A page without the figure image makes the chain above throw, which ends in the 301
            // branch.
            String pictureUrl = detailElement.attr("src");
            String altString = detailElement.attr("alt");

            // 存储数据
            List<AlbumResponse.DataBean> data = new ArrayList<>();
            // Entries are built from the counter total alone; the other picture pages are never
            // fetched.
            for (int i = 0; i < pictureCount; i++) {
                AlbumResponse.DataBean dataBean = new AlbumResponse.DataBean();

                // 修改路径
                if (pictureUrl.contains("01")) {
                    String s;
                    int i1 = i + 1;
                    // Indices below 10 are zero-padded to two digits, so i = 0 gives "01" and i =
                    // 11 gives "12". Totals above 99 produce three-digit numbers.
                    if (i1 >= 10) {
                        s = String.valueOf(i1);
                    } else {
                        s = "0" + i1;
                    }
                    // The guard looks for "01" anywhere in the URL, while replace rewrites every
                    // "01." occurrence. For example, "a01.jpg" at i = 11 becomes "a12.jpg". If the
                    // guard fails, the entry has no url.
                    dataBean.setUrl(pictureUrl.replace("01.", String.format("%s.", s)));
                }
                // The picture id has the form albumId + "/N". For an albumId ending in digits,
                // this matches the "digits/digits" test MzituDetail uses to spot a single picture.
                dataBean.setPicture_id(String.format("%s/%s", albumId, i + 1));
                {
                    dataBean.setSource("picture_mzitu");
                    dataBean.setWidth(225);
                    dataBean.setHeight(300);
                    dataBean.setThumb_width(-1);
                    dataBean.setThumb_height(-1);
                    dataBean.setHas_album(false);
                    dataBean.setAlbum_id(albumId);
                    dataBean.setAlbum_count(pictureCount);
                    dataBean.setImage_type(2000);
                    dataBean.setTitle(altString);
                }
                data.add(dataBean);
            }

            {
                AlbumResponse responseBean = new AlbumResponse();
                {
                    responseBean.setCode(0);
                    responseBean.setMsg("succeed");
                    responseBean.setAlbum_id(albumId);
                    responseBean.setData(data);
                    responseBean.setCount(pictureCount);
                }

                rt = JsonUtil.toJson(responseBean);
            }
            return rt;
        } catch (Exception e) {
            AlbumResponse responseBean = new AlbumResponse();
            {
                responseBean.setCode(301);
                responseBean.setMsg("parse error");
                responseBean.setAlbum_id(albumId);
            }
            return JsonUtil.toJson(responseBean);
        }
    }
}
