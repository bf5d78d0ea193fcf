package cn.obronex.api.show.dilidili;

import cn.obronex.api.show.response.list.ListResponse;
import cn.obronex.util.HttpLoader;
import cn.obronex.util.JsonUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;

/**
 * Reads one page of a dilidili catalogue as list JSON. Shows are type 103 and their s_id is the
 * show page URL, which the detail and episode APIs load as it is.
 */
public class DilidiliListApi {

    static final String HOST = "http://www.dilidili.wang";

    /**
     * Every dl in div.anime_list is one show. The page is the last one when it has no a.next.
     * Network failures give 201, a page without the list 301.
     */
    static String fetchListPage(String url) {
        ListResponse response = new ListResponse();
        try {
            Document doc = Jsoup.parse(HttpLoader.get(url));
            List<ListResponse.DataBean> data = new ArrayList<>();
            for (Element dl : doc.select("div.anime_list").first().select("dl")) {
                Element link = dl.select("h3 a").first();
                ListResponse.DataBean bean = new ListResponse.DataBean();
                bean.setSource("show_dilidili");
                bean.setType(103);
                bean.setS_id(HOST + link.attr("href"));
                bean.setTitle(link.text());
                bean.setCover(dl.select("img").attr("src"));
                bean.setDescription(dl.select("div.d_text").text());
                data.add(bean);
            }
            response.setCode(0);
            response.setMsg("succeed");
            response.setEnd(doc.select("a.next").isEmpty());
            response.setTotal(-1);
            response.setTotal_pages(-1);
            response.setData(data);
        } catch (IOException e) {
            e.printStackTrace();
            response.setCode(201);
            response.setMsg("network error");
        } catch (Exception e) {
            e.printStackTrace();
            response.setCode(301);
            response.setMsg("parse error");
        }
        return JsonUtil.toJson(response);
    }

    /**
     * A null category reads the anime catalogue. Pages start at 1.
     */
    public String fetchList(String category, int page) {
        return fetchListPage(String.format("%s/%s/?page=%d", HOST, category == null ? "anime" : category, Math.max(page, 1)));
    }
}
