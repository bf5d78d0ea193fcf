/*
 * Turns a show detail page's HTML into a JSON DetailResponse. jsoup finds the div#video-info
 * block, reads the title link, then reads the labelled li rows for hosts, year, area, tags and
 * description. Text fields that are still missing get the placeholder "--". Episode status comes
 * from a second request: the videoList JSONP endpoint, keyed by the pid that PptvUtil pulls from
 * the same HTML. A failure in that step only leaves finish, latest and total at -1, while any
 * other exception produces a response carrying just code 301, the message and s_id.
 */
package cn.obronex.api.show.pptv.detail;

import cn.obronex.api.show.response.detail.DetailResponse;
import cn.obronex.util.HttpLoader;
import cn.obronex.util.JsonUtil;
import cn.obronex.api.show.pptv.PptvUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

class AnimeDetailParser2 implements DetailParser {
    @Override
    public String parseDetail(String html, String s_id) {
        String json = null;
        String title = null;
        List<String> actors = new ArrayList<>();
        String pubDate = null;
        List<String> tags = new ArrayList<>();
        String area = null;
        String description = null;
        // These three stay at -1 whenever the episode request is skipped or fails part way.
        int finish = -1;
        int total = -1;
        int latest = -1;
        try {
            Document document = Jsoup.parse(html);
            Element videoInfo = document.select("div#video-info").first();
            // Each first() in this chain returns null if its element is absent, so a page without
            // these nodes ends in the outer catch and the 301 response.
            title = videoInfo.select("div.bd").first().select("a.h3").first().text().trim();
            Elements lis = videoInfo.select("ul").first().select("li");
            for (int i = 0; i < lis.size(); i++) {
                Element li =lis.get(i);
                String liHtml = li.toString();
                // Rows are dispatched on the exact span text, full-width colon included; unknown
                // labels are ignored, but a row with no span makes first() null and fails the
                // whole parse.
                switch (li.select("span").first().text()){
                    case "主持："://主持人
                        Elements eas = li.select("a");
                        if(eas != null && !eas.isEmpty()){
                            for(int x=0;x<eas.size();x++){
                                actors.add(eas.get(x).text());
                            }
                        }
                        break;
                    case "标签："://上映年份，地区，标签
                        // Matches raw li HTML, not text: for an anchor such as <a
                        // href="/list?year=2016&x=1">2016</a> the group is "2016"; at least one
                        // character must follow the digits inside the tag.
                        Matcher matcher = Pattern.compile("<a[^<>]+year=\\d+[^<>]+>([^<>]+)</a>").matcher(liHtml);
                        // On no match the previous value is kept, so a later row cannot clear a
                        // year already found.
                        pubDate = matcher.find()?matcher.group(1):pubDate;

                        matcher = Pattern.compile("<a[^<>]+area=\\d+[^<>]+>([^<>]+)</a>").matcher(liHtml);
                        area = matcher.find()?matcher.group(1):area;

                        // The literal "?type=" means only a type parameter placed first in the
                        // query counts; every match is appended, duplicates included.
                        matcher = Pattern.compile("<a[^<>]+\\?type=\\d+[^<>]+>([^<>]+)</a>").matcher(liHtml);
                        while (matcher.find()){
                            tags.add(matcher.group(1));
                        }
                        break;
                    case "简介："://简介
                        // li.text() includes the span label, so the stored description begins with
                        // the label text.
                        description = li.text();
                        break;
                }
            }

            // Defaults keep lists non-empty and strings non-null in the JSON; title gets no
            // default.
            if(actors.isEmpty()){
                actors.add("--");
            }
            if(tags.isEmpty()){
                tags.add("--");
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

            //从节目列表接口读取更新状态和集数，失败时保持 -1
            try{
                String pid = PptvUtil.extractPid(html);
                // A null pid skips the request and leaves finish, latest and total at -1.
                if(pid != null){
                    final String print = String.format("http://apis.web.pptv.com/show/videoList?from=web&version=1.0.0&format=jsonp&pid=%s&cat_id=2&vt=22&cb=videolist_request", pid);
                    String json2 = HttpLoader.getWithHeaders(print, new HashMap<String, String>(){{
                        put("User-Agent", "Mozilla/5.0 (Windows NT 10.0; WOW64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/55.0.2883.87 Safari/537.36");
                        put("Cookie", "YOUR_PPTV_COOKIE");
                    }});
                    // The JSONP body is cut between the first "(" and the last ")"; without them
                    // substring throws and the catch below keeps the -1 values.
                    json2 = json2.substring(json2.indexOf("(") + 1, json2.lastIndexOf(")"));
                    JSONObject data = new JSONObject(json2).getJSONObject("data");
                    // finish is 1 only when "update" is 0, otherwise -1; this parser never reports
                    // 0.
                    finish = data.getInt("update") == 0?1:-1;
                    try{
                        // Both values arrive as strings: vsTitle "12" with total_state "0" gives
                        // latest 12 and total -1; a bad total_state still keeps the parsed latest.
                        latest = Integer.parseInt(data.getString("vsTitle"));
                        total = Integer.parseInt(data.getString("total_state"));
                        total = total == 0?-1:total;
                    }catch (Exception e){
                        System.out.println("pptv anime parse finish state error");
                        e.printStackTrace();
                    }
                }
            }catch (Exception e){
                System.out.println("pptv anime parse finish state error");
                e.printStackTrace();
            }

            DetailResponse response = new DetailResponse();
            response.setTitle(title);
            response.setSource("show_pptv");
            response.setType(104);
            response.setActors(actors);
            response.setTags(tags);
            response.setArea(area);
            response.setDescription(description);
            response.setPub_date(pubDate);
            response.setFinish(finish);
            response.setLatest(latest);
            response.setTotal(total);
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
