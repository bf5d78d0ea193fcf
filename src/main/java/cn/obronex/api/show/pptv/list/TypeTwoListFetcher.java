/*
 * Fetches one page of the list.pptv.com channel list, by default with type 2, and converts it into
 * a JSON ListResponse whose items carry type code 102. fetchList builds the URL, downloads the
 * HTML and passes it to parseList. parseList keeps show-page anchors, drops items with ico_1 or
 * ico_4 badges and classifies each caption as finished or ongoing, trying the finished pattern
 * first. Network errors give code 201, no usable items give 302, and parse failures give 301.
 */
package cn.obronex.api.show.pptv.list;

import android.net.Uri;

import cn.obronex.api.show.response.list.ListResponse;
import cn.obronex.api.show.pptv.PptvUtil;
import cn.obronex.util.HttpLoader;
import cn.obronex.util.JsonUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

public class TypeTwoListFetcher {
    /**
     * Accepts captions of the form 更…N集, for example "更新至8集" gives latest 8, and marks the item
     * ongoing with finish -1 and total -1. It gives null when the caption is null or empty, does
     * not match, or toPptvShowId returns null.
     */
    private ListResponse.DataBean buildOngoingBean(String status, String href, String title, String cover) {
        ListResponse.DataBean dataBean = null;
        if(status != null && !status.isEmpty()){
            Matcher matcher = Pattern.compile("更[^\\d]+(\\d+)集").matcher(status);
            if(matcher.find()){
                dataBean = new ListResponse.DataBean();
                dataBean.setTitle(title);
                String id = PptvUtil.toPptvShowId(href);
                if(id == null){
                    dataBean = null;
                }else{
                    dataBean.setS_id(id);
                    dataBean.setCover(cover);
                    dataBean.setFinish(-1);//连载
                    dataBean.setType(102);
                    dataBean.setSource("show_pptv");
                    dataBean.setTotal(-1);
                    try{
                        // The captured group holds only digits, so failure here means int
                        // overflow; the bean is returned without latest.
                        int latest = Integer.parseInt(matcher.group(1));
                        dataBean.setLatest(latest);
                    }catch(NumberFormatException e){
                        e.printStackTrace();
                    }
                }
            }
        }
        return dataBean;
    }
    private String parseList(String s){
        String json = null;
        try {
            Document doc = Jsoup.parse(s);
            // All li elements in the document are visited; entries without a show-page link are
            // filtered out below.
            Elements list = doc.select("li");
            if(list != null && !list.isEmpty()){
                List<ListResponse.DataBean> data = new ArrayList<>();
                for(int i=0;i<list.size();i++){
                    Element element = list.get(i);
                    // Only the first anchor in each li counts, and an li with none is skipped.
                    element = element.select("a").first();
                    if(element == null){
                        continue;
                    }
                    String href = element.attr("href");
                    if(href.contains("pptv.com/show/")){//只处理节目页链接
                        String title = element.attr("title");
                        // No p.ui-pic under the anchor makes element null, and the next select
                        // throws into the 301 catch for the whole page.
                        element = element.select("p.ui-pic").first();
                        //带 ico_1 或 ico_4 角标的条目跳过
                        Element statusElement = element.select("em.cover.ico_1.cf").first();
                        if(statusElement != null){
                            continue;
                        }
                        statusElement = element.select("em.cover.ico_4.cf").first();
                        if(statusElement != null){
                            continue;
                        }

                        statusElement = element.select("span.msk-txt").first();
                        String status = null;
                        if(statusElement != null){
                            status = statusElement.text();
                        }
                        // The cover URL is read from data-src2; a missing img aborts the page as
                        // above.
                        String cover = element.select("img").first().attr("data-src2");
                        // Finished is tested first, so a caption like "更新至30集完" yields a finished
                        // item with total 30 rather than an ongoing one.
                        ListResponse.DataBean bean = buildFinishedBean(status, href, title, cover);
                        if(bean != null){
                            data.add(bean);
                        }else{
                            bean = buildOngoingBean(status, href, title, cover);
                            if(bean != null){
                                data.add(bean);
                            }
                        }
                    }
                }
                // Code 302 means li elements existed but none produced an item; a page with no li
                // at all gives 301.
                if(data.isEmpty()){
                    ListResponse response = new ListResponse();
                    response.setCode(302);
                    response.setMsg("parse content empty result");
                    json = JsonUtil.toJson(response);
                }else{
                    ListResponse response = new ListResponse();
                    response.setCode(0);
                    response.setMsg("succeed");
                    response.setTotal(-1);
                    response.setData(data);
                    json = JsonUtil.toJson(response);
                }
            }else{
                ListResponse response = new ListResponse();
                response.setCode(301);
                response.setMsg("parse error");
                json = JsonUtil.toJson(response);
            }
        } catch (Exception e) {
            // Exceptions are turned into a 301 response without being printed.
            ListResponse response = new ListResponse();
            response.setCode(301);
            response.setMsg("parse error");
            json = JsonUtil.toJson(response);
        }
        return json;
    }
    /**
     * Matches captions like "30集完", setting total and latest to 30 and finish to 1. A null or
     * empty caption, no match, or no id from the href returns null.
     */
    private ListResponse.DataBean buildFinishedBean(String status, String href, String title, String cover) {
        ListResponse.DataBean dataBean = null;
        if(status != null && !status.isEmpty()){
            Matcher matcher = Pattern.compile("(\\d+)集完").matcher(status);
            if(matcher.find()){
                dataBean = new ListResponse.DataBean();
                dataBean.setTitle(title);
                String id = PptvUtil.toPptvShowId(href);
                if(id == null){
                    dataBean = null;
                }else{
                    dataBean.setS_id(id);
                    dataBean.setCover(cover);
                    dataBean.setFinish(1);//完结
                    dataBean.setType(102);
                    dataBean.setSource("show_pptv");
                    try{
                        // Only an overflowing number throws here, leaving total and latest unset
                        // on a returned bean.
                        int total = Integer.parseInt(matcher.group(1));
                        dataBean.setTotal(total);
                        dataBean.setLatest(total);
                    }catch(NumberFormatException e){
                        e.printStackTrace();
                    }
                }
            }
        }
        return dataBean;
    }
    /**
     * Defaults are type 2, sort time and status 0; year and area are appended only when non-null.
     * A negative page becomes 1, while 0 is sent unchanged. With all nulls and page 3 the query is
     * type=2&sort=time&status=0&page=3.
     */
    private String buildUrl(String type, String sort, String year, String area, String status, int page){
        Uri.Builder builder = new Uri.Builder();
        builder.scheme("http").authority("list.pptv.com").path("channel_list.html");
        if(type != null){
            builder.appendQueryParameter("type", type);
        }else{
            builder.appendQueryParameter("type", "2");
        }
        if(sort != null){
            builder.appendQueryParameter("sort", sort);
        }else{
            builder.appendQueryParameter("sort", "time");
        }
        if(year != null){
            builder.appendQueryParameter("year", year);
        }
        if(area != null){
            builder.appendQueryParameter("area", area);
        }
        if(status != null){
            builder.appendQueryParameter("status", status);
        }else{
            builder.appendQueryParameter("status", "0");
        }
        if(page < 0){
            page = 1;
        }
        builder.appendQueryParameter("page", String.valueOf(page));
        Uri uri = builder.build();
        return uri.toString();
    }
    /**
     * Network IOExceptions become a 201 response, and every other failure is handled inside
     * parseList, so the result is always JSON. The built URL is printed to standard output first.
     */
    public String fetchList(String type, String sort, String year, String area, String status, int page) {
        String json = null;
        String url = buildUrl(type, sort, year, area, status, page);
        System.out.println(url);
        try {
            String response = HttpLoader.get(url);
            json = parseList(response);
        } catch (IOException e) {
            e.printStackTrace();
            ListResponse response = new ListResponse();
            response.setCode(201);
            response.setMsg("network error");
            json = JsonUtil.toJson(response);
        }
        return json;
    }
}
