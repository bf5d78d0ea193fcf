/*
 * Converts the JSON reply of a show-list fetcher into a ListResult with one Show per entry, kept
 * in reply order, plus the paging figures from the reply. It serves the fetchPage paths of the
 * providers, while search replies go through ListParser. Errors become statuses: 601 for
 * unparseable text, the server's code when it is non-zero, and 502 for a null or empty data list.
 */
package cn.obronex.imageviewer.remote;

import android.net.Uri;

import cn.obronex.api.image.ImageFactory;
import cn.obronex.api.show.response.list.ListResponse;
import cn.obronex.util.JsonUtil;

import java.util.ArrayList;
import java.util.List;

public class ListParser2 {

    public static ListResult parseList(String content, int page) {
        ListResponse response;
        try {
            response = JsonUtil.fromJson(content, ListResponse.class);
        } catch (Exception e) {
            e.printStackTrace();
            return new ListResult(601, "json content error");
        }
        int code = response.getCode();
        String msg = response.getMsg();
        if (code != 0) {
            return new ListResult(code, msg);
        }
        List<ListResponse.DataBean> datas = response.getData();
        if (datas == null || datas.isEmpty()) {
            return new ListResult(502, "empty json content");
        }
        List<Show> items = new ArrayList<>();
        Show item;
        String cover;
        ListResponse.DataBean bean;
        for (int i = 0; i < datas.size(); i++) {
            bean = datas.get(i);
            // Source, id and type go into the constructor; everything else is set afterwards, and
            // the cover and the three lists are skipped when absent or empty.
            item = new Show(bean.getSource(), bean.getS_id(), bean.getType());
            item.setTitle(bean.getTitle());
            item.setAlias(bean.getAlias());
            cover = bean.getCover();
            if (cover != null) {
                item.setCover(ImageFactory.create(Uri.parse(cover), 2000));
            }
            item.setDescription(bean.getDescription());
            item.setArea(bean.getArea());
            item.setTotal(bean.getTotal());
            List<String> actors = bean.getActors();
            if (actors != null && !actors.isEmpty()) {
                item.setActors(actors.toArray(new String[0]));
            }
            List<String> cvs = bean.getCvs();
            if (cvs != null && !cvs.isEmpty()) {
                item.setCvs(cvs.toArray(new String[0]));
            }
            List<String> tags = bean.getTags();
            if (tags != null && !tags.isEmpty()) {
                item.setTags(tags.toArray(new String[0]));
            }
            item.setDirector(bean.getDirector());
            item.setDuration(bean.getDuration());
            item.setExtra(bean.getExtra());
            item.setFinish(bean.getFinish());
            item.setLatest(bean.getLatest());
            item.setLatestEp(bean.getLatest_ep());
            item.setVip(bean.isVip());
            item.setScore(bean.getScore());
            item.setPubDate(bean.getPub_date());
            // The meta text becomes a ShowExtra; missing, empty, unrecognised or malformed meta
            // gives null.
            item.setShowExtra(ShowExtra.parse(bean.getMeta()));
            items.add(item);
        }
        // Total pages, total count and the end flag come from the reply, while page echoes the
        // caller's argument. For example, fetchPage("3", 2) yields page 2 whatever the reply says.
        int pages = response.getTotal_pages();
        int total = response.getTotal();
        ListResult result = new ListResult(code, msg);
        result.setEnd(response.isEnd());
        result.setTotal(total);
        result.setItems(items);
        result.setPage(page);
        result.setTotalPages(pages);
        return result;
    }

}
