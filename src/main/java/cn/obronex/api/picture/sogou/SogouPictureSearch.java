/*
 * Runs a keyword picture search against the Sogou image JSON endpoint and returns a JSON string in
 * the shared ListResponse format. search checks the key, clamps the paging values, builds and
 * fetches the URL, and parses the body into SogouResultPOJO. It then maps each item that has a
 * picture URL into a ListResponse.DataBean. Each failure becomes its own response code instead of
 * an exception: 102 for an empty key, 201 for a network error, 301 for a parse error, 302 for a
 * missing items list.
 */
package cn.obronex.api.picture.sogou;

import cn.obronex.util.HttpLoader;
import cn.obronex.util.JsonUtil;
import cn.obronex.util.TextUtils2;
import cn.obronex.api.picture.pojo.SogouResultPOJO;
import cn.obronex.api.picture.response.list.ListResponse;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

public class SogouPictureSearch {
	/**
	 * @param key: 关键字
	 * @param length: 返回结果数
	 * @param sinceId: 起始位置
	 * @return 结果JSON
	 * */
	public String search(String key, int length, int sinceId) {
		String re;
		// A null or empty key never reaches the network. That response carries only a code and a
		// message, with no key set.
		if (key == null || key.isEmpty() ) {
			ListResponse<ListResponse.DataBean> response = new ListResponse<>();
			response.setCode(102);
			response.setMsg("key error");
			re = JsonUtil.toJson(response);
		} else {
			// Clamps bad paging input: length 0 becomes 1 and sinceId -5 becomes 0. The query
			// therefore always asks for at least one result from a non-negative offset.
			int xmlLen = length > 0 ? length : 1; // 返回数量
			int start = sinceId >= 0 ? sinceId : 0; // 起始位置
			String url;
			try {
				url = String.format("http://pic.sogou.com/pics/json.jsp?query=%s&start=%s&xml_len=%s",
						URLEncoder.encode(key, "utf-8"), start, xmlLen);
			} catch (UnsupportedEncodingException e) {
				url = String.format("http://pic.sogou.com/pics/json.jsp?query=%s&start=%s&xml_len=%s",
						key, start, xmlLen);
				e.printStackTrace(); // 正常情况下,不会进入到这个分支
			}
			String json;
			try {
				// On IOException this branch returns at once, unlike the other branches, which
				// assign re and fall through to the final return.
				json = HttpLoader.get(url);
			} catch (IOException e) {
				e.printStackTrace();
				ListResponse<ListResponse.DataBean> response = new ListResponse<>();
				response.setCode(201);
				response.setMsg("network error");
				response.setKey(key);
				return JsonUtil.toJson(response);
			}
			try {
				SogouResultPOJO parsed = JsonUtil.fromJson(json, SogouResultPOJO.class);
				int total = parsed.getTotalNum();
				// Marks the last page when there are no results or when the requested window
				// passes the total. For example, total 100, start 90 and xmlLen 20 give 110 > 100,
				// so isEnd is true.
				boolean isEnd =  total == 0 || total < (start + xmlLen);
				List<SogouResultPOJO.ItemsBean> data = parsed.getItems();
				if (data == null) {
					ListResponse<ListResponse.DataBean> response = new ListResponse<>();
					response.setCode(302);
					response.setMsg("parse content empty result");
					response.setKey(key);
					response.setEnd(true);
					re = JsonUtil.toJson(response);
				} else {
					List<ListResponse.DataBean> model = new ArrayList<>();
					for (int i = 0; i < data.size(); i++) {
						SogouResultPOJO.ItemsBean bean = data.get(i);
						String url1 = bean.getPicUrl();
						// Items without a picture URL are skipped, so the returned data may hold
						// fewer entries than xmlLen.
						if (url1 != null) {
							String title = TextUtils2.clean(TextUtils2.decode(bean.getTitle()));
							String pictureId = bean.getDocId();
							int height = bean.getHeight();
							int width = bean.getWidth();
							String thumbUrl = bean.getLocImageLink();
							// parseInt throws on a null or non-numeric value. The outer catch
							// takes that exception and turns the whole page into a 301 response,
							// not just this one item.
							int thumbHeight = Integer.parseInt(bean.getThumbHeight());
							int thumbWidth = Integer.parseInt(bean.getThumbWidth());
							ListResponse.DataBean dataBean = new ListResponse.DataBean();
							dataBean.setSource("picture_sogou");
							dataBean.setTitle(title);
							dataBean.setUrl(url1);
							dataBean.setHeight(height);
							dataBean.setWidth(width);
							dataBean.setThumb_url(thumbUrl);
							dataBean.setThumb_height(thumbHeight);
							dataBean.setThumb_width(thumbWidth);
							dataBean.setAlbum_count(-1);
							dataBean.setAlbum_id(null);
							dataBean.setImage_type(2000); // 普通照片
							dataBean.setExtra(key);
							dataBean.setHas_album(false);
							dataBean.setPicture_id(pictureId);
							model.add(dataBean);
						}
					}
					ListResponse<ListResponse.DataBean> re0 = new ListResponse<>();
					re0.setEnd(isEnd);
					re0.setCode(0);
					re0.setMsg("succeed");
					re0.setData(model);
					// The total is reported only on the last page; on every other page it is -1.
					re0.setTotal(isEnd ? total : -1);
					re0.setTotal_pages(-1);
					re = JsonUtil.toJson(re0);
				}
			} catch (Exception e) {
				ListResponse<ListResponse.DataBean> response = new ListResponse<>();
				response.setCode(301);
				response.setMsg("parse error");
				response.setKey(key);
				re = JsonUtil.toJson(response);
			}
		}
		return re;
	}
}
