/*
 * Reads a show's detail page with jsoup and returns a serialized DetailResponse. The show type
 * comes from the last breadcrumb link, the cover and title from fixed selectors, and the remaining
 * fields from the rows of the first tbody, taken by position. Any missing element makes first()
 * return null or get() throw; the catch then turns the result into code 301 with only s_id set.
 */
package cn.obronex.api.show.source.myei.detail;

import cn.obronex.util.JsonUtil;
import cn.obronex.api.show.response.detail.DetailResponse;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

public class DetailParser {

    /**
     * Splits on "/" and trims each part, so "A / B" gives ["A", "B"], while an empty cell gives
     * one empty string.
     */
    private List<String> splitSlashList(String str) {
        List<String> list = new ArrayList<>();
        String[] splited = str.split("/");
        for (String s : splited) {
            list.add(s.trim());
        }
        return list;
    }

    public String parseDetail(String html, String id) {
        try {
            DetailResponse resp = new DetailResponse();
            resp.setS_id(id);
            Document doc = Jsoup.parse(html);

            // the category link in the breadcrumb decides the show type
            Elements breadcrumbs = doc.getElementsByClass("breadcrumb").first().select("a");
            Element element = breadcrumbs.last();
            String type = element.attr("href");
            // These checks are not exclusive and later ones overwrite earlier ones. For example,
            // an href containing "2" and "4" is set to 105 and then to 102. If no check matches,
            // the type is never set.
            if (type.contains("1") || type.contains("9") || type.contains("hot")) {
                resp.setType(101);
            }

            if (type.contains("2") || type.contains("tv")) {
                resp.setType(105);
            }

            if (type.contains("7") || type.contains("dm")) {
                resp.setType(103);
            }

            if (type.contains("4") || type.contains("fl")) {
                resp.setType(102);
            }


            // Elements.attr reads the first matched image that has a src, and gives an empty
            // string when none does.
            Elements coverEl = doc.select("img.img-thumbnail");
            String cover = coverEl.attr("src");
            resp.setCover(cover);

            String title = doc.select("h1.movie-title").first().text();
            resp.setTitle(title);


            // The row positions are fixed: 0 director, 1 actors, 2 tags, 3 area, 4 episodes, 5
            // publish date, 6 score. A table with fewer rows throws and yields code 301.
            Element infoTable = doc.select("tbody").first();

            String area = infoTable.select("tr").get(3).select("td").last().text();
            resp.setArea(area);

            String actorsRaw = infoTable.select("tr").get(1).select("td").last().text();
            List<String> actors = splitSlashList(actorsRaw);
            resp.setActors(actors);

            String tagsRaw = infoTable.select("tr").get(2).select("td").last().text();
            List<String> tags = splitSlashList(tagsRaw);
            resp.setTags(tags);

            String director = infoTable.select("tr").get(0).select("td").last().text();
            resp.setDirector(director);

            // first number is the latest episode, any later one the total
            String episodesPat = infoTable.select("tr").get(4).select("td").last().text();
            Pattern pattern = Pattern.compile("(\\d+)");
            Matcher matcher = pattern.matcher(episodesPat);
            int c = 0;
            // Because c stops at 1, only the first match sets latest, and each later match
            // overwrites total. For "12/24" this gives latest 12 and total 24; with three numbers,
            // the last one is the total.
            while (matcher.find()) {
                System.out.println(matcher.group());
                if (c == 0) {
                    c++;
                    resp.setLatest(Integer.parseInt(matcher.group()));
                } else {
                    resp.setTotal(Integer.parseInt(matcher.group()));
                }
            }

            resp.setSource("show_myei");
            String pubDate = infoTable.select("tr").get(5).select("td").last().text();
            resp.setPub_date(pubDate);

            // The score is the text of the first link in the last cell of row 6; if there is no
            // link, first() is null and the result is code 301.
            String score = infoTable.select("tr").get(6).select("td").last().select("a").first().text();
            resp.setScore(score);

            // With 24 of 24 this sets 1, and with 12 of 24 it sets -1.
            resp.setFinish(resp.getLatest() == resp.getTotal() ? 1 : -1);

            String description = doc.select("p.summary").first().text();
            resp.setDescription(description);

            return JsonUtil.toJson(resp);
        } catch (Exception e) {
            e.printStackTrace();
            e.printStackTrace();
            DetailResponse resp = new DetailResponse();
            resp.setCode(301);
            resp.setMsg("parse error");
            resp.setS_id(id);

            return JsonUtil.toJson(resp);
        }
    }

}
