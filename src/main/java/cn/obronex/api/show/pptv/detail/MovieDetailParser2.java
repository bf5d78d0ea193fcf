/*
 * Turns a movie detail page into a JSON DetailResponse, reading title, director, actors, year,
 * area, tags and description from the labelled rows of div#video-info. It makes no network
 * request, and sets the episode fields to finish 0, latest -1 and total -1. Fields still missing
 * after the row loop become "--". Any exception, including a missing node in a jsoup chain, yields
 * code 301 with s_id.
 */
package cn.obronex.api.show.pptv.detail;

import cn.obronex.api.show.response.detail.DetailResponse;
import cn.obronex.util.JsonUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

class MovieDetailParser2 implements DetailParser {
    @Override
    public String parseDetail(String html, String s_id) {
        String json = null;
        String title = null;
        String director = null;
        List<String> actors = new ArrayList<>();
        String pubDate = null;
        List<String> tags = new ArrayList<>();
        String area = null;
        String description = null;
        try {
            Document document = Jsoup.parse(html);
            Element videoInfo = document.select("div#video-info").first();
            title = videoInfo.select("div.bd").first().select("a.h3").first().text().trim();
            // Only the first ul inside the block is scanned for labelled rows.
            Elements lis = videoInfo.select("ul").first().select("li");
            for (int i = 0; i < lis.size(); i++) {
                Element li =lis.get(i);
                String liHtml = li.toString();
                // Exact span text selects the case; a row without a span makes first() null and
                // aborts the parse.
                switch (li.select("span").first().text()){
                    case "主演："://演员
                        // Every link text in the row becomes one actor, in page order.
                        Elements eas = li.select("a");
                        if(eas != null && !eas.isEmpty()){
                            for(int x=0;x<eas.size();x++){
                                actors.add(eas.get(x).text());
                            }
                        }
                        break;
                    case "导演："://导演
                        // Only the first link is kept; a 导演： row with no link throws here and the
                        // whole page becomes a 301 error.
                        director = li.select("a").first().text();
                        break;
                    case "标签："://上映年份，地区，标签
                        // Works on raw li HTML: <a href="/list?year=2016&x=1">2016</a> yields
                        // "2016"; the first matching anchor wins.
                        Matcher matcher = Pattern.compile("<a[^<>]+year=\\d+[^<>]+>([^<>]+)</a>").matcher(liHtml);
                        pubDate = matcher.find()?matcher.group(1):pubDate;

                        matcher = Pattern.compile("<a[^<>]+area=\\d+[^<>]+>([^<>]+)</a>").matcher(liHtml);
                        // Keeps the earlier area when this row has none.
                        area = matcher.find()?matcher.group(1):area;

                        // Requires "?type=" literally, so only a type parameter at the start of
                        // the query matches; each match is added.
                        matcher = Pattern.compile("<a[^<>]+\\?type=\\d+[^<>]+>([^<>]+)</a>").matcher(liHtml);
                        while (matcher.find()){
                            tags.add(matcher.group(1));
                        }
                        break;
                    case "简介："://简介
                        // The stored text still begins with the span label.
                        description = li.text();
                        break;
                }
            }

            // Placeholders keep the JSON free of empty lists and null strings; title is not
            // defaulted.
            if(actors.isEmpty()){
                actors.add("--");
            }
            if(tags.isEmpty()){
                tags.add("--");
            }
            if(director == null){
                director = "--";
            }
            if(area == null){
                area = "--";
            }
            if(description == null){
                description = "--";
            }
            if(pubDate == null){
                pubDate = "--";
            }

            DetailResponse response = new DetailResponse();
            response.setTitle(title);
            response.setSource("show_pptv");
            response.setType(101);
            response.setActors(actors);
            response.setTags(tags);
            response.setDirector(director);
            response.setArea(area);
            response.setDescription(description);
            response.setPub_date(pubDate);
            // Fixed episode values for this parser, independent of the page.
            response.setFinish(0);
            response.setTotal(-1);
            response.setLatest(-1);
            response.setCode(0);
            response.setMsg("succeed");
            response.setS_id(s_id);
            json = JsonUtil.toJson(response);
        } catch (Exception e) {
            e.printStackTrace();
            DetailResponse response = new DetailResponse();
            response.setCode(301);
            response.setMsg("parse error");
            response.setS_id(s_id);
            json = JsonUtil.toJson(response);
        }
        return json;
    }
}
