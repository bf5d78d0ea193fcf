/*
 * Turns a related-shows JSON response into a RelateResult holding a list of Show objects. It
 * follows the same steps as ListParser. A parse failure gives 601, a nonzero response code is
 * returned with its message, and an empty or missing data array gives 502. Otherwise every entry
 * is copied into a Show, with its cover, array fields and a parsed ShowExtra. Unlike ListParser it
 * sets no paging fields.
 */
package cn.obronex.imageviewer.remote;

import android.net.Uri;

import cn.obronex.api.image.ImageFactory;
import cn.obronex.api.show.response.relate.RelateResponse;
import cn.obronex.util.JsonUtil;

import java.util.ArrayList;
import java.util.List;

class RelateParser {
    static RelateResult parse(String json){
        RelateResponse response;
        try{
            response = JsonUtil.fromJson(json, RelateResponse.class);
        }catch (Exception e){
            // The stack trace is only printed; the caller gets status 601 and nothing more.
            e.printStackTrace();
            return new RelateResult(601, "json content error");
        }
        int retCode = response.getCode();
        String retMsg = response.getMsg();
        RelateResult result;
        if(retCode != 0){
            //错误
            result = new RelateResult(retCode, retMsg);
            return result;
        }
        //解析
        List<RelateResponse.DataBean> dataList = response.getData();
        // An empty array counts as failure, so a result built below always holds at least one
        // related show.
        if(dataList == null || dataList.isEmpty()){
            //空内容
            result = new RelateResult(502, "empty json content");
            return result;
        }
        //需要返回的列表
        List<Show> relateList = new ArrayList<>();
        for(int i=0;i<dataList.size();i++){
            //回转为界面需要的东西
            RelateResponse.DataBean data = dataList.get(i);
            Show show = new Show(data.getSource(), data.getS_id(), data.getType());
            show.setTitle(data.getTitle());
            show.setAlias(data.getAlias());
            String coverString = data.getCover();
            if(coverString != null){
                // Covers are created only for non-null strings; a null leaves Show.getCover()
                // returning null.
                show.setCover(ImageFactory.create(Uri.parse(coverString), 2000));
            }
            show.setDescription(data.getDescription());
            show.setArea(data.getArea());
            show.setTotal(data.getTotal());
            List<String> actors = data.getActors();
            // Arrays are set only when the list has entries, leaving the field null otherwise.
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
            ShowExtra showExtra = ShowExtra.parse(data.getMeta());
            show.setShowExtra(showExtra);
            relateList.add(show);
        }
        // Reached only with code 0, so the result carries the server's success message.
        result = new RelateResult(retCode, retMsg);
        result.setRelates(relateList);
        return result;
    }
}
