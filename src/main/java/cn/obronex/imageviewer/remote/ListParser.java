/*
 * Turns a paged list JSON response into a ListResult of Show objects. JSON that fails to parse
 * yields code 601, a nonzero response code is passed through with its message, and an empty or
 * missing data array yields 502. Only a code of 0 with data builds items. Each entry is copied
 * field by field into a Show, including a ShowExtra parsed from its meta. The page number in the
 * result is the one the caller passed in, not a value read from the response.
 */
package cn.obronex.imageviewer.remote;

import android.net.Uri;

import cn.obronex.api.image.ImageFactory;
import cn.obronex.api.show.response.list.ListResponse;
import cn.obronex.util.JsonUtil;

import java.util.ArrayList;
import java.util.List;

class ListParser {
    static ListResult parse(String json, int page){
        ListResponse response;
        try{
            response = JsonUtil.fromJson(json, ListResponse.class);
        }catch (Exception e){
            // The exception is only printed; callers see just the 601 status.
            e.printStackTrace();
            return new ListResult(601, "json content error");
        }
        int retCode = response.getCode();
        String retMsg = response.getMsg();
        ListResult result;
        if(retCode != 0){
            //错误
            result = new ListResult(retCode, retMsg);
            return result;
        }
        //解析
        List<ListResponse.DataBean> dataList = response.getData();
        if(dataList == null || dataList.isEmpty()){
            //空内容
            result = new ListResult(502, "empty json content");
            return result;
        }
        //需要返回的列表
        List<Show> infoList = new ArrayList<>();
        for(int i=0;i<dataList.size();i++){
            //回转为界面需要的东西
            ListResponse.DataBean data = dataList.get(i);
            Show show = new Show(data.getSource(), data.getS_id(), data.getType());
            show.setTitle(data.getTitle());
            show.setAlias(data.getAlias());
            String coverString = data.getCover();
            if(coverString != null){
                // A missing cover leaves the Show's cover null rather than building an image from
                // a null URI.
                show.setCover(ImageFactory.create(Uri.parse(coverString), 2000));
            }
            show.setDescription(data.getDescription());
            show.setArea(data.getArea());
            show.setTotal(data.getTotal());
            List<String> actors = data.getActors();
            // Empty or missing lists leave the array field null, so readers must treat null the
            // same as empty.
            if(actors != null && !actors.isEmpty()){
                show.setActors(actors.toArray(new String[0]));
            }
            List<String> cvs = data.getCvs();
            if(cvs != null && !cvs.isEmpty()){
                show.setCvs(cvs.toArray(new String[0]));
            }
            List<String> tags = data.getTags();
            if(tags != null && !tags.isEmpty()){
                show.setTags(tags.toArray(new String[0]));
            }
            show.setDirector(data.getDirector());
            show.setDuration(data.getDuration());
            show.setExtra(data.getExtra());
            show.setFinish(data.getFinish());
            show.setLatest(data.getLatest());
            show.setLatestEp(data.getLatest_ep());
            show.setVip(data.isVip());
            show.setScore(data.getScore());
            show.setPubDate(data.getPub_date());
            // ShowExtra.parse receives the raw meta; DefaultSource later reads the video type and
            // flip flag from this object.
            ShowExtra showExtra = ShowExtra.parse(data.getMeta());
            show.setShowExtra(showExtra);
            infoList.add(show);
        }
        int totalPages = response.getTotal_pages();
        int total = response.getTotal();
        // Built from the response's own code and message, which at this point means code 0 and the
        // server's text.
        result = new ListResult(retCode, retMsg);
        result.setEnd(response.isEnd());
        result.setTotal(total);
        result.setItems(infoList);
        result.setPage(page);
        result.setTotalPages(totalPages);
        return result;
    }
}
