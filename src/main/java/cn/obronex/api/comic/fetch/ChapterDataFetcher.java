/*
 * Turns one chapter's image list from the remote comic API into the project's JSON reply.
 * loadChapterData checks the id, fetches the chapter URL through HttpLoader, and parses the body
 * with org.json. It then maps each image into a ChapterDataResponse.DataBean, and JsonUtil
 * serialises the whole response. Every outcome comes back as a JSON string rather than an
 * exception: 101 for a blank or rejected id, 201 when the HTTP call throws IOException, 301 for
 * any parse failure, and 0 with the image list on success.
 */
package cn.obronex.api.comic.fetch;

import cn.obronex.api.comic.response.chapterdata.ChapterDataResponse;
import cn.obronex.util.HttpLoader;
import cn.obronex.util.JsonUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ChapterDataFetcher {
    /**
     * The chapter_id echoed in every reply is the caller's argument, so the 101 reply for a null
     * id carries a null chapter_id.
     */
    public String loadChapterData(String chapter_id) {
        if (chapter_id == null || chapter_id.isEmpty()) {
            ChapterDataResponse chapterDataResponse = new ChapterDataResponse();
            chapterDataResponse.setCode(101);
            chapterDataResponse.setMsg("id error");
            chapterDataResponse.setChapter_id(chapter_id);
            return JsonUtil.toJson(chapterDataResponse);
        }

        // The id is inserted into the query string as given, without URL encoding.
        String url = String.format("http://app.u17.com/v3/app/android/phone/comic/chapter?chapter_id=%s", chapter_id);

        String res;
        try {
            res = HttpLoader.get(url);
        } catch (IOException e) {
            e.printStackTrace();
            ChapterDataResponse chapterDataResponse = new ChapterDataResponse();
            chapterDataResponse.setCode(201);
            chapterDataResponse.setMsg("network error");
            chapterDataResponse.setChapter_id(chapter_id);
            return JsonUtil.toJson(chapterDataResponse);
        }

        try {
            JSONObject raw = new JSONObject(res);
            JSONObject data = raw.getJSONObject("data");
            int stateCode = data.getInt("stateCode");
            // The upstream signals success with stateCode 1 inside "data". Any other value is
            // reported with the same 101 code as a blank id, so callers cannot tell the two cases
            // apart.
            if (stateCode != 1) {
                ChapterDataResponse chapterDataResponse = new ChapterDataResponse();
                chapterDataResponse.setCode(101);
                chapterDataResponse.setMsg("id error");
                chapterDataResponse.setChapter_id(chapter_id);
                return JsonUtil.toJson(chapterDataResponse);
            }
            JSONArray chapterImages = data.getJSONArray("returnData");
            List<ChapterDataResponse.DataBean> dataBeans = new ArrayList<>();
            // Images keep the upstream array order. An empty returnData array still yields code 0
            // with an empty data list.
            for (int i = 0; i < chapterImages.length(); i++) {
                JSONObject imageJson = chapterImages.getJSONObject(i);
                String image_id = imageJson.getString("image_id");
                String url_ = imageJson.getString("location");
                // Width and height arrive as strings, so "800" becomes 800. Non-numeric text
                // throws NumberFormatException, which the outer catch turns into a 301 reply for
                // the whole chapter rather than skipping one image.
                int width = Integer.parseInt(imageJson.getString("width"));
                int height = Integer.parseInt(imageJson.getString("height"));
                ChapterDataResponse.DataBean imageBean = new ChapterDataResponse.DataBean();
                imageBean.setSource("comic_u17");
                imageBean.setImage_id(image_id);
                imageBean.setUrl(url_);
                imageBean.setWidth(width);
                imageBean.setHeight(height);
                // This source supplies no byte size or thumbnail dimensions, so -1 marks each of
                // them as unknown.
                imageBean.setSize(-1L);
                imageBean.setThumb_width(-1);
                imageBean.setThumb_height(-1);
                dataBeans.add(imageBean);
            }

            ChapterDataResponse chapterDataResponse = new ChapterDataResponse();
            chapterDataResponse.setCode(0);
            chapterDataResponse.setMsg("succeed");
            chapterDataResponse.setChapter_id(chapter_id);
            chapterDataResponse.setSource("comic_u17");
            chapterDataResponse.setData(dataBeans);

            return JsonUtil.toJson(chapterDataResponse);

        } catch (Exception e) {
            // Catching Exception rather than JSONException means missing keys, wrong value types
            // and failed number parsing all end here as code 301.
            ChapterDataResponse chapterDataResponse = new ChapterDataResponse();
            chapterDataResponse.setCode(301);
            chapterDataResponse.setMsg("parse error");
            chapterDataResponse.setChapter_id(chapter_id);
            return JsonUtil.toJson(chapterDataResponse);
        }
    }
}
