/*
 * Runs a keyword search against the remote search endpoint and returns one page of hits as a
 * serialised ListResponse. searchComics rejects a blank key with code 102, URL-encodes the key,
 * fetches through HttpLoader, and maps each entry of returnData.comicList the same way the
 * catalogue fetcher does. The reply echoes the key and carries comicNum as total. Together with
 * the page number, that total decides the end flag.
 */
package cn.obronex.api.comic.fetch;

import cn.obronex.api.comic.response.list.ListResponse;
import cn.obronex.util.HttpLoader;
import cn.obronex.util.JsonUtil;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ComicSearchFetcher {
    public String searchComics(String key, int page) {
        // A blank key gets code 102, a different code from the 101 the id-based fetchers use for a
        // blank input. This reply does not echo the key.
        if (key == null || key.isEmpty()) {
            ListResponse listResponse = new ListResponse();
            listResponse.setCode(102);
            listResponse.setMsg("key error");
            return JsonUtil.toJson(listResponse);
        }

        String url;
        try {
            // Encoding makes characters such as spaces query-safe, so "a b" becomes "a+b". UTF-8
            // is a charset every JVM must support, so the raw-key fallback branch is not expected
            // to run.
            url = String.format("http://app.u17.com/v3/app/android/phone/search/rslist?q=%s&page=%s", URLEncoder.encode(key, "utf-8"), page);
        } catch (UnsupportedEncodingException e) {
            url = String.format("http://app.u17.com/v3/app/android/phone/search/rslist?q=%s&page=%s", key, page);
        }

        String res;
        try {
            res = HttpLoader.get(url);
        } catch (IOException e) {
            e.printStackTrace();
            ListResponse listResponse = new ListResponse();
            listResponse.setCode(201);
            listResponse.setMsg("network error");
            // Unlike the catalogue fetcher, the search fetcher echoes the key in its network and
            // parse error replies.
            listResponse.setKey(key);
            return JsonUtil.toJson(listResponse);
        }

        try {
            JSONObject raw = new JSONObject(res);
            JSONObject data = raw.getJSONObject("data");
            JSONObject returnData = data.getJSONObject("returnData");
            // comicNum feeds both the end test below and the response-level total.
            int total = returnData.getInt("comicNum");
            JSONArray returnData_ = returnData.getJSONArray("comicList");
            // results come in pages of 40
            boolean end = returnData_.length() < 40 || page * 40 >= total;
            List<ListResponse.DataBean> comicList = new ArrayList<>();
            for (int i = 0; i < returnData_.length(); i++) {
                JSONObject comic = returnData_.getJSONObject(i);
                int _comic_id = comic.getInt("comic_id");
                String title = comic.getString("name");
                String cover = comic.getString("cover");
                String _is_vip = comic.getString("is_vip");
                boolean vip = false;
                try {
                    // This is the same VIP rule as the catalogue fetcher: anything but the string
                    // "0" means VIP.
                    if (!"0".equals(_is_vip)) {
                        vip = true;
                    } else {
                        vip = false;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    vip = false;
                }
                String series_status = comic.getString("series_status");
                int finish = 0;
                try {
                    // finish is 1 only when series_status is "1", otherwise -1.
                    if ("1".equals(series_status)) {
                        finish = 1;
                    } else {
                        finish = -1;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    finish = 0;
                }
                String latest_chapter = comic.getString("last_update_chapter_name");
                String description = comic.getString("description");
                String author = comic.getString("nickname");
                int latest = comic.getInt("chapter_num");
                JSONArray _tags = comic.getJSONArray("tags");
                List<String> tags = new ArrayList<>();
                for (int j = 0; j < _tags.length(); j++) {
                    tags.add(_tags.getString(j));
                }

                ListResponse.DataBean listBean = new ListResponse.DataBean();
                listBean.setSource("comic_u17");
                listBean.setComic_id(String.valueOf(_comic_id));
                listBean.setTitle(title);
                listBean.setCover(cover);
                listBean.setLatest_chapter(latest_chapter);
                listBean.setTags(tags);
                listBean.setAuthor(author);
                listBean.setDescription(description);
                listBean.setVip(vip);
                listBean.setFinish(finish);
                listBean.setLatest(latest);
                // Per-comic total equals chapter_num only for finished works, and -1 otherwise.
                listBean.setTotal(finish == 1 ? latest : -1);
                comicList.add(listBean);
            }

            ListResponse listResponse = new ListResponse();
            listResponse.setCode(0);
            listResponse.setMsg("succeed");
            listResponse.setKey(key);
            listResponse.setData(comicList);
            listResponse.setEnd(end);
            // This total is the search hit count, separate from the per-comic total set in each
            // bean.
            listResponse.setTotal(total);
            return JsonUtil.toJson(listResponse);
        } catch (Exception e) {
            // Missing keys, wrong types, or a comicNum that is not an integer all end here as code
            // 301.
            e.printStackTrace();
            ListResponse listResponse = new ListResponse();
            listResponse.setCode(301);
            listResponse.setMsg("parse error");
            listResponse.setKey(key);
            return JsonUtil.toJson(listResponse);
        }
    }
}
