/*
 * Builds detail JSON for a type 105 show by scraping its web page. The id is mapped to a URL
 * through ShowIds, the page is fetched, and the title, cover, description and keyword tags are
 * read from the meta, h1 and img markup. The code is 101 when no URL can be built, 201 on an
 * IOException, 301 when extraction throws, and 0 otherwise.
 */
package cn.obronex.api.show.video.detail;

import cn.obronex.api.show.bilibili.ShowIds;
import cn.obronex.util.HttpLoader;
import cn.obronex.util.JsonUtil;
import cn.obronex.util.RegexUtil;
import cn.obronex.api.show.response.detail.DetailResponse;

import java.io.IOException;
import java.util.Arrays;

class WebPageDetailParser implements DetailParser {
    
    @Override
    public String parse(String id) {
        String html;
        try {
            String url = ShowIds.toShowUrl(id, 105);
            if (url == null) {
                //url error
                DetailResponse response = new DetailResponse();
                response.setCode(101);
                response.setMsg("id error");
                response.setS_id(id);
                return JsonUtil.toJson(response);
            }
            html = HttpLoader.get(url);
        } catch (IOException e) {
            e.printStackTrace();
            //mean http error
            DetailResponse response = new DetailResponse();
            response.setCode(201);
            response.setMsg("network error");
            response.setS_id(id);
            return JsonUtil.toJson(response);
        }
        String result;
        try {
            String tagsString = RegexUtil.findFirstGroup(new String[]{"<meta name=\"keywords\" content=\"([\\s\\S]*?)\" />"}, html, 1);
            String[] tagsArray = null;
            if (tagsString != null) {
                String[] keywords = tagsString.split(",");
                if (keywords.length > 7) {
                    // Drops the first seven keywords, and the exclusive end of copyOfRange also
                    // drops the last one. Ten keywords give entries 7 and 8, while exactly eight
                    // give an empty array, so no tags are set.
                    tagsArray = Arrays.copyOfRange(keywords, 7, keywords.length - 1);
                }
            }
            // Defaults to "--" when the page has no description meta tag.
            String description = "--";
            String temp = RegexUtil.findFirstGroup(new String[]{"<meta name=\"description\" content=\"([\\s\\S]*?)\" />"}, html, 1);
            if (temp != null) {
                description = temp;
            }
            // Title stays null when no h1 carries a title attribute.
            String title = RegexUtil.findFirstGroup(new String[]{"<h1.*?title=\"(.*?)\".*?</h1>"}, html, 1);
            String coverPath = RegexUtil.findFirstGroup(new String[]{"<img.*?src=\"([\\s\\S]*?)\".*?cover_image"}, html, 1);
            // Prefixes "http:" to the scraped src and appends "@320w_200h.webp"; a missing image
            // leaves cover null.
            String cover = coverPath == null ? null : "http:" + coverPath + "@320w_200h.webp";
            DetailResponse response = new DetailResponse();
            response.setDescription(description);
            response.setType(105);
            response.setSource("show_bilibili");
            response.setTitle(title);
            response.setCover(cover);
            if (tagsArray != null && tagsArray.length > 0) {
                response.setTags(Arrays.asList(tagsArray));
            }
            response.setCode(0);
            response.setMsg("succeed");
            response.setS_id(id);
            result = JsonUtil.toJson(response);
        } catch (Exception e) {
            e.printStackTrace();
            DetailResponse response = new DetailResponse();
            response.setCode(301);
            response.setMsg("parse error");
            response.setS_id(id);
            result = JsonUtil.toJson(response);
        }
        return result;
    }
}
