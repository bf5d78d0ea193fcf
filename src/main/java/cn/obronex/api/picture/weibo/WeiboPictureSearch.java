/*
 * Lists a Weibo user's photos by scraping pages. searchUserPhotos builds a profile URL and passes
 * it to searchPhotosByUrl, which fetches the page with a cookie header and pulls the oid and
 * page_id values out of its $CONFIG script. loadAlbumPage then calls the album loading endpoint,
 * reads the HTML held in the JSON data field, and turns each qualifying photo block into a
 * ListResponse.DataBean. The next since_id found in that HTML is returned in the response key, so
 * a caller pages through the album by passing it back as since_id.
 */
package cn.obronex.api.picture.weibo;

import cn.obronex.util.HttpLoader;
import cn.obronex.util.JsonUtil;
import cn.obronex.util.RegexUtil;
import cn.obronex.api.picture.response.list.ListResponse;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

public class WeiboPictureSearch {

	/**
	 * Returns JSON in every case: 201 on IOException, 301 on JSONException and -999 on any other
	 * exception, each with no data list.
	 */
	private String loadAlbumPage(String uid, String pageId, String sinceId) {
		String url = String.format("http://weibo.com/p/aj/album/loading?ajwvr=6&type=photo&owner_uid=%s&page_id=%s&ajax_call=1&since_id=%s",
				uid, pageId, sinceId);
		String re;
		try {
			String json = HttpLoader.getWithHeaders(url, new HashMap<String, String>() {
				{put("Cookie", "YF-V5-G0=YOUR_YF_V5_G0; _s_tentry=weibo.com; Apache=YOUR_APACHE; SINAGLOBAL=YOUR_SINAGLOBAL; ULV=YOUR_ULV; YF-Page-G0=YOUR_YF_PAGE_G0; SUB=YOUR_SUB; SUBP=YOUR_SUBP; login_sid_t=YOUR_LOGIN_SID_T; YF-Ugrow-G0=YOUR_YF_UGROW_G0");}
			});
			// getString throws JSONException when the data key is absent, which produces a 301
			// response.
			String html = new JSONObject(json).getString("data");
			Element document = Jsoup.parse(html);
			Elements list = document.select("div.photo_cont");
			List<ListResponse.DataBean> dataList = new ArrayList<>();
			for (int i = 0; i < list.size(); i++) {
				Element each = list.get(i);
				// Only photo_cont blocks that contain an a.ph_ar_box link are kept; all others are
				// skipped without any error.
				if (each.select("a.ph_ar_box").first() != null) {
					// If a kept block has no img, first() returns null and the attr call throws.
					// The generic catch then turns the whole page into a -999 response.
					String thumbUrl = each.select("img").first().attr("src");
					// Swaps every thumb300 in the thumbnail URL for large. When thumb300 is
					// absent, the full-size URL equals the thumbnail URL.
					String url1 = thumbUrl.replace("thumb300", "large");
					ListResponse.DataBean dataBean = new ListResponse.DataBean();
					dataBean.setSource("weibo_user_photo");
					dataBean.setPicture_id(url1);
					// The image type depends only on the uid argument, not on anything in the
					// photo block.
					if ("2904195047".equals(uid)) {
						dataBean.setImage_type(2001); // 头像
					} else dataBean.setImage_type(2000); // 普通照片
					dataBean.setHas_album(false);
					// 无法获取相关信息
					dataBean.setAlbum_count(0);
					dataBean.setWidth(-1);
					dataBean.setHeight(-1);
					dataBean.setThumb_height(-1);
					dataBean.setThumb_width(-1);
					dataBean.setUrl(url1);
					dataBean.setThumb_url(thumbUrl);
					dataList.add(dataBean);
				}
			}
			// The pattern captures everything after since_id= up to the next double quote in the
			// album HTML.
			String sinceId1 = RegexUtil.findFirstGroup(new String[]{"since_id=([^\"]*)"}, html, 1);
			ListResponse<ListResponse.DataBean> response = new ListResponse<>();
			response.setCode(0);
			response.setMsg("succeed");
			response.setKey(sinceId1);
			response.setData(dataList);
			re = JsonUtil.toJson(response);
		} catch (IOException e) {
			e.printStackTrace();
			ListResponse<ListResponse.DataBean> response = new ListResponse<>();
			response.setCode(201);
			response.setMsg("network error");
			re = JsonUtil.toJson(response);
		} catch (JSONException e) {
			e.printStackTrace();
			ListResponse<ListResponse.DataBean> response = new ListResponse<>();
			response.setCode(301);
			response.setMsg("parse error");
			re = JsonUtil.toJson(response);
		} catch (Exception e) {
			e.printStackTrace();
			ListResponse<ListResponse.DataBean> response = new ListResponse<>();
			response.setCode(-999);
			response.setMsg("unknown error");
			re = JsonUtil.toJson(response);
		}
		return re;
	}

	public String searchUserPhotos(String uid, String since_id){
		String url = String.format("http://weibo.com/u/%s", uid);
		return searchPhotosByUrl(url, since_id);
	}

	public String searchPhotosByUrl(String url, String since_id) {
		String re;
		String uid, pageid, sinceId;
		try {
			String html = HttpLoader.getWithHeaders(url, new HashMap<String, String>() {
			{put("Cookie", "YF-V5-G0=YOUR_YF_V5_G0; _s_tentry=weibo.com; Apache=YOUR_APACHE; SINAGLOBAL=YOUR_SINAGLOBAL; ULV=YOUR_ULV; YF-Page-G0=YOUR_YF_PAGE_G0; SUB=YOUR_SUB; SUBP=YOUR_SUBP; wb_cusLike_undefined=N");}
			});
			// Lazy groups capture the text between the single quotes after $CONFIG['oid']= and
			// after $CONFIG['page_id']=.
			uid = RegexUtil.findFirstGroup(new String[]{"\\$CONFIG\\['oid'\\]='(.*?)'"}, html, 1);
			pageid = RegexUtil.findFirstGroup(new String[]{"\\$CONFIG\\['page_id'\\]='(.*?)'"}, html, 1);
			sinceId = since_id;
			// Only IOException from the profile fetch is caught here. loadAlbumPage handles its
			// own failures and always hands back a JSON string.
			re = loadAlbumPage(uid, pageid, sinceId);
		} catch (IOException e) {
			e.printStackTrace();
			ListResponse<ListResponse.DataBean> response = new ListResponse<>();
			response.setCode(201);
			response.setMsg("network error");
			re = JsonUtil.toJson(response);
		}
		return re;
	}
}
