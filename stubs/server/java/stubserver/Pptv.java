package stubserver;

import static stubserver.Item.obj;
import static stubserver.Item.url;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * PPTV: channel lists by category (1 movies, 2 series, 3 anime, 4 variety, others sports), show
 * pages whose id is also the episode list's pid (naming the first episode's id, an episode's own
 * page naming its id), search sections and rank pages, related items
 * and the play addresses of an episode (its id is the video id).
 */
final class Pptv {

    static void register(Map<String, Site> sites) {
        sites.put("list.pptv.com", Pptv::list);
        sites.put("v.pptv.com", Pptv::show);
        sites.put("apis.web.pptv.com", Pptv::apis);
        sites.put("search.pptv.com", Pptv::search);
        sites.put("web-play.pptv.com", Pptv::play);
    }

    private static List<Item> shows() {
        return Item.load("pptv");
    }

    private static String page(Item show) {
        return "http://v.pptv.com/show/" + show.id + ".html";
    }

    /** The mask text over a cover: a movie's year, a clip's length, or the episode state. */
    private static String mask(Item show) {
        if ("1".equals(show.category)) {
            return show.year + "年上映";
        }
        if (show.episodes.size() == 1) {
            return "00:45:00";
        }
        return show.finish ? show.episodes.size() + "集完" : "更新至第" + show.episodes.size() + "集";
    }

    private static void list(Req req) throws IOException {
        String category = req.path.equals("/sports/channel_list.html") ? "sports" : req.q("type");
        if (!req.path.endsWith("channel_list.html")) {
            return;
        }
        StringBuilder html = new StringBuilder("<html><body><ul>");
        for (Item show : Item.page(Item.inCategory(shows(), category), req.num("page", 1), Item.PAGE)) {
            boolean series = show.episodes.size() > 1;
            html.append(String.format("<li><a href=\"%s\" title=\"%s\"><p class=\"ui-pic\"><img data-src2=\"%s\">%s</p></a></li>", page(show), show.title,
                    url(req.host, show.cover), series ? "<span class=\"msk-txt\">" + mask(show) + "</span>" : ""));
        }
        req.html(html.append("</ul></body></html>").toString());
    }

    private static void show(Req req) throws IOException {
        Matcher m = Pattern.compile("/show/(\\w+)\\.html").matcher(req.path);
        List<Item> shows = shows();
        Item show = m.matches() ? Item.find(shows, m.group(1)) : null;
        Item[] part = m.matches() && show == null ? Item.findPart(shows, m.group(1)) : null;
        if (part != null) {
            show = part[0];
        }
        if (show == null) {
            return;
        }
        StringBuilder people = new StringBuilder();
        for (String actor : show.actors) {
            people.append("<a href=\"#\">").append(actor).append("</a>");
        }
        StringBuilder tags = new StringBuilder();
        for (String tag : show.tags) {
            tags.append(String.format("<a href=\"http://list.pptv.com/channel_list.html?type=%s&tag=%s\">%s</a>", show.category, tag, tag));
        }
        req.html(String.format("<html><head><script>var webcfg = {\"id\":%s,\"pid\":%s,\"title\":\"%s\"};</script></head><body>"
                + "<div id=\"video-info\"><div class=\"bd\"><a class=\"h3\">%s</a></div><ul>"
                + "<li><span>导演：</span><a href=\"#\">%s</a></li><li><span>%s</span>%s</li>"
                + "<li><span>标签：</span><a href=\"http://list.pptv.com/channel_list.html?year=%s\">%s</a>"
                + "<a href=\"http://list.pptv.com/channel_list.html?area=1\">%s</a>%s</li><li><span>简介：</span>%s</li></ul></div></body></html>",
                part != null ? part[1].id : show.episodes.get(0).id, show.id, show.title, show.title, show.director, "4".equals(show.category) ? "主持：" : "主演：",
                people, show.year, show.year, show.area, tags, show.description));
    }

