package stubserver;

import java.io.IOException;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * dilidili: the anime catalogue /anime/?page=N and search /search.php?q=&page=N (the same
 * layout), show pages /anime/ID/ with their episodes, and watch pages /watch3/EPISODE/ whose
 * script names the file.
 */
final class Dilidili {

    static void register(Map<String, Site> sites) {
        sites.put("www.dilidili.wang", Dilidili::site);
    }

    private static void site(Req req) throws IOException {
        List<Item> shows = Item.load("dilidili");
        Matcher show = Pattern.compile("/anime/(\\w+)/?").matcher(req.path);
        Matcher watch = Pattern.compile("/watch3/(\\w+)/?").matcher(req.path);
        if (req.path.equals("/anime/") || req.path.equals("/search.php")) {
            List<Item> found = req.path.equals("/anime/") ? shows : Item.search(shows, req.q("q"));
            int page = req.num("page", 1);
            StringBuilder html = new StringBuilder("<html><body><div class=\"anime_list\">");
            for (Item item : Item.page(found, page, Item.PAGE)) {
                html.append(String.format("<dl><dt><a href=\"/anime/%s/\"><img src=\"%s\"></a></dt><dd><h3><a href=\"/anime/%s/\">%s</a></h3><div class=\"d_text\">%s</div></dd></dl>",
                        item.id, Item.url(req.host, item.cover), item.id, item.title, item.description));
            }
            html.append("</div><div class=\"page\">");
            if (page < Item.pages(found, Item.PAGE)) {
                html.append("<a class=\"next\" href=\"?page=").append(page + 1).append("\">下一页</a>");
            }
            req.html(html.append("</div></body></html>").toString());
        } else if (show.matches() && Item.find(shows, show.group(1)) != null) {
            Item item = Item.find(shows, show.group(1));
            StringBuilder html = new StringBuilder(String.format("<html><body><div class=\"detail con24 clear\"><dl><dt><img src=\"%s\"></dt><dd><h1>%s</h1>"
                    + "<div class=\"d_label\"><b>地区：</b><a href=\"#\">%s</a></div><div class=\"d_label\">%s</div><div class=\"d_label\">%s</div>"
                    + "<div class=\"d_label\">%s</div><div class=\"d_label2\">%s</div><div class=\"d_label2\">%s</div></dd></dl></div><div class=\"episode\"><ul>",
                    Item.url(req.host, item.cover), item.title, item.area, item.year, String.join("|", item.tags),
                    item.finish ? "已完结" : "连载中", item.alias, item.description));
            for (Item episode : item.episodes) {
                html.append(String.format("<li><a href=\"/watch3/%s/\">%s</a></li>", episode.id, episode.title));
            }
            req.html(html.append("</ul></div></body></html>").toString());
        } else if (watch.matches() && Item.findPart(shows, watch.group(1)) != null) {
            req.html("<html><body><div id=\"player\"></div><script>var sourceUrl = \"" + Item.url(req.host, Item.findPart(shows, watch.group(1))[1].video)
                    + "\";</script></body></html>");
        }
    }
}
