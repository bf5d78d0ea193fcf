/*
 * Searches the site by keyword and returns ListResponse JSON. search encodes the key in GBK into
 * the search URL, fetches it with the shared headers, and passes the HTML to parseSearchResults.
 * That method reads the gallery items the same way the list page is read. Codes are 102 for an
 * empty key, 201 for network errors, 301 for parse errors and 501 when no item has text.
 */
package cn.obronex.api.show.fcdm;

import cn.obronex.api.show.response.list.ListResponse;
import cn.obronex.util.HttpLoader;
import cn.obronex.util.JsonUtil;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

/**
 * 根据关键词搜索资源
 */
public class FcdmSearchFetcher{

	private String parseSearchResults(String html,String key){
		try {
			ListResponse listResponse = new ListResponse();
			listResponse.setCode(0);
			listResponse.setMsg("succeed");
			// The key is echoed back so the caller can match the results to its query.
			listResponse.setKey(key);
			List<ListResponse.DataBean> dataBeans = new ArrayList<>();
			Document document = Jsoup.parse(html);
			Elements divs = document.select("div.am-gallery-item");
			if (!divs.hasText()){
				listResponse.setCode(501);
				listResponse.setMsg("empty content");
				return JsonUtil.toJson(listResponse);
			}
			for (Element div:divs){
				ListResponse.DataBean dataBean = new ListResponse.DataBean();
				dataBean.setType(103);
				dataBean.setSource("show_fcdm");
				// Results whose link is not of the form /category/digits.html are skipped rather
				// than failing the search.
				String id = FcdmUrls.toId(div.select("a").first().attr("href"));
				if (id==null){
					continue;
				}
				dataBean.setS_id(id);
				dataBean.setCover(div.select("img").first().attr("data-original"));
				dataBean.setTitle(div.select("h3").first().text());
				dataBean.setDescription(div.select("div").last().text());
				dataBeans.add(dataBean);
			}
			// Result pagination is not read, so the total pages are always reported as 1.
			listResponse.setTotal_pages(1);
			listResponse.setTotal(dataBeans.size());
			listResponse.setData(dataBeans);
			return JsonUtil.toJson(listResponse);
		}
		catch (Exception e){
			e.printStackTrace();
			ListResponse detailResponse = new ListResponse();
			detailResponse.setCode(301);
			detailResponse.setMsg("parse error");
			return JsonUtil.toJson(detailResponse);
		}
	}
	/**
	 * 根据关键词搜索获取搜索列表的json数据
	 * @param key 关键词
	 * @return 搜索列表的json数据
	 */
	public String  search(String key) {
		if (key == null || key.isEmpty() || "".equals(key)){
			ListResponse listResponse = new ListResponse();
			listResponse.setCode(102);
			listResponse.setMsg("key error");
			return JsonUtil.toJson(listResponse);
		}

		String url;
		try {
			// GBK encoding turns each Chinese character into two %XX bytes and each space into
			// "+".
			url = String.format("http://m.dm530.net/search.asp?searchword=%s", URLEncoder.encode(key,FcdmUrls.getCharset()));
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
			// Without GBK support, the raw key goes into the URL.
			url = String.format("http://m.dm530.net/search.asp?searchword=%s", key);
		}
		String html;
		try {
			html = HttpLoader.getWithCharset(url, FcdmUrls.getRequestHeaders(),FcdmUrls.getCharset());
		} catch (IOException e) {
			e.printStackTrace();
			ListResponse detailResponse = new ListResponse();
			detailResponse.setCode(201);
			detailResponse.setMsg("network error");
			return JsonUtil.toJson(detailResponse);
		}
		return parseSearchResults(html,key);
	}



}
