/*
 * Loads one page of a sorted comic catalogue and returns it as a serialised ListResponse.
 * loadComicList builds the list URL with a fixed page size of 20 and fetches it through
 * HttpLoader. It maps every element of data.returnData into a ListResponse.DataBean, and its end
 * flag tells the caller whether another page is worth requesting. Network failures give code 201
 * and parse failures 301. There is no argument check and no stateCode check in this method.
 */
package cn.obronex.api.comic.fetch;

import cn.obronex.api.comic.response.list.ListResponse;
import cn.obronex.util.HttpLoader;
import cn.obronex.util.JsonUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ComicListFetcher {
    public String loadComicList(String sort, int page) {
        // Page size 20 is hard-coded here and again in the end test below, so both must change
        // together. sort and page are passed through without validation or encoding.
        String url = String.format("http://app.u17.com/v3/app/android/phone/list/index?size=%s&page=%s&argName=sort&argValue=%s&con=0", 20, page, sort);

        String res;
        try {
            res = HttpLoader.get(url);
        } catch (IOException e) {
            e.printStackTrace();
            ListResponse listResponse = new ListResponse();
            listResponse.setCode(201);
            listResponse.setMsg("network error");
            return JsonUtil.toJson(listResponse);
        }

        try {
            JSONObject raw = new JSONObject(res);
            JSONObject data = raw.getJSONObject("data");
            JSONArray returnData = data.getJSONArray("returnData");
            // a page shorter than the requested size is the last one
            boolean end = returnData.length() < 20;
            List<ListResponse.DataBean> comicList = new ArrayList<>();
            for (int i = 0; i < returnData.length(); i++) {
                // Elements keep upstream order. A malformed element aborts the whole page with 301
                // instead of being skipped.
                JSONObject comic = returnData.getJSONObject(i);
                int _comic_id = comic.getInt("comic_id");
                String title = comic.getString("name");
                String cover = comic.getString("cover");
                String _is_vip = comic.getString("is_vip");
                boolean vip = false;
                try {
                    // Any is_vip value other than the string "0", such as "1" or "2", marks the
                    // comic as VIP.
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
                    // This is the same three-state rule as the detail fetcher: 1 for "1", -1 for
                    // any other string.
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
                // total is filled in only for finished works. A finished comic with chapter_num
                // 120 gets total 120, while an ongoing one gets -1.
                listBean.setTotal(finish == 1 ? latest : -1);
                comicList.add(listBean);
            }

            ListResponse listResponse = new ListResponse();
            listResponse.setCode(0);
            listResponse.setMsg("succeed");
            listResponse.setData(comicList);
            listResponse.setEnd(end);
            // Each reply here carries the end flag computed before the loop; the error replies
            // leave it unset.
            return JsonUtil.toJson(listResponse);

        } catch (Exception e) {
            e.printStackTrace();
            ListResponse listResponse = new ListResponse();
            listResponse.setCode(301);
            listResponse.setMsg("parse error");
            return JsonUtil.toJson(listResponse);
        }
    }
}
