/*
 * Downloads an item page and turns its episode list into EpisodeResponse JSON. getEpisodes checks
 * the id, resolves the URL with FcdmUrls.toUrl and fetches it with the shared headers and GBK.
 * parseEpisodes then builds one bean from each li under the first element of class mvlist.
 * Failures give code 101 for an empty id, 201 for a network error and 301 for any parse exception.
 */
package cn.obronex.api.show.fcdm;

import cn.obronex.api.show.response.episode.EpisodeResponse;
import cn.obronex.util.HttpLoader;
import cn.obronex.util.JsonUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

public class FcdmEpisodeFetcher {

    private String parseEpisodes(String html,String id){
        try {
            EpisodeResponse response = new EpisodeResponse();
            response.setS_id(id);
            response.setCode(0);
            response.setMsg("succeed");
            List<EpisodeResponse.EpisodesBean> episodesBeans = new ArrayList<>();
            Document doc = Jsoup.parse(html);
            // With no mvlist element, first() is null and the whole call ends as a 301 response.
            Elements listDiv = doc.getElementsByClass("mvlist").first().select("li");
            for (Element li : listDiv) {
                EpisodeResponse.EpisodesBean episodesBean = new EpisodeResponse.EpisodesBean();
                Element ele = li.select("a").first();
                episodesBean.setTitle(ele.attr("title"));
                episodesBean.setSource("show_fcdm");
                String href = ele.attr("href");
                // Drops the first three characters and the last five (the length of ".html"). An
                // href shorter than eight characters makes substring throw, which turns the whole
                // response into a 301.
                episodesBean.setV_id(href.substring(3, href.length() - 5));
                try {
                    // Strips one character from each end of the link text, so "第12集" becomes "12"
                    // and the index is 12. Text that is not numeric inside goes to the description
                    // instead, and the index is left unset.
                    episodesBean.setIndex(Integer.parseInt(ele.text().substring(1, ele.text().length() - 1)));
                } catch (Exception e) {
                    episodesBean.setDescription(ele.text());
                }
                episodesBeans.add(episodesBean);
            }

            // Reversed, so the episodes come out in the opposite order to the page.
            Collections.reverse(episodesBeans);
            response.setEpisodes(episodesBeans);

            return JsonUtil.toJson(response);
        }
        catch (Exception e){
            e.printStackTrace();
            EpisodeResponse response = new EpisodeResponse();
            response.setCode(301);
            response.setMsg("parse error");
            response.setS_id(id);
            return JsonUtil.toJson(response);
        }
    }
    /**
     * 根据Id 获取某一资源的全部剧集
     * @param id 资源id
     * @return 剧集的json数据
     */
    public String getEpisodes(String id) {
        // Prints the raw id to standard output on every call.
        System.out.println(id);
        if (id== null || id.isEmpty()){
            EpisodeResponse response = new EpisodeResponse();
            response.setCode(101);
            response.setMsg("id error");
            response.setS_id(id);
            return JsonUtil.toJson(response);
        }
        String url = FcdmUrls.toUrl(id);
        String html;
        try {
            html = HttpLoader.getWithCharset(url,FcdmUrls.getRequestHeaders(),FcdmUrls.getCharset());
        } catch (IOException e) {
            e.printStackTrace();
            EpisodeResponse response = new EpisodeResponse();
            response.setCode(201);
            response.setMsg("network error");
            response.setS_id(id);
            return JsonUtil.toJson(response);
        }
        return parseEpisodes(html,id);
    }

}
