/*
 * Implements RelateSource by loading the related-shows JSON of a show and converting it into
 * RelateResponse JSON whose beans carry type code 103. fetchRelated validates the id, maps it to a
 * page URL with PptvUtil, fetches the text through RelateDataGetter, and walks data.love.data. For
 * each item, the mask goes to parseFinishedRelate first and to parseUpdatingRelate only if that
 * yields null. Every outcome is a JSON string: 101 for a bad id, 201 for a network error, 301 for
 * unexpected JSON, 302 when no item matches, and 0 with the beans.
 */
package cn.obronex.api.show.pptv.relate;

import cn.obronex.api.show.pptv.PptvUtil;
import cn.obronex.api.show.response.relate.RelateResponse;
import cn.obronex.util.JsonUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RelateFetcher implements RelateSource {

    // parse mask like "36集完"
    private RelateResponse.DataBean parseFinishedRelate(String mask, JSONObject object) throws JSONException {

        // find searches anywhere in the mask, so surrounding text is allowed; for the sample mask
        // the captured group is 36.
        String pattern = "(\\d+)集完";
        Pattern r = Pattern.compile(pattern);
        Matcher m = r.matcher(mask);

        RelateResponse.DataBean target = null;

        if (m.find()) {

            // title, url and img are required once the mask matches; if one is missing, the
            // JSONException escapes to fetchRelated's catch and the entire response becomes code
            // 301.
            String otherName = object.getString("title");
            String otherUrl = object.getString("url");
            String otherCover = object.getString("img");

            RelateResponse.DataBean bean = new RelateResponse.DataBean();
            bean.setSource("show_pptv");
            bean.setType(103);
            bean.setTitle(otherName);

            // A url that yields no id makes this method return null even though the mask matched,
            // so the caller then tries the updating pattern.
            String otherId = PptvUtil.toPptvShowId(otherUrl);
            if (otherId != null) {
                bean.setS_id(otherId);
                bean.setCover(otherCover);
                bean.setFinish(1);
                try {
                    // Both total and latest receive the finished count, and finish is 1. A digit
                    // run that overflows int, such as 9999999999, is caught here, so the bean is
                    // still returned with total and latest unset.
                    int finishCount = Integer.parseInt(m.group(1));
                    bean.setTotal(finishCount);
                    bean.setLatest(finishCount);
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
                target = bean;
            }
        }

        return target;

    }

    // parse mask like "更新至第6集"
    private RelateResponse.DataBean parseUpdatingRelate(String mask, JSONObject object) throws JSONException {

        // The sample mask gives group 1 = 6, stored as latest with finish -1; total is left unset
        // because the count is not final.
        String pattern = "更新至第(\\d+)集";
        Pattern r = Pattern.compile(pattern);
        Matcher m = r.matcher(mask);

        RelateResponse.DataBean target = null;

        if (m.find()) {

            String otherName = object.getString("title");
            String otherUrl = object.getString("url");
            String otherCover = object.getString("img");

            RelateResponse.DataBean bean = new RelateResponse.DataBean();
            bean.setSource("show_pptv");
            bean.setType(103);
            bean.setTitle(otherName);

            String otherId = PptvUtil.toPptvShowId(otherUrl);
            if (otherId != null) {
                bean.setS_id(otherId);
                bean.setCover(otherCover);
                bean.setFinish(-1);
                try {
                    bean.setLatest(Integer.parseInt(m.group(1)));
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
                target = bean;
            }
        }

        return target;
    }

    /**
     * @param showId the s_id of the show
     */
    @Override
    public String fetchRelated(String showId) {
        if (showId == null || showId.isEmpty()) {
            RelateResponse response = new RelateResponse();
            response.setCode(101);
            response.setMsg("id error");
            response.setS_id(showId);
            return JsonUtil.toJson(response);
        }
        // The id is converted before fetching; a null or empty URL is reported as code 101, the
        // same as a null or empty id.
        String pageUrl = PptvUtil.toShowPageUrl(showId);
        if (pageUrl == null || pageUrl.isEmpty()) {
            RelateResponse response = new RelateResponse();
            response.setCode(101);
            response.setMsg("id error");
            response.setS_id(showId);
            return JsonUtil.toJson(response);
        }
        String jsonText = null;
        try {
            // Only IOException is handled here; a null or non-JSON body fails in the JSONObject
            // constructor below and ends as code 301.
            jsonText = RelateDataGetter.fetchPage(pageUrl);
        } catch (IOException e) {
            e.printStackTrace();
            RelateResponse response = new RelateResponse();
            response.setCode(201);
            response.setMsg("network error");
            response.setS_id(showId);
            return JsonUtil.toJson(response);
        }
        try {
            JSONObject object = new JSONObject(jsonText);
            // Missing data, love or inner data keys throw and yield code 301, while an empty array
            // leads to code 302.
            JSONArray array = object.getJSONObject("data").getJSONObject("love").getJSONArray("data");
            List<RelateResponse.DataBean> results = new ArrayList<>();
            for (int i = 0; i < array.length(); i++) {
                JSONObject temp = array.getJSONObject(i);
                // getString requires a mask on every item, so one item without it fails the whole
                // response instead of being skipped.
                String mask = temp.getString("mask");
                // Items matching neither pattern, or whose url yields no id, are silently dropped,
                // so the result may be shorter than the array.
                RelateResponse.DataBean bean = parseFinishedRelate(mask, temp);
                if (bean != null) {
                    results.add(bean);
                    continue;
                }
                bean = parseUpdatingRelate(mask, temp);
                if (bean != null) {
                    results.add(bean);
                }
            }
            if (results.isEmpty()) {
                RelateResponse response = new RelateResponse();
                response.setCode(302);
                response.setMsg("parse content empty result");
                response.setS_id(showId);
                return JsonUtil.toJson(response);
            }
            RelateResponse response = new RelateResponse();
            response.setCode(0);
            response.setMsg("succeed");
            // Total is the number of beans kept, for example 3 when 5 items arrive and 2 match
            // neither pattern.
            response.setTotal(results.size());
            response.setS_id(showId);
            response.setData(results);
            return JsonUtil.toJson(response);
        } catch (Exception e) {
            RelateResponse response = new RelateResponse();
            response.setCode(301);
            response.setMsg("parse error");
            response.setS_id(showId);
            return JsonUtil.toJson(response);
        }
    }

}
