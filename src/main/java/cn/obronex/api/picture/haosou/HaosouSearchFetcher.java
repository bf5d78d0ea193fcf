/*
 * Runs a keyword image search against image.so.com and returns one page of results as a JSON
 * ListResponse string. search validates and clamps its arguments, builds the request URL,
 * downloads it through HttpLoader, parses it into HaosouResultPOJO and maps each item with an
 * image URL into a ListResponse.DataBean. The end flag comes from the service, and the total from
 * the last item's index once the end is reached. Errors come back as JSON codes: 102 bad key, 201
 * network, 301 parse, 302 no data list. The class keeps no state.
 */
package cn.obronex.api.picture.haosou;

import cn.obronex.util.HttpLoader;
import cn.obronex.util.JsonUtil;
import cn.obronex.util.TextUtils2;
import cn.obronex.api.picture.pojo.HaosouResultPOJO;
import cn.obronex.api.picture.response.list.ListResponse;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

public class HaosouSearchFetcher {

    /**
     * search key and return result to json
     *
     * @param key      key
     * @param perPage number of pictures to return, at least 1
     * @param start     start position of the results, at least 0
     * @return json of a ListResponse
     */
    public String search(String key, int perPage, int start) {
        String response;
        // An empty key is rejected with 102 before any request is made.
        if (key == null || key.isEmpty()) {
            ListResponse jr = new ListResponse();
            jr.setCode(102);
            jr.setMsg("key error");
            response = JsonUtil.toJson(jr);
        } else {
            // Bad values are clamped rather than rejected: perPage 0 becomes 1 and start -4
            // becomes 0; they are sent as count and start.
            if (perPage <= 0) {
                perPage = 1;
            }
            if (start < 0) {
                start = 0;
            }
            String url;
            try {
                // Only the key is URL-encoded; count and start are formatted as decimal text.
                url = String.format("http://m.image.so.com/i?a=jsonpview&q=%s&count=%s&start=%s",
                        URLEncoder.encode(key, "utf-8"), perPage, start);
            } catch (UnsupportedEncodingException e1) {
                url = String.format("http://m.image.so.com/i?a=jsonpview&q=%s&count=%s&start=%s", key, perPage, start);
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
                HaosouResultPOJO resultPojo = JsonUtil.fromJson(result, HaosouResultPOJO.class);
                List<HaosouResultPOJO.DataBean> dataBeans = resultPojo.getData();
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
                        HaosouResultPOJO.DataBean dataBean = dataBeans.get(i);
                        // indexEnd is read before the URL check, so the last item sets it even
                        // when it is skipped below.
                        if (i == dataBeans.size() - 1) {//search result end index
                            indexEnd = dataBean.getIndex();
                        }
                        String url_middle = dataBean.getImg_url();
                        // Items without an image URL are left out of the page.
                        if (url_middle == null) {
                            continue;
                        }
                        String title = TextUtils2.cleanTitle(dataBean.getTitle());      //标题
                        String pictureId = dataBean.getImageid();                     //图片id
                        // Sizes arrive as strings; a null or non-numeric value throws here and
                        // fails the whole page with 301, not just this item.
                        int height = Integer.parseInt(dataBean.getImg_height());                          //图片高度
                        int width = Integer.parseInt(dataBean.getImg_width());                            //图片宽度
                        String thumbUrl = dataBean.getQhimg_url();

                        String albumId = dataBean.getId();                //组图ID
                        int albumImageCount = dataBean.getGrp_count();     //组图数量

                        ListResponse.DataBean pb = new ListResponse.DataBean();
                        pb.setSource("picture_haosou");
                        pb.setTitle(title);
                        pb.setUrl(url_middle);
                        pb.setHeight(height);
                        pb.setWidth(width);
                        pb.setThumb_url(thumbUrl);
                        // This source gives no thumbnail size, so both dimensions are -1.
                        pb.setThumb_height(-1);
                        pb.setThumb_width(-1);
                        pb.setAlbum_count(albumImageCount);
                        pb.setAlbum_id(albumId);
                        pb.setImage_type(2000);
                        pb.setExtra(key);
                        // An item counts as having an album only when its group count is positive
                        // and its own image id differs from the group id: count 5 with imageid "a"
                        // and id "a" gives false.
                        boolean hasAlbum = albumImageCount > 0 && pictureId != null && !pictureId.equals(albumId);
                        pb.setHas_album(hasAlbum);
                        pb.setPicture_id(pictureId);
                        pictureBeans.add(pb);
                    }
                    ListResponse jr = new ListResponse();
                    // The end flag is taken directly from the service response.
                    jr.setEnd(resultPojo.isEnd());
                    jr.setCode(0);
                    jr.setMsg("succeed");
                    jr.setData(pictureBeans);
                    // Once at the end, the last item's index serves as the total; e.g. end with a
                    // last index of 57 reports 57.
                    jr.setTotal(resultPojo.isEnd() ? indexEnd : -1); //实际上直到搜索到末尾，才能知道总数
                    jr.setTotal_pages(-1);
                    response = JsonUtil.toJson(jr);
                }
            } catch (Exception e) {
                // Any exception in parsing or mapping, including a bad size string, ends here as
                // code 301.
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
