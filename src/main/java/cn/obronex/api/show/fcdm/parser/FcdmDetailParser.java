/*
 * Turns one show detail page's HTML into a JSON DetailResponse using Jsoup. It reads the title,
 * cover and description by CSS selector and the other fields by position from the paragraphs of
 * the right-hand intro block, then derives the finish state and episode counts. Any missing
 * element or index throws, and the outer catch turns that into a code 301 "parse error" response
 * carrying only sId.
 */
package cn.obronex.api.show.fcdm.parser;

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

public class FcdmDetailParser implements DetailParser {

    @Override
    public String parseDetail(String htmlSource, String sId) {
        DetailResponse dr;
        try {
            Document document = Jsoup.parse(htmlSource);
            //标题
            String title = document.select("h1.am-header-title").first().text();
            //图片
            String cover = document.select("div.am-intro-left.am-u-sm-5").first().select("img").first().attr("src");
            Element rightIntroElement = document.select("div.am-intro-right.am-u-sm-7").first();
            // Paragraphs are read by fixed index: 0 alias, 1 actor links, 2 tag links, 3 release
            // date, 4 area, 5 airing text; fewer than six paragraphs throws
            // IndexOutOfBoundsException.
            Elements pElements = rightIntroElement.select("p");
            //获取右边的描述信息
            //别名
            String alias = pElements.get(0).text();
            //导演
            String director = null;
            //演员
            String actor = "";
            // Each actor name gets a trailing space, so two links give "A B ".
            Elements p1Elements = pElements.get(1).select("a");
            for (Element element : p1Elements) {
                actor += element.text() + " ";
            }
            //类型
            List<String> tag = new ArrayList<>();
            Elements p2Elements = pElements.get(2).select("a");
            for (Element element : p2Elements) {
                tag.add(element.text());
            }
            //出品时间
            String pub_date = pElements.get(3).select("a").first().text();
            //地区
            String area = pElements.get(4).select("a").first().text();
            //首播时间
            String shouBoori = pElements.get(5).text();
            //完结
            int finish = 1;
            String finishStr = "";
            // When no element has class red, first() yields null and text() throws, so finish
            // stays 1; when one exists, finish becomes -1.
            try {
                finishStr = rightIntroElement.getElementsByClass("red").first().text();
                finish = -1;
            } catch (Exception e) {
            }
            //已播放的集数
            int played = -1;
            // The first digit run in the airing text becomes played, e.g. text containing 12 and
            // then 24 gives 12; a run too large for int throws and fails the whole parse.
            Pattern pattern = Pattern.compile("\\d+");
            Matcher matcher = pattern.matcher(shouBoori);
            if (matcher.find()) {
                played = Integer.parseInt(matcher.group());
                System.out.println(played);
            }

            //最新集数
            int latest = 0;
            // latest copies played only when finished; an unfinished show keeps latest at 0.
            if (finish == 1) {
                latest = played;
            }
            // Text starting with 预计 overrides the above: the show counts as unfinished and both
            // counts become 0.
            if (shouBoori.startsWith("预计")) {
                finish = -1;
                latest = 0;
                played = 0;
            }
            //描述
            String description = document.select("p.txtDesc.autoHeight").first().text();
            {
                //导演
                List<String> directorList = new ArrayList<>();
                if (directorList.isEmpty()) {  //因为这个网站没有导演信息所以设置默认值
                    directorList.add("--");
                }

                //类型
                if (tag.isEmpty()) {
                    tag.add("--");
                }

                // directorList was just filled, so director is always "--" here.
                director = directorList.get(0);
                if (director == null) {
                    director = "--";
                }
                if (pub_date == null) {
                    pub_date = "--";
                }
                if (area == null) {
                    area = "--";
                }
                if (alias == null) {
                    alias = "--";
                }
            }

            dr = new DetailResponse();
            dr.setLatest(latest);
            // Type 103 matches the code DetailParserFactory maps to this parser.
            dr.setType(103);
            dr.setSource("show_fcdm");
            dr.setTitle(title);
            dr.setDescription(description);
            dr.setCover(cover);
            dr.setTags(tag);
            dr.setFinish(finish);
            dr.setDirector(director);
            // total carries played, and extra carries the actor string.
            dr.setTotal(played);
            dr.setPub_date(pub_date);
            dr.setExtra(actor);
            dr.setCode(0);
            dr.setMsg("succeed");
            dr.setS_id(sId);
            dr.setArea(area);
            dr.setAlias(alias);
            return JsonUtil.toJson(dr);
        } catch (Exception e) {
            e.printStackTrace();
            dr = new DetailResponse();
            dr.setCode(301);
            dr.setMsg("parse error");
            dr.setS_id(sId);
            return JsonUtil.toJson(dr);
        }
    }
}
