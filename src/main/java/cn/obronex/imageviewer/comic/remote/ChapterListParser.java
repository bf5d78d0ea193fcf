/*
 * Turns chapter-list JSON into a ChapterListResult holding one Chapter per data entry, copying
 * each entry's fields and building its cover image. JSON that cannot be parsed yields code 601,
 * and a nonzero server code is passed through with its message and no chapter list.
 */
package cn.obronex.imageviewer.comic.remote;

import android.net.Uri;

import cn.obronex.api.comic.response.chapterlist.ChapterListResponse;
import cn.obronex.api.image.ImageFactory;
import cn.obronex.util.JsonUtil;

import java.util.ArrayList;
import java.util.List;

class ChapterListParser {
    public static ChapterListResult parseChapterList(String json) {
        ChapterListResult result;
        ChapterListResponse content;
        try {
            content = JsonUtil.fromJson(json, ChapterListResponse.class);
        }catch (Exception e){
            e.printStackTrace();
            result = new ChapterListResult(601, "json content error");
            return result;
        }
        int code = content.getCode();
        String msg = content.getMsg();
        if (code!=0){
            result = new ChapterListResult(code, msg);
            return result;
        }
        List<ChapterListResponse.DataBean> dataList = content.getData();
        List<Chapter> chapters = new ArrayList<>();
        for (int i = 0; i < dataList.size(); i++) {
            ChapterListResponse.DataBean dataBean = dataList.get(i);
            // Each chapter takes its source key from its own entry rather than from the comic, so
            // its later image loads follow that key.
            Chapter item = new Chapter(dataBean.getSource(), dataBean.getChapter_id());
            item.setTitle(dataBean.getTitle());
            item.setDescription(dataBean.getDescription());
            String cover = dataBean.getCover();
            // Entries without a cover leave the chapter's cover null, which Chapter.getImage then
            // returns.
            if (cover!=null){
                item.setCover(ImageFactory.create(Uri.parse(cover), 2000));
            }
            item.setPubDate(dataBean.getPub_date());
            item.setImageCount(dataBean.getImage_count());
            item.setVip(dataBean.isVip());
            item.setExtra(dataBean.getExtra());
            chapters.add(item);
        }
        // A zero code with an empty data array gives a success result with an empty list, not an
        // error.
        result = new ChapterListResult(code, msg);
        result.setChapters(chapters);
        return result;
    }
}
