/*
 * Builds the index URL from the filters and page, fetches it, and turns result.list into one
 * ListResponse page of type-103 entries. The loop fills the entries, then paging comes from
 * result.pages and result.count. Every outcome, success or failure, is serialized to JSON with
 * JsonUtil and returned as a string, so the caller reads the status from the code field.
 */
package cn.obronex.api.show.bilibili2;

import android.net.Uri;

import cn.obronex.api.show.bilibili.ShowIds;
import cn.obronex.api.show.response.list.ListResponse;
import cn.obronex.util.HttpLoader;
import cn.obronex.util.JsonUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The bangumi index: one page of anime (type 103) chosen by the index filters, as list JSON.
 */
public class BilibiliIndexApi {

    /**
     * Each filter left null is left out of the request; the page comes last, as ShowDispatcher
     * passes it. Codes: 201 network failure, 301 a reply without result.list.
     */
    public String fetchIndexList(String version, String pageSize, String isFinish, String startYear, String tagId,
                                 String indexType, String indexSort, String quarter, int page) {
        Uri.Builder builder = Uri.parse("https://bangumi.bilibili.com/web_api/season/index_global").buildUpon();
        // names and values are parallel arrays: the name at position i goes with the value at
        // position i, so both must keep the same length and order.
        String[] names = {"version", "page_size", "is_finish", "start_year", "tag_id", "index_type", "index_sort", "quarter"};
        String[] values = {version, pageSize, isFinish, startYear, tagId, indexType, indexSort, quarter};
        // page is always sent, before the filters, whatever they hold.
        builder.appendQueryParameter("page", String.valueOf(page));
        for (int i = 0; i < names.length; i++) {
            // A null filter is skipped entirely; an empty string is still sent as an empty
            // parameter.
            if (values[i] != null) {
                builder.appendQueryParameter(names[i], values[i]);
            }
        }
        ListResponse response = new ListResponse();
        try {
            // HttpLoader.get may throw IOException, which becomes code 201; getJSONObject throws
            // JSONException when result is missing, which becomes 301.
            JSONObject result = new JSONObject(HttpLoader.get(builder.build().toString())).getJSONObject("result");
            JSONArray list = result.getJSONArray("list");
            List<ListResponse.DataBean> data = new ArrayList<>();
            for (int i = 0; i < list.length(); i++) {
                JSONObject season = list.getJSONObject(i);
                ListResponse.DataBean bean = new ListResponse.DataBean();
                bean.setSource("show_bilibili");
                bean.setType(103);
                bean.setS_id(ShowIds.toShowId(season.getString("url"), 103));
                bean.setTitle(season.getString("title"));
                bean.setCover(season.getString("cover"));
                // Only is_finish equal to 1 gives 1; 0, any other number or a missing key gives
                // -1.
                bean.setFinish(season.optInt("is_finish") == 1 ? 1 : -1);
                // optInt falls back to -1 when the key is absent, so -1 marks an unknown count
                // here and in total.
                bean.setLatest(season.optInt("newest_ep_index", -1));
                bean.setTotal(season.optInt("total_count", -1));
                data.add(bean);
            }
            // Code and data are set only after every entry parsed, so a failure midway leaves data
            // null and the error code.
            int pages = result.optInt("pages", -1);
            response.setCode(0);
            response.setMsg("succeed");
            response.setTotal(result.optInt("count", -1));
            response.setTotal_pages(pages);
            // With pages 5, page 5 or 6 ends the list and page 4 does not; a missing pages value
            // (-1) marks any page of 0 or more as the end.
            response.setEnd(pages <= page);
            response.setData(data);
        } catch (IOException e) {
            e.printStackTrace();
            response.setCode(201);
            response.setMsg("network error");
        } catch (JSONException e) {
            e.printStackTrace();
            response.setCode(301);
            response.setMsg("parse error");
        }
        // Reached on every path, so the caller always gets JSON, with data null when a catch ran.
        return JsonUtil.toJson(response);
    }
}
