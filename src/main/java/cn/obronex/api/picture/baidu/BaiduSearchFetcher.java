/*
 * Runs a keyword image search against Baidu and returns one page of results as a JSON ListResponse
 * string. search validates and clamps its arguments, builds the request URL, downloads it through
 * HttpLoader, parses it into BaiduSearchResultPOJO and maps each item with a thumbnail into a
 * ListResponse.DataBean. It also derives the end flag and total from the hex hit count and the
 * last item's data id. Errors come back as JSON codes: 102 bad key, 201 network, 301 parse, 302 no
 * data list. The class keeps no state.
 */
package cn.obronex.api.picture.baidu;

import cn.obronex.util.HttpLoader;
import cn.obronex.util.JsonUtil;
import cn.obronex.util.TextUtils2;
import cn.obronex.api.picture.pojo.BaiduSearchResultPOJO;
import cn.obronex.api.picture.response.list.ListResponse;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

public class BaiduSearchFetcher {
    /**
     * search key and return result to json
     *
     * @param key      key
     * @param perPage number of pictures to return, at least 1
     * @param page     start position of the results, at least 0
     * @return json of a ListResponse
     */
    public String search(String key, int perPage, int page) {
        String response;
        // An empty key is rejected with 102 before any request is made.
        if (key == null || key.isEmpty()) {
            ListResponse jr = new ListResponse();
            jr.setCode(102);
            jr.setMsg("key error");
            response = JsonUtil.toJson(jr);
        } else {
            // Bad paging values are clamped rather than rejected: perPage 0 or -5 becomes 1, and
            // page -3 becomes 0; they are sent as rn and pn.
            if (perPage <= 0) {
                perPage = 1;
            }
            if (page < 0) {
                page = 0;
            }
            String url;
            try {
                // Only the key needs URL encoding; the two numbers are formatted as decimal text.
                url = String.format("http://image.baidu.com/search/wisejsonala?tn=wisejsonala&ie=utf-8&iswiseala=0&word=%s&rn=%s&pn=%s",
                        URLEncoder.encode(key, "utf-8"), perPage, page);
            } catch (UnsupportedEncodingException e1) {
                url = String.format("http://image.baidu.com/search/wisejsonala?tn=wisejsonala&ie=utf-8&iswiseala=0&word=%s&rn=%s&pn=%s", key, perPage, page);
                e1.printStackTrace();
            }
            String result;
            try {
                // On failure the method returns 201 at once, so parsing never sees a missing body.
                result = HttpLoader.get(url);
            } catch (IOException e) {
                e.printStackTrace();
                ListResponse jr = new ListResponse();
                jr.setCode(201);
                jr.setMsg("network error");
                jr.setKey(key);
                return JsonUtil.toJson(jr);
            }
            try {
                BaiduSearchResultPOJO resultPojo = JsonUtil.fromJson(result, BaiduSearchResultPOJO.class);
                // gsm holds the hit count in hexadecimal, e.g. "1f4" gives 500; a null or non-hex
                // value throws and ends in the 301 branch.
                int totalHex = Integer.parseInt(resultPojo.getGsm(), 16);
                List<BaiduSearchResultPOJO.DataBean> dataBeans = resultPojo.getData();
                // A missing data list yields 302 with end set, so a pager stops asking for more
                // pages.
                if (dataBeans == null) {
                    ListResponse jr = new ListResponse();
                    jr.setCode(302);
                    jr.setMsg("parse content empty result");
                    jr.setKey(key);
                    jr.setEnd(true);
                    response = JsonUtil.toJson(jr);
                } else {
                    List<ListResponse.DataBean> pictureBeans = new ArrayList<>();
                    int indexEnd = 0;
                    for (int i = 0; i < dataBeans.size(); i++) {
                        BaiduSearchResultPOJO.DataBean dataBean = dataBeans.get(i);
                        // indexEnd is read before the thumbnail check, so the last item sets it
                        // even when it is skipped below.
                        if (i == dataBeans.size() - 1) {//search result end index
                            indexEnd = dataBean.getDataId();
                        }
                        String smallUrl = dataBean.getThumbnail_url();                  //小图片
                        // Items without a thumbnail are left out of the page.
                        if (smallUrl == null) {
                            continue;
                        }
                        String title = TextUtils2.cleanTitle(dataBean.getTitle());      //标题
                        String pictureId = dataBean.getCont_sign();                     //图片id
                        String middleUrl = dataBean.getObj_url();                 //中图片
                        int height = dataBean.getOri_height();                          //图片高度
                        int width = dataBean.getOri_width();                            //图片宽度
                        int smallHeight = dataBean.getTn_height();                      //小图片高度
                        int smallWidth = dataBean.getTn_width();                        //小图片宽度
                        String albumId = dataBean.getSet_sign();                        //图集ID
                        int albumImageCount = dataBean.getImg_set_count();              //图集图片数量
                        //change url
                        smallUrl = smallUrl.replaceAll("http:.*?/it/", "https://ss0.bdstatic.com/70cFuHSh_Q1YnxGkpoWK1HF6hhy/it/");
                        // By now the thumbnail URL has had everything from "http:" to the first
                        // "/it/" swapped for the fixed https host; when replaceUrl is present the
                        // main URL is built from it with the fm value changed, e.g. "&fm=27&"
                        // becomes "&fm=214&", otherwise obj_url is used.
                        String finalUrl = dataBean.getReplaceUrl() != null ? smallUrl.replaceAll("&fm=\\d+&", "&fm=214&") : middleUrl;
                        ListResponse.DataBean pb = new ListResponse.DataBean();
                        pb.setSource("picture_baidu");
                        pb.setTitle(title);
                        pb.setUrl(finalUrl);
                        pb.setHeight(height);
                        pb.setWidth(width);
                        pb.setThumb_url(smallUrl);
                        pb.setThumb_height(smallHeight);
                        pb.setThumb_width(smallWidth);
                        pb.setAlbum_count(albumImageCount);
                        pb.setAlbum_id(albumId);
                        pb.setImage_type(2000);
                        pb.setExtra(key);
                        // Only a positive image-set count marks the item as opening an album.
                        pb.setHas_album(albumImageCount > 0);
                        pb.setPicture_id(pictureId);
                        pictureBeans.add(pb);
                    }
                    ListResponse jr = new ListResponse();
                    // With totalHex 500, a last data id of 29 gives end true and total 500, while
                    // a last id of 499 gives end false and total -1.
                    boolean end = indexEnd < totalHex - 1;
                    jr.setEnd(end);
                    jr.setCode(0);
                    jr.setMsg("succeed");
                    jr.setData(pictureBeans);
                    jr.setTotal(end ? totalHex : -1); //实际上直到搜索到末尾，才能知道总数
                    // Baidu gives no page count, so -1 is always sent.
                    jr.setTotal_pages(-1);
                    response = JsonUtil.toJson(jr);
                }
            } catch (Exception e) {
                // Any exception in parsing or mapping, including a NumberFormatException from gsm,
                // ends here as code 301.
                ListResponse jr = new ListResponse();
                jr.setCode(301);
                jr.setMsg("parse error");
                jr.setKey(key);
                response = JsonUtil.toJson(jr);
            }
        }
        return response;
    }


}
