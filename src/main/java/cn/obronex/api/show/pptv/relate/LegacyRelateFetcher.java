/*
 * Looks up the shows related to one show and returns them as RelateResponse JSON with type code
 * 102. The show id is turned into a page URL, JSON is fetched through RelateDataGetter, and each
 * item of data.love.data becomes a bean. Each item's mask is first tried as a finished count by
 * parseFinishedRelate and, failing that, as an in-progress count by parseUpdatingRelate. The codes
 * are 101 for a null, empty or unconvertible id, 201 for a network error, 301 for unexpected JSON,
 * 302 when no item matches, and 0 with the beans otherwise.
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

public class LegacyRelateFetcher implements RelateSource {

    // parse mask like "36集完"
    private RelateResponse.DataBean parseFinishedRelate(String mask, JSONObject object) throws JSONException {

        // The pattern is compiled on every call and searched with find, so the digits and suffix
        // may sit anywhere in the mask; for the sample mask, group 1 is 36.
        String pattern = "(\\d+)集完";
        Pattern r = Pattern.compile(pattern);
        Matcher m = r.matcher(mask);

        RelateResponse.DataBean target = null;

        if (m.find()) {

            // These keys are read only after a match. A missing key throws JSONException, which
            // propagates to fetchRelated and turns the whole result into code 301.
            String otherName = object.getString("title");
            String otherUrl = object.getString("url");
            String otherCover = object.getString("img");

            RelateResponse.DataBean bean = new RelateResponse.DataBean();
            bean.setSource("show_pptv");
            bean.setType(102);
            bean.setTitle(otherName);

            // When the url yields no id, null is returned, so fetchRelated goes on to try
            // parseUpdatingRelate on the same item.
            String otherId = PptvUtil.toPptvShowId(otherUrl);
            if (otherId != null) {
                bean.setS_id(otherId);
                bean.setCover(otherCover);
                bean.setFinish(1);
                try {
                    // A finished item gets the same count for total and latest, so 36 gives 36 and
                    // 36. Digits too large for an int, such as 9999999999, throw
                    // NumberFormatException, which leaves both unset while the bean is still
                    // returned.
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

        // For the sample mask, group 1 is 6, which becomes latest; total is never set here and
        // finish is -1.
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
            bean.setType(102);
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

    @Override
    public String fetchRelated(String showId) {
        if (showId == null || showId.isEmpty()) {
            RelateResponse response = new RelateResponse();
            response.setCode(101);
            response.setMsg("id error");
            response.setS_id(showId);
            return JsonUtil.toJson(response);
        }
        // A helper result of null or empty is treated like a bad id, giving code 101 before any
        // network access.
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
            // The data.love.data path must exist, or getJSONObject throws and the catch below
            // reports code 301; an empty array reaches the 302 branch instead.
            JSONArray array = object.getJSONObject("data").getJSONObject("love").getJSONArray("data");
            List<RelateResponse.DataBean> results = new ArrayList<>();
            for (int i = 0; i < array.length(); i++) {
                JSONObject temp = array.getJSONObject(i);
                // An item without a mask key throws too, failing the whole list rather than
                // skipping that item.
                String mask = temp.getString("mask");
                // The finished pattern is tried first, and the updating pattern only when it
                // yields null; items matching neither are dropped.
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
            // Total counts the beans kept, not the items in the array.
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
