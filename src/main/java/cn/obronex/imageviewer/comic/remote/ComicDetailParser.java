/*
 * Applies detail JSON to an existing Comic in place and returns only a status; it never creates a
 * new Comic. JSON that cannot be parsed gives code 601, and a nonzero server code returns before
 * any field is touched.
 */
package cn.obronex.imageviewer.comic.remote;

import android.net.Uri;

import cn.obronex.api.comic.response.detail.DetailResponse;
import cn.obronex.api.image.ImageFactory;
import cn.obronex.util.JsonUtil;

import java.util.List;

class ComicDetailParser {
    public static ComicDetailResult parseComicDetail(Comic comic, String json) {
        ComicDetailResult result;
        DetailResponse content;
        try {
            content = JsonUtil.fromJson(json, DetailResponse.class);
        }catch (Exception e){
            e.printStackTrace();
            result = new ComicDetailResult(601, "json content error");
            return result;
        }
        int code = content.getCode();
        String msg = content.getMsg();
        // The same status, with the server's code and message, is returned whether or not the
        // fields get filled.
        result = new ComicDetailResult(code, msg);
        if (code!=0){
            return result;
        }
        comic.setArea(content.getArea());
        comic.setAuthor(content.getAuthor());
        String cover = content.getCover();
        // Cover and tags are replaced only when present, so values from the list data survive a
        // detail response that lacks them; the other fields are always overwritten with whatever
        // the response holds.
        if (cover!=null){
            comic.setCover(ImageFactory.create(Uri.parse(cover), 2000));
        }
        comic.setDescription(content.getDescription());
        comic.setFinish(content.getFinish());
        comic.setTotal(content.getTotal());
        comic.setLatest(content.getLatest());
        comic.setLatestChapter(content.getLatest_chapter());
        comic.setPubDate(content.getPub_date());
        List<String> tags = content.getTags();
        if (tags!=null && !tags.isEmpty()){
            comic.setTags(tags.toArray(new String[0]));
        }
        comic.setVip(content.isVip());
        comic.setExtra(content.getExtra());
        return result;
    }
}
