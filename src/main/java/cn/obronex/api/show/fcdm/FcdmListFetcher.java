/*
 * Builds a filtered catalogue URL from type, sort, region, year and page, downloads it in GBK, and
 * converts its gallery items into ListResponse JSON. getList fills in defaults and encodes the
 * filters. parseList extracts each item and reads the page count from the last-page pagination
 * link. Items whose link does not parse are skipped. Codes are 501 when no item has text, 301 for
 * parse errors and 201 for network errors.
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
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

public class FcdmListFetcher{

	private String parseList(String html) {
		try {
			ListResponse listResponse = new ListResponse();
			listResponse.setCode(0);
			listResponse.setMsg("succeed");
			List<ListResponse.DataBean> dataBeans = new ArrayList<>();
			Document document = Jsoup.parse(html);
			Elements divs = document.select("div.am-gallery-item");
			// hasText is false when there are no items or none has text, so 501 is returned with
			// no data.
			if (!divs.hasText()){
				listResponse.setCode(501);
				listResponse.setMsg("empty content");
				return JsonUtil.toJson(listResponse);
			}
			for (Element div:divs){
				ListResponse.DataBean dataBean = new ListResponse.DataBean();
				dataBean.setSource("show_fcdm");
				dataBean.setType(103);
				// A link that does not match /category/digits.html gives null, and that item is
				// left out.
				String id = FcdmUrls.toId(div.select("a").first().attr("href"));
				if (id==null){
					continue;
				}
				dataBean.setS_id(id);
				dataBean.setCover(div.select("img").first().attr("data-original"));
				dataBean.setTitle(div.select("h3").first().text());
				// The description is the text of the last div nested in the item.
				dataBean.setDescription(div.select("div").last().text());
				dataBeans.add(dataBean);
			}
			// If the page has no last-page link this throws, and the items already gathered are
			// lost in the 301 response.
			Element pageStr = document.select("li.am-pagination-last ").first();
			Element aPage = pageStr.select("a").first();
			String k = aPage.attr("href");
			// Takes the first run of digits in the link, so "/list/-new---12.html" sets the total
			// pages to 12. Any earlier digits in the href would be taken instead.
			Pattern p = Pattern.compile("(\\d)+");
			Matcher m = p.matcher(k);
			if (m.find()) {
				listResponse.setTotal_pages(Integer.parseInt(m.group()));
			}

			// Counts only the items kept from this one page, not the whole catalogue.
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
	 * 按条件获取列表的json数据
	 *
	 * @param page 页码
	 * @return 列表的json数据
	 */
	public String getList(String type, String region, String year, String sort, int page) {
		type = type == null ? "" : type;
		year = year == null ? "" : year;
		region = region == null ? "" : region;
		sort = sort == null ? "new" :sort;
		String url;
		try {
			// Type, region and year are GBK-encoded. Sort is inserted as given.
			url = String.format("http://m.dm530.net/list/%s-%s-%s-%s-%s.html", URLEncoder.encode(type, FcdmUrls.getCharset()), sort, URLEncoder.encode(region, FcdmUrls.getCharset()),
					URLEncoder.encode(year,FcdmUrls.getCharset()), page);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
			// If GBK is unavailable, the filters are inserted unencoded.
			url = String.format("http://m.dm530.net/list/%s-%s-%s-%s-%s.html", type, sort, region, year, page);
		}
		System.out.println(url);
		if (url == null||url.isEmpty()){
			ListResponse detailResponse = new ListResponse();
			detailResponse.setCode(101);
			detailResponse.setMsg("id error");
			return JsonUtil.toJson(detailResponse);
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
		return parseList(html);
	}
}