    /** The episode list (JSONP, by pid) and the related items (JSON, by video id). */
    private static void apis(Req req) throws IOException {
        if (req.path.equals("/show/videoList")) {
            Item show = Item.find(shows(), req.q("pid"));
            Object answer = obj("err", 1, "msg", "not found");
            if (show != null) {
                List<Object> list = new ArrayList<>();
                for (Item episode : show.episodes) {
                    list.add(obj("id", episode.id, "title", episode.title, "capture", url(req.host, show.cover),
                            "isTrailer", false, "url", "http://v.pptv.com/show/" + episode.id + ".html"));
                }
                answer = obj("err", 0, "data", obj("pid", show.id, "update", show.finish ? 0 : 1, "vsTitle", String.valueOf(show.episodes.size()),
                        "total_state", String.valueOf(show.finish ? show.episodes.size() : 0), "list", list));
            }
            req.jsonp(req.q("cb"), answer);
        } else if (req.path.startsWith("/show/recommendall/")) {
            Item[] episode = Item.findPart(shows(), req.path.substring(19));
            if (episode == null) {
                req.json(obj("err", 1, "msg", "not found"));
                return;
            }
            List<Object> data = new ArrayList<>();
            for (Item other : Item.others(shows(), episode[0])) {
                data.add(obj("title", other.title, "url", page(other), "img", url(req.host, other.cover),
                        "mask", mask(other), "hassub", other.episodes.size() > 1 ? 1 : 0));
            }
            req.json(obj("err", 0, "data", obj("love", obj("data", data), "type", obj("data", data))));
        }
    }

    /**
     * Section pages 1 and 2 hold the first 2 * PAGE results as cards (JSON holding HTML); the
     * result pages hold the rest, PAGE a page, and link to every result page.
     */
    private static void search(Req req) throws IOException {
        List<Item> found = Item.search(shows(), req.q("search_query"));
        if (req.path.equals("/section/main")) {
            StringBuilder html = new StringBuilder();
            for (Item show : Item.page(found, req.num("page", 1), Item.PAGE)) {
                html.append(card(req, show));
            }
            req.json(found.isEmpty() ? obj("errors", obj("code", 404, "message", "result null"), "data", "")
                    : obj("data", html.toString()));
        } else if (req.path.equals("/result")) {
            List<Item> rest = found.subList(Math.min(2 * Item.PAGE, found.size()), found.size());
            StringBuilder html = new StringBuilder("<html><body><div class=\"rank\"><ul class=\"cf\">");
            for (Item show : Item.page(rest, req.num("page", req.num("p", 1)), Item.PAGE)) {
                html.append(String.format("<li><a href=\"%s\" title=\"%s\"><img data-src2=\"%s\"></a></li>", page(show), show.title, url(req.host, show.cover)));
            }
            html.append("</ul></div><div class=\"pages\">");
            for (int p = 1; !rest.isEmpty() && p <= Item.pages(rest, Item.PAGE); p++) {
                html.append(String.format("<a href=\"http://search.pptv.com/result?search_query=%s&p=%d\">%d</a>", req.q("search_query"), p, p));
            }
            req.html(html.append("</div></body></html>").toString());
        }
    }

    /** Movies and clips are play cards, series and anime preview cards (actors or voices), variety show cards. */
    private static String card(Req req, Item show) {
        String category = show.category;
        String cover = String.format("<div class=\"bpic fl\"><a href=\"%s\" title=\"%s\"><img src=\"%s\"><span class=\"msk-txt\">%s</span></a></div>",
                page(show), show.title, url(req.host, show.cover), mask(show));
        String extra;
        if ("2".equals(category) || "3".equals(category)) {
            extra = "<div class=\"tabcon preview\"></div><dd class=\"pinfo pinfo2\"><ul><li>" + ("2".equals(category) ? "主演：" : "声优：") + "</li></ul></dd>";
        } else if ("4".equals(category)) {
            extra = "<a class=\"link-btn-show-tab\" href=\"#\">节目</a>";
        } else {
            extra = "<a class=\"playnow\" href=\"" + page(show) + "\">立即播放</a><dd class=\"pinfo pinfo2\"><ul><li>导演：" + show.director + "</li></ul></dd>";
        }
        return "<div class=\"scon cf\">" + cover + extra + "</div>";
    }

    /** The play addresses of one episode in two qualities (JSONP, callback cb). */
    private static void play(Req req) throws IOException {
        Matcher m = Pattern.compile("/webplay3-0-(\\d+)\\.xml").matcher(req.path);
        Item[] episode = m.matches() ? Item.findPart(shows(), m.group(1)) : null;
        Object answer = obj("error", "not found");
        if (episode != null) {
            String link = url(req.host, episode[1].video);
            answer = obj("data", obj("videos", List.of(
                    obj("quality", "normal", "width", 640, "height", 360, "duration", 1440, "url", link),
                    obj("quality", "high", "width", 1280, "height", 720, "duration", 1440, "url", link + "?hd=1"))));
        }
        req.jsonp(req.q("cb"), answer);
    }
}
