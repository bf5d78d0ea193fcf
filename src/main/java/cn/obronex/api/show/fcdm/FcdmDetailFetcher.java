/*
 * Fetches one item page by its s_id and hands the HTML to a parser chosen by type, answering with
 * JSON on every path. getDetail checks the id, builds the URL with FcdmUrls.toUrl, downloads it
 * with the shared headers and GBK, then calls dispatchParse. An empty id gives code 101, an
 * IOException 201, and a type with no parser 401.
 */
package cn.obronex.api.show.fcdm;

import cn.obronex.api.show.fcdm.parser.DetailParser;
import cn.obronex.api.show.fcdm.parser.DetailParserFactory;
import cn.obronex.api.show.response.detail.DetailResponse;
import cn.obronex.util.HttpLoader;
import cn.obronex.util.JsonUtil;

import java.io.IOException;

public class FcdmDetailFetcher{
	private String dispatchParse(String html,int type,String id){
		// When the factory yields null for this type, no parsing is tried and a 401 response is
		// built below.
		DetailParser detailParser = DetailParserFactory.create(type);
		if (detailParser != null){
			return detailParser.parseDetail(html, id);
		}
		DetailResponse response = new DetailResponse();
		response.setCode(401);
		response.setMsg("implement error");
		response.setS_id(id);
		return JsonUtil.toJson(response);

	}

	/**
	 * 根据id 获取某一资源的详细数据
	 * @param id 资源id
	 * @param type 资源type
	 * @return 详细数据的json
	 */
	public String getDetail(String id, int type) {
		if (id== null || id.isEmpty()){
			DetailResponse response = new DetailResponse();
			response.setCode(101);
			response.setMsg("id error");
			response.setS_id(id);
			return JsonUtil.toJson(response);
		}
		//将s_id 转换为url
		String url = FcdmUrls.toUrl(id);
		String html;
		try {
			html = HttpLoader.getWithCharset(url,FcdmUrls.getRequestHeaders(),FcdmUrls.getCharset());
		} catch (IOException e) {
			e.printStackTrace();
			DetailResponse response = new DetailResponse();
			response.setCode(201);
			response.setMsg("network error");
			response.setS_id(id);
			return JsonUtil.toJson(response);
		}
		return dispatchParse(html,type,id);
	}
}
