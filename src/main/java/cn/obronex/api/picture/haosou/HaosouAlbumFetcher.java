/*
 * Fetches one picture group from image.so.com by its id and returns it as a JSON AlbumResponse
 * string. fetchAlbum builds the URL, downloads it through HttpLoader, parses it into
 * HaosouAlbumMemberPOJO and maps each list entry that has a picture URL into a DataBean. Failures
 * are returned as JSON codes: 101 for a null id, 201 for a network error, 301 for a parse or
 * mapping error, and 0 on success. The class keeps no state.
 */
package cn.obronex.api.picture.haosou;

import cn.obronex.util.HttpLoader;
import cn.obronex.util.JsonUtil;
import cn.obronex.util.TextUtils2;
import cn.obronex.api.picture.pojo.HaosouAlbumMemberPOJO;
import cn.obronex.api.picture.response.album.AlbumResponse;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class HaosouAlbumFetcher {

    public String fetchAlbum(String id) {
        String response;
        // Only null is rejected; an empty id still goes out as a request.
        if (id == null) {
            AlbumResponse jr = new AlbumResponse();
            jr.setCode(101);
            jr.setMsg("id error");
            response = JsonUtil.toJson(jr);
        } else {
            // The id is inserted without URL encoding.
            String url = String.format("http://m.image.so.com/i?id=%s&a=jsondetailbygid", id);
            String result;
            try {
                // A network failure returns 201 at once, so the parse step never runs.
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
                // A missing list makes getList return null and the size call throw, which the
                // catch turns into 301.
                HaosouAlbumMemberPOJO resultPojo = JsonUtil.fromJson(result, HaosouAlbumMemberPOJO.class);
                List<HaosouAlbumMemberPOJO.ListBean> itemBeans = resultPojo.getList();
                List<AlbumResponse.DataBean> pictureBeans = new ArrayList<>();
                for (int i = 0; i < itemBeans.size(); i++) {
                    HaosouAlbumMemberPOJO.ListBean itemBean = itemBeans.get(i);

                    String url_middle = itemBean.getPic_url();
                    // Entries without a picture URL are dropped, so count can be below the list
                    // size.
                    if (url_middle == null || url_middle.isEmpty()) {
                        continue;
                    }
                    String title = TextUtils2.cleanTitle(itemBean.getPic_title());  //标题
                    int height = itemBean.getPic_height();                          //图片高度
                    int width = itemBean.getPic_width();                            //图片宽度
                    String thumbUrl = itemBean.getQhimg_url();

                    AlbumResponse.DataBean dataBean = new AlbumResponse.DataBean();
                    dataBean.setSource("picture_haosou");
                    dataBean.setTitle(title);
                    dataBean.setUrl(url_middle);
                    dataBean.setHeight(height);
                    dataBean.setWidth(width);
                    dataBean.setThumb_url(thumbUrl);
                    // This source gives no thumbnail size, so both dimensions are -1.
                    dataBean.setThumb_height(-1);
                    dataBean.setThumb_width(-1);
                    // album_count counts every list entry, skipped ones included.
                    dataBean.setAlbum_count(itemBeans.size());
                    dataBean.setAlbum_id(id);
                    dataBean.setImage_type(2000);
                    dataBean.setHas_album(false);
                    dataBean.setPicture_id(itemBean.getImageid());
                    pictureBeans.add(dataBean);
                }
                AlbumResponse jr = new AlbumResponse();
                jr.setCode(0);
                jr.setMsg("succeed");
                jr.setAlbum_id(id);
                jr.setData(pictureBeans);
                jr.setCount(pictureBeans.size());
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
