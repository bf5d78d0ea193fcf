/*
 * Fetches one picture album from Baidu's image service and returns it as a JSON AlbumResponse
 * string. fetchAlbum builds the request URL from the search word and album id, downloads it
 * through HttpLoader, parses the body as an array of album members, and maps each member that has
 * a large-image URL into a DataBean. Each stage turns its failure into a JSON error rather than
 * throwing: 101 for a null key or id, 201 for a network failure, 301 for a parse or mapping error,
 * and 0 on success. The class keeps no state between calls.
 */
package cn.obronex.api.picture.baidu;

import cn.obronex.util.HttpLoader;
import cn.obronex.util.JsonUtil;
import cn.obronex.util.TextUtils2;
import cn.obronex.api.picture.pojo.BaiduAlbumMemberPOJO;
import cn.obronex.api.picture.response.album.AlbumResponse;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

public class BaiduAlbumFetcher {

    /**
     * key is the search word the album was found under; it is sent as the word parameter and
     * copied into each picture's extra field.
     */
    public String fetchAlbum(String key, String id, int count) {
        String response;
        // Both values go into the URL, so a null in either returns code 101 at once, with the id
        // echoed back even if it is null.
        if (key == null || id == null) {
            AlbumResponse jr = new AlbumResponse();
            jr.setCode(101);
            jr.setMsg("id error");
            jr.setAlbum_id(id);
            response = JsonUtil.toJson(jr);
        } else {
            //create url for pictures
            String url;
            try {
                // The key is URL-encoded because search words can hold spaces or non-ASCII text;
                // the id is inserted as given.
                url = String.format("https://image.baidu.com/search/wisejsonavatarsetpic?tn=wisejsonavatarsetpic&word=%s&is=%s&bdtype=17",
                        URLEncoder.encode(key, "utf-8"), id);
            } catch (UnsupportedEncodingException e1) {
                // Java always supports UTF-8, so this fallback with the raw key is not expected to
                // run.
                url = String.format("https://image.baidu.com/search/wisejsonavatarsetpic?tn=wisejsonavatarsetpic&word=%s&is=%s&bdtype=17", key, id);
                e1.printStackTrace();
            }

            //request pictures
            String result;
            try {
                // Returning 201 here skips the parse step, which would otherwise run on a missing
                // body.
                result = HttpLoader.get(url);
            } catch (IOException e) {
                e.printStackTrace();
                AlbumResponse jr = new AlbumResponse();
                jr.setCode(201);
                jr.setMsg("network error");
                jr.setAlbum_id(id);
                return JsonUtil.toJson(jr);
            }

            try {
                // The body must be a top-level JSON array; any exception from here on, including a
                // null or differently shaped body, becomes code 301.
                BaiduAlbumMemberPOJO[] amps = JsonUtil.fromJson(result, BaiduAlbumMemberPOJO[].class);
                List<AlbumResponse.DataBean> pictureList = new ArrayList<>();
                for (int i = 0; i < amps.length; i++) {
                    BaiduAlbumMemberPOJO amp = amps[i];
                    String largeUrl = amp.getObj_url();
                    // Members without a large URL are dropped, so the response count can be
                    // smaller than the member array.
                    if (largeUrl == null || largeUrl.isEmpty()) {
                        continue;
                    }
                    String title = TextUtils2.cleanTitle(amp.getTitle());
                    int height = amp.getOri_height();
                    int width = amp.getOri_width();
                    String smallUrl = amp.getThumbnail_url();
                    int smallHeight = amp.getTn_height();
                    int smallWidth = amp.getTn_width();
                    AlbumResponse.DataBean pb = new AlbumResponse.DataBean();
                    pb.setSource("picture_baidu");
                    pb.setTitle(title);
                    pb.setUrl(largeUrl);
                    pb.setHeight(height);
                    pb.setWidth(width);
                    pb.setThumb_url(smallUrl);
                    pb.setThumb_height(smallHeight);
                    pb.setThumb_width(smallWidth);
                    // album_count is the raw member count, skipped ones included: 10 members with
                    // 2 lacking a URL give album_count 10 on each picture but count 8.
                    pb.setAlbum_count(amps.length);
                    pb.setAlbum_id(id);
                    pb.setImage_type(2000);
                    pb.setExtra(key);
                    // Members of an album are single pictures, so none is marked as having its own
                    // album.
                    pb.setHas_album(false);
                    pb.setPicture_id(amp.getCont_sign());
                    pictureList.add(pb);
                }
                AlbumResponse jr = new AlbumResponse();
                jr.setCode(0);
                jr.setMsg("succeed");
                jr.setAlbum_id(id);
                jr.setData(pictureList);
                jr.setCount(pictureList.size());
                response = JsonUtil.toJson(jr);
            } catch (Exception e) {
                AlbumResponse jr = new AlbumResponse();
                jr.setCode(301);
                jr.setMsg("parse error");
                jr.setAlbum_id(id);
                response = JsonUtil.toJson(jr);
            }
        }
        return response;
    }
}
