/*
 * Converts between site URLs and s_id strings of the form FCDM_<category>_<digits>, and supplies
 * the headers and charset that every fetcher uses. toId and toUrl run their pattern arrays through
 * RegexUtil.findGroups, take groups 1 and 2, and return null when nothing matches. One shared
 * static map holds the headers.
 */
package cn.obronex.api.show.fcdm;

import cn.obronex.util.RegexUtil;

import java.util.HashMap;
import java.util.Map;

public class FcdmUrls {
	/**
	 * 可以将url 中的id解析出来(若有多个url集，写多个正则即可)
	 * 数组的第一个元素类别，第二个为id
	 */
	public final static String[] urlPathPatterns = {
			"/(.*?)/(\\d+).html"
	};

	/**
	 * 可以将id解析出来(若有多个形式的id，写多个正则即可)
	 * 数组的第一个元素类别，第二个为id
	 */
	public final static String[] idPatterns = {
			"FCDM_(.*?)_(\\d+)",
	};

	/**
	 * 请求头
	 */
	public static final Map<String, String> requestHeaders = new HashMap<String, String>() {
		{
			// A mobile browser user agent and the site Referer are sent with every page request.
			put("User-Agent", "Mozilla/5.0 (Linux; Android 5.1; MX5 Build/LMY47I) AppleWebKit/537.36 " +
					"(KHTML, like Gecko) Chrome/62.0.3202.84 Mobile Safari/537.36");
			put("Referer", "http://m.dm530.net/");
		}
	};

	/**
	 * 将url转换为s_id
	 *
	 * @param url url
	 * @return s_id
	 */

	public static String toId(String url) {
		// For example, "/tv/123.html" gives the groups tv and 123 and so the id FCDM_tv_123.
		String[] pathInfo = RegexUtil.findGroups(urlPathPatterns, url, new int[]{1, 2});
		return pathInfo == null ? null : String.format("FCDM_%s_%s", pathInfo[0], pathInfo[1]);
	}

	public static Map<String, String> getRequestHeaders() {
		return requestHeaders;
	}

	public static String getCharset(){
		// The same charset decodes the pages and URL-encodes the search and filter values.
		return "GBK";
	}

	/**
	 * 将id 转换为url
	 * @param id s_id
	 * @return url，id无法解析时为null
	 */
	public static String toUrl(String id) {
		String[] pathInfo = RegexUtil.findGroups(idPatterns, id, new int[]{1, 2});
		return pathInfo == null ? null : String.format("http://m.dm530.net/%s/%s.html", pathInfo[0], pathInfo[1]);

	}


}
