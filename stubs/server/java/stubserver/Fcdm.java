package stubserver;

import java.io.IOException;
import java.nio.charset.Charset;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * dm530 (风车动漫), pages in GBK: list and search pages, a show page with its episode list, play
 * pages naming a script of VideoListJson lines, and the s1905 player page whose script yields
 * the file address.
 */
final class Fcdm {

    private static final Charset GBK = Charset.forName("GBK");

    static void register(Map<String, Site> sites) {
        sites.put("m.dm530.net", Fcdm::site);
        sites.put("player.s1905.com", Fcdm::player);
    }

    private static List<Item> shows() {
        return Item.load("dm530");
    }

    private static void site(Req req) throws IOException {
        String path = req.path(GBK);
        Matcher list = Pattern.compile("/list/(.*?)-.*-(\\d+)\\.html").matcher(path);
        Matcher show = Pattern.compile("/(\\w+)/(\\d+)\\.html").matcher(path);
        Matcher play = Pattern.compile("/v/(\\d+)-0-(\\d+)\\.html").matcher(path);
        Matcher script = Pattern.compile("/playdata/(\\d+)\\.js").matcher(path);
        if (list.matches()) {
            List<Item> found = Item.inCategory(shows(), list.group(1).isEmpty() ? null : list.group(1));
            int page = Integer.parseInt(list.group(2));
            req.html(listPage(Item.page(found, page, Item.PAGE), Item.pages(found, Item.PAGE)), GBK);
        } else if (path.equals("/search.asp")) {
            req.html(listPage(Item.search(shows(), req.q("searchword", GBK)), 1), GBK);
        } else if (play.matches() && Item.find(shows(), play.group(1)) != null) {
            req.html("<html><body><div class=\"playbox\"><script type=\"text/javascript\" src=\"playdata/" + play.group(1) + ".js?v=1\"></script></div></body></html>", GBK);
        } else if (script.matches() && Item.find(shows(), script.group(1)) != null) {
            StringBuilder js = new StringBuilder("var VideoListJson=[['线路1',[");
            for (Item episode : Item.find(shows(), script.group(1)).episodes) {
                js.append("'").append(episode.title).append("$").append(episode.id).append("$flv',");
            }
            req.send(200, "application/javascript; charset=GBK", js.append("]]],urlinfo='';").toString().getBytes(GBK));
        } else if (show.matches() && Item.find(shows(), show.group(2)) != null) {
            req.html(showPage(Item.find(shows(), show.group(2))), GBK);
        }
    }

    private static String listPage(List<Item> items, int pages) {
        StringBuilder html = new StringBuilder("<html><body><div class=\"am-gallery\">");
        for (Item show : items) {
            html.append(String.format("<div class=\"am-gallery-item\"><a href=\"/%s/%s.html\"><img data-original=\"%s\"><h3>%s</h3><div>%s</div></a></div>",
                    show.category, show.id, Item.url("m.dm530.net", show.cover), show.title, show.description));
        }
        return html.append("</div><ul class=\"am-pagination\"><li class=\"am-pagination-last \"><a href=\"/list/").append(pages)
                .append(".html\">尾页</a></li></ul></body></html>").toString();
    }

    /** Detail rows, the finish state (a red mark while it runs) and the episodes, newest first. */
    private static String showPage(Item show) {
        StringBuilder actors = new StringBuilder();
        for (String actor : show.actors) {
            actors.append("<a href=\"#\">").append(actor).append("</a>");
        }
        StringBuilder tags = new StringBuilder();
        for (String tag : show.tags) {
            tags.append("<a href=\"#\">").append(tag).append("</a>");
        }
        int count = show.episodes.size();
        StringBuilder html = new StringBuilder(String.format("<html><body><h1 class=\"am-header-title\">%s</h1>"
                + "<div class=\"am-intro-left am-u-sm-5\"><img src=\"%s\"></div><div class=\"am-intro-right am-u-sm-7\">"
                + "<p>%s</p><p>声优：%s</p><p>类型：%s</p><p>年代：<a href=\"#\">%s</a></p><p>地区：<a href=\"#\">%s</a></p><p>%s</p></div>"
                + "<p class=\"txtDesc autoHeight\">%s</p><div class=\"mvlist\"><ul>",
                show.title, Item.url("m.dm530.net", show.cover), show.alias, actors, tags, show.year, show.area,
                show.finish ? "全" + count + "集" : "更新至" + count + "集 <span class=\"red\">连载中</span>", show.description));
        for (int k = count - 1; k >= 0; k--) {
            html.append(String.format("<li><a href=\"/v/%s-0-%d.html\" title=\"%s\">第%d集</a></li>", show.id, k, show.episodes.get(k).title, k + 1));
        }
        return html.append("</ul></div></body></html>").toString();
    }

    /** The player page (v= an episode id) and the helper script it needs. */
    private static void player(Req req) throws IOException {
        if (req.path.equals("/ipsign/ckplayer/enc.php")) {
            req.send(200, "application/javascript", "function ui8tohex(s){return s;}");
            return;
        }
        Item[] episode = req.path.equals("/ipsign/dm530.php") ? Item.findPart(shows(), req.q("v")) : null;
        if (episode != null) {
            req.html("<html><body><div id=\"a1\"></div><script type=\"text/javascript\">var crypt='s1905';var video=ui8tohex('"
                    + Item.url("m.dm530.net", episode[1].video) + "');var isWap=1;</script></body></html>");
        }
    }
}
