/*
 * Turns a detail page's HTML into DetailResponse JSON by reading fixed positions inside the first
 * div that has the classes detail, con24 and clear. The first four d_label elements supply area,
 * date, tags and finish state, and the first two d_label2 elements supply extra and description. A
 * missing element or a short list throws, and the catch turns that into a code 301 "parse error"
 * response.
 */
package cn.obronex.api.show.dilidili2;

import cn.obronex.api.show.response.detail.DetailResponse;
import cn.obronex.util.JsonUtil;

import java.util.ArrayList;
import java.util.List;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;

public class DilidiliDetailParser{
	public String  parseDetail(String html,String s_id,int type){
		try{
			DetailResponse detailResponse = new DetailResponse();
			detailResponse.setS_id(s_id);
			detailResponse.setCode(0);
			detailResponse.setMsg("succeed");
			Document document = Jsoup.parse(html);
			// When no such div exists, first() gives null and the next line throws, which ends in
			// the 301 response.
			Element rootTag = document.select("div.detail.con24.clear").first();
			detailResponse.setCover(rootTag.select("img").attr("src"));
			detailResponse.setType(type);
			detailResponse.setTitle(rootTag.select("dl").first().select("h1").first().text());
			detailResponse.setArea(rootTag.getElementsByClass("d_label").get(0).select("a").first().text());
			detailResponse.setPub_date(rootTag.getElementsByClass("d_label").get(1).text());
			// The pipe is escaped because split takes a regex, so "A | B" yields "A " and " B",
			// with the spaces kept.
			String[] tags = rootTag.getElementsByClass("d_label").get(2).text().split("\\|");
			List<String> tagStrings = new ArrayList<>();
			for (String tag : tags){
				tagStrings.add(tag);
			}
			detailResponse.setTags(tagStrings);
			// 连载中则未完结
			if (rootTag.getElementsByClass("d_label").get(3).text().contains("连载")){
				detailResponse.setFinish(-1);
			}
			else{
				detailResponse.setFinish(1);
			}
			detailResponse.setExtra(rootTag.getElementsByClass("d_label2").get(0).text());
			detailResponse.setDescription(rootTag.getElementsByClass("d_label2").get(1).text());
			// Total and latest are not read from this page, so both are always -1.
			detailResponse.setTotal(-1);
			detailResponse.setLatest(-1);
			detailResponse.setSource("show_dilidili");
			return JsonUtil.toJson(detailResponse);
		}
		catch (Exception e){
			e.printStackTrace();
			e.printStackTrace();
			DetailResponse response = new DetailResponse();
			response.setCode(301);
			response.setMsg("parse error");
			response.setS_id(s_id);
			return JsonUtil.toJson(response);
		}
	}
}
