/*
 * Builds the chapter list for one comic from the remote detail endpoint and serialises it as a
 * ChapterListResponse. loadChapterList rejects a blank id with 101 and maps an IOException from
 * HttpLoader to 201. It then checks data.stateCode and walks returnData.chapter_list, converting
 * each entry. Chapters failing the is_free test are dropped, so the returned list can be shorter
 * than the upstream one. The date formatter is an instance field, reused by every call on the same
 * fetcher.
 */
package cn.obronex.api.comic.fetch;

import cn.obronex.api.comic.response.chapterlist.ChapterListResponse;
import cn.obronex.util.HttpLoader;
import cn.obronex.util.JsonUtil;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ChapterListFetcher {
    /**
     * No time zone is set, so dates are rendered as year-month-day in the JVM default zone.
     */
    private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);

    public String loadChapterList(String comic_id) {
        if (comic_id == null || comic_id.isEmpty()) {
            ChapterListResponse chapterListResponse = new ChapterListResponse();
            chapterListResponse.setCode(101);
            chapterListResponse.setMsg("id error");
            chapterListResponse.setComic_id(comic_id);
            return JsonUtil.toJson(chapterListResponse);
        }

        // This is the same endpoint the comic detail fetcher uses; this method reads chapter_list
        // from it instead of the comic block.
        String url = String.format("http://app.u17.com/v3/app/android/phone/comic/detail_static?comicid=%s", comic_id);

        String res;
        try {
            res = HttpLoader.get(url);
        } catch (IOException e) {
            e.printStackTrace();
            ChapterListResponse chapterListResponse = new ChapterListResponse();
            chapterListResponse.setCode(201);
            chapterListResponse.setMsg("network error");
            chapterListResponse.setComic_id(comic_id);
            return JsonUtil.toJson(chapterListResponse);
        }

        try {
            JSONObject raw = new JSONObject(res);
            JSONObject data = raw.getJSONObject("data");
            int stateCode = data.getInt("stateCode");
            // Any stateCode other than 1 is reported as an id error, the same as a blank id.
            if (stateCode != 1) {
                ChapterListResponse chapterListResponse = new ChapterListResponse();
                chapterListResponse.setCode(101);
                chapterListResponse.setMsg("id error");
                chapterListResponse.setComic_id(comic_id);
                return JsonUtil.toJson(chapterListResponse);
            }
            JSONObject returnData = data.getJSONObject("returnData");
            JSONArray chapterList = returnData.getJSONArray("chapter_list");
            List<ChapterListResponse.DataBean> dataBeans = new ArrayList<>();
            for (int i = 0; i < chapterList.length(); i++) {
                JSONObject chapter = chapterList.getJSONObject(i);
                String title = chapter.getString("name");
                // image_total is a string in the payload and is parsed here. Non-numeric text
                // aborts the whole list with code 301, not just this chapter.
                int image_count = Integer.parseInt(chapter.getString("image_total"));
                String chapter_id = chapter.getString("chapter_id");
                long pass_time = chapter.getLong("pass_time");
                // pass_time is in seconds, so it is multiplied by 1000 to get the milliseconds
                // Date expects. Reading it as long keeps that product from overflowing int.
                String pub_date = dateFormat.format(new Date(pass_time * 1000));
                // Only chapters whose "is_free" is the integer 0 or of a non-integer, non-string type are listed
                boolean include = false;
                try {
                    // Traced cases: integer 0 gives include true, integer 1 gives false, and the
                    // string "0" gives false. A JSON null comes back as JSONObject.NULL, falls
                    // into the last branch and is included.
                    Object temp = chapter.get("is_free");
                    if (temp instanceof Integer) {
                        include = ((Integer) temp) == 0;
                    } else if (temp instanceof String) {
                        include = false;
                    } else {
                        include = true;
                    }
                } catch (JSONException e) {
                    // missing field: the chapter is skipped
                }

                if (include) {
                    ChapterListResponse.DataBean chapterBean = new ChapterListResponse.DataBean();
                    chapterBean.setSource("comic_u17");
                    chapterBean.setChapter_id(chapter_id);
                    chapterBean.setTitle(title);
                    chapterBean.setImage_count(image_count);
                    chapterBean.setPub_date(pub_date);
                    // Every chapter added here passed the is_free test, so vip is fixed to false.
                    chapterBean.setVip(false);
                    dataBeans.add(chapterBean);
                }
            }

            // Dropped chapters leave no trace in the reply. A comic whose chapters all fail the
            // is_free test still gets code 0 with an empty list.
            ChapterListResponse chapterListResponse = new ChapterListResponse();
            chapterListResponse.setCode(0);
            chapterListResponse.setMsg("succeed");
            chapterListResponse.setComic_id(comic_id);
            chapterListResponse.setData(dataBeans);

            return JsonUtil.toJson(chapterListResponse);

        } catch (Exception e) {
            e.printStackTrace();
            ChapterListResponse chapterListResponse = new ChapterListResponse();
            chapterListResponse.setCode(301);
            chapterListResponse.setMsg("parse error");
            chapterListResponse.setComic_id(comic_id);
            return JsonUtil.toJson(chapterListResponse);
        }
    }
}
