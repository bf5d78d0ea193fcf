/*
 * Fetches one comic's metadata from the remote detail endpoint and returns it as a serialised
 * DetailResponse. loadComicDetail validates the id, downloads through HttpLoader, checks
 * data.stateCode, then reads returnData.comic field by field. Failures come back as JSON with code
 * 101, 201 or 301 rather than as exceptions. These error replies, unlike the chapter fetchers'
 * ones, do not carry the requested id.
 */
package cn.obronex.api.comic.fetch;

import cn.obronex.api.comic.response.detail.DetailResponse;
import cn.obronex.util.HttpLoader;
import cn.obronex.util.JsonUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class ComicDetailFetcher {
    public String loadComicDetail(String comic_id) {
        if (comic_id == null || comic_id.isEmpty()) {
            DetailResponse detailResponse = new DetailResponse();
            detailResponse.setCode(101);
            detailResponse.setMsg("id error");
            return JsonUtil.toJson(detailResponse);
        }

        String url = String.format("http://app.u17.com/v3/app/android/phone/comic/detail_static?comicid=%s", comic_id);

        String res;
        try {
            res = HttpLoader.get(url);
        } catch (IOException e) {
            e.printStackTrace();
            DetailResponse detailResponse = new DetailResponse();
            detailResponse.setCode(201);
            detailResponse.setMsg("network error");
            return JsonUtil.toJson(detailResponse);
        }

        try {
            JSONObject raw = new JSONObject(res);
            JSONObject data = raw.getJSONObject("data");
            int stateCode = data.getInt("stateCode");
            // A stateCode other than 1 gets the same 101 reply as a blank id.
            if (stateCode != 1) {
                DetailResponse detailResponse = new DetailResponse();
                detailResponse.setCode(101);
                detailResponse.setMsg("id error");
                return JsonUtil.toJson(detailResponse);
            }
            JSONObject returnData = data.getJSONObject("returnData");
            JSONObject comic = returnData.getJSONObject("comic");
            // The id stored in the reply is the one the upstream returns, converted back to a
            // string, not the caller's argument.
            int _comic_id = comic.getInt("comic_id");
            String title = comic.getString("name");
            String cover = comic.getString("cover");
            String series_status = comic.getString("series_status");
            // finish has three states: 1 when series_status is exactly "1", -1 for any other
            // string, and 0 as the starting value.
            int finish = 0;
            try {
                if ("1".equals(series_status)) {
                    finish = 1;
                } else {
                    finish = -1;
                }
            } catch (Exception e) {
                e.printStackTrace();
                finish = 0;
            }
            String description = comic.getString("description");
            String author = comic.getJSONObject("author").getString("name");
            // theme_ids is a slash-separated string, so "3/7" becomes ["3", "7"]. An empty string
            // yields a single empty tag, because String.split returns one element when no
            // separator is found.
            String _tags = comic.getString("theme_ids");
            String[] temp = _tags.split("/");
            List<String> tags = new ArrayList<>();
            for (int i = 0; i < temp.length; i++) {
                tags.add(temp[i]);
            }

            DetailResponse detailResponse = new DetailResponse();
            detailResponse.setSource("comic_u17");
            detailResponse.setComic_id(String.valueOf(_comic_id));
            detailResponse.setTitle(title);
            detailResponse.setCover(cover);
            detailResponse.setTags(tags);
            detailResponse.setAuthor(author);
            detailResponse.setDescription(description);
            detailResponse.setFinish(finish);
            // This method reads no chapter counts, so total and latest are set to -1.
            detailResponse.setTotal(-1);
            detailResponse.setLatest(-1);
            detailResponse.setCode(0);
            detailResponse.setMsg("succeed");
            return JsonUtil.toJson(detailResponse);

        } catch (Exception e) {
            e.printStackTrace();
            // Any missing key or wrong value type in the comic block lands here as code 301.
            DetailResponse detailResponse = new DetailResponse();
            detailResponse.setCode(301);
            detailResponse.setMsg("parse error");
            return JsonUtil.toJson(detailResponse);
        }
    }
}
