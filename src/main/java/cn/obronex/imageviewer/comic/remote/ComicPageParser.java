/*
 * Parses search-result JSON, which has the same ListResponse shape as the browse list, into a
 * ComicListResult; both list sources call it from search. The steps match ComicListParser: 601 for
 * JSON that cannot be parsed, the server's nonzero code passed through, 502 for a missing or empty
 * data array, and otherwise one Comic per entry with the end flag copied.
 */
package cn.obronex.imageviewer.comic.remote;

import android.net.Uri;

import cn.obronex.api.comic.response.list.ListResponse;
import cn.obronex.api.image.ImageFactory;
import cn.obronex.util.JsonUtil;

import java.util.ArrayList;
import java.util.List;

public class ComicPageParser {
    public static ComicListResult parseComicPage(String json, int page) {
        ComicListResult result;
        ListResponse content;
        try {
            content = JsonUtil.fromJson(json, ListResponse.class);
        }catch (Exception e){
            e.printStackTrace();
            result = new ComicListResult(601, "json content error");
            return result;
        }
        int code = content.getCode();
        String msg = content.getMsg();
        if (code!=0){
            result = new ComicListResult(code, msg);
            return result;
        }
        List<ListResponse.DataBean> dataList = content.getData();
        // A search with no hits therefore comes back as error 502 rather than as a successful
        // empty list.
        if (dataList==null || dataList.isEmpty()){
            result = new ComicListResult(502, "empty json content");
            return result;
        }
        List<Comic> comics = new ArrayList<>();
        for (int i = 0; i < dataList.size(); i++) {
            ListResponse.DataBean dataBean = dataList.get(i);
            // Each Comic keeps its entry's source key, which later selects its DataSource.
            Comic comic = new Comic(dataBean.getSource(), dataBean.getComic_id());
            comic.setTitle(dataBean.getTitle());
            comic.setDescription(dataBean.getDescription());
            String cover = dataBean.getCover();
            if (cover!=null){
                comic.setCover(ImageFactory.create(Uri.parse(cover), 2000));
            }
            comic.setArea(dataBean.getArea());
            comic.setAuthor(dataBean.getAuthor());
            comic.setPubDate(dataBean.getPub_date());
            comic.setFinish(dataBean.getFinish());
            comic.setTotal(dataBean.getTotal());
            comic.setLatest(dataBean.getLatest());
            comic.setLatestChapter(dataBean.getLatest_chapter());
            List<String> tags = dataBean.getTags();
            // Tags stay null when the entry has none or an empty list, so callers of getTags must
            // handle null.
            if (tags!=null && !tags.isEmpty()){
                comic.setTags(tags.toArray(new String[0]));
            }
            comic.setVip(dataBean.isVip());
            comic.setExtra(dataBean.getExtra());
            comics.add(comic);
        }
        result = new ComicListResult(code, msg);
        // The end flag is copied only here, so error results always report false.
        result.setEnd(content.isEnd());
        result.setComics(comics);
        return result;
    }
}
