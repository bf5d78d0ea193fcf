/*
 * Turns the JSON text from a detail fetcher into a status and writes the details onto the caller's
 * Show. The result carries only a code and message, so callers read the details from the Show they
 * passed in after a code-0 result.
 */
package cn.obronex.imageviewer.remote;

import android.net.Uri;

import cn.obronex.api.image.ImageFactory;
import cn.obronex.api.show.response.detail.DetailResponse;
import cn.obronex.util.JsonUtil;

import java.util.List;

class DetailParser {

    static DetailResult parseDetail(Show show, String content) {
        DetailResponse response;
        try {
            // Any exception while parsing becomes code 601, and the Show is left untouched.
            response = JsonUtil.fromJson(content, DetailResponse.class);
        } catch (Exception e) {
            e.printStackTrace();
            return new DetailResult(601, "json content error");
        }
        int code = response.getCode();
        String msg = response.getMsg();
        // A non-zero server code and its message are passed back as they are, again without
        // touching the Show.
        if (code != 0) {
            return new DetailResult(code, msg);
        }
        show.setTitle(response.getTitle());
        show.setAlias(response.getAlias());
        String cover = response.getCover();
        // The cover and the three lists are set only when present and non-empty, so earlier values
        // survive; the other fields go to the setters as returned, without these checks.
        if (cover != null) {
            show.setCover(ImageFactory.create(Uri.parse(cover), 2000));
        }
        show.setDescription(response.getDescription());
        show.setArea(response.getArea());
        show.setTotal(response.getTotal());
        List<String> actors = response.getActors();
        if (actors != null && !actors.isEmpty()) {
            show.setActors(actors.toArray(new String[0]));
        }
        List<String> cvs = response.getCvs();
        if (cvs != null && !cvs.isEmpty()) {
            show.setCvs(cvs.toArray(new String[0]));
        }
        List<String> tags = response.getTags();
        if (tags != null && !tags.isEmpty()) {
            show.setTags(tags.toArray(new String[0]));
        }
        show.setDirector(response.getDirector());
        show.setDuration(response.getDuration());
        show.setExtra(response.getExtra());
        show.setFinish(response.getFinish());
        show.setLatest(response.getLatest());
        show.setLatestEp(response.getLatest_ep());
        show.setVip(response.isVip());
        show.setScore(response.getScore());
        show.setPubDate(response.getPub_date());
        return new DetailResult(code, msg);
    }

}
