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
 * bilibili: anime seasons (numeric ids, episodes with numeric ids that are also their cids) on
 * bangumi.bilibili.com, single videos (ids av...) on www.bilibili.com, search, related items
 * and the play address XML.
 */
final class Bilibili {

    static void register(Map<String, Site> sites) {
        sites.put("bangumi.bilibili.com", Bilibili::bangumi);
        sites.put("interface.bilibili.com", Bilibili::playUrl);
        sites.put("www.bilibili.com", Bilibili::video);
        sites.put("comment.bilibili.com", Bilibili::comment);
        sites.put("search.bilibili.com", Bilibili::search);
    }

    private static List<Item> shows() {
        return Item.load("bilibili");
    }

    private static void bangumi(Req req) throws IOException {
        Matcher season = Pattern.compile("/jsonp/seasoninfo/(\\d+)\\.ver").matcher(req.path);
        Matcher recommend = Pattern.compile("/web_api/season/recommend/(\\d+)\\.json").matcher(req.path);
        Matcher anime = Pattern.compile("/anime/(\\d+)").matcher(req.path);
        if (req.path.equals("/web_api/season/index_global")) {
            List<Item> seasons = new ArrayList<>();
            for (Item show : shows()) {
                if (!show.id.startsWith("av")) {
                    seasons.add(show);
                }
            }
            int size = req.num("page_size", Item.PAGE);
            List<Object> list = new ArrayList<>();
            for (Item show : Item.page(seasons, req.num("page", 1), size)) {
                list.add(obj("season_id", show.id, "title", show.title, "cover", url(req.host, show.cover),
                        "url", "https://bangumi.bilibili.com/anime/" + show.id, "is_finish", show.finish ? "1" : "0",
                        "newest_ep_index", String.valueOf(show.episodes.size()), "total_count", String.valueOf(show.episodes.size())));
            }
            req.json(obj("code", 0, "message", "success", "result", obj("count", seasons.size(), "pages", Item.pages(seasons, size), "list", list)));
        } else if (season.matches()) {
            Item show = Item.find(shows(), season.group(1));
            req.jsonp("seasonListCallback", show == null ? obj("code", -404, "message", "not found")
                    : obj("code", 0, "message", "success", "result", seasonInfo(req, show)));
        } else if (recommend.matches()) {
            Item show = Item.find(shows(), recommend.group(1));
            List<Object> list = new ArrayList<>();
            for (Item other : show == null ? List.<Item>of() : Item.others(shows(), show)) {
                if (!other.id.startsWith("av")) {
                    list.add(obj("season_id", other.id, "title", other.title, "cover", url(req.host, other.cover),
                            "isfinish", other.finish ? "1" : "0", "total_count", String.valueOf(other.episodes.size())));
                }
            }
            req.json(show == null ? obj("code", -404, "message", "not found") : obj("code", 0, "result", obj("list", list)));
        } else if (anime.matches() && Item.find(shows(), anime.group(1)) != null) {
            Item show = Item.find(shows(), anime.group(1));
            req.html("<html><head><title>" + show.title + "</title><script>var first_ep_id = \"" + show.episodes.get(0).id + "\";</script></head></html>");
        } else if (req.path.equals("/web_api/get_source")) {
            // The episode id may come with text around it; its digits name the episode.
            Item[] episode = Item.findPart(shows(), String.valueOf(req.q("episode_id")).replaceAll("\\D", ""));
            // In this stub an episode's cid is its own id read as a number, while on bilibili an
            // episode id and the cid of its video are separate numbers.
            req.json(episode == null ? obj("code", -404, "message", "not found")
                    : obj("code", 0, "result", obj("cid", Long.parseLong(episode[1].id), "episode_id", episode[1].id)));
        } else if (req.path.equals("/player/web_api/playurl")) {
            playUrl(req);
        }
    }

    private static Map<String, Object> seasonInfo(Req req, Item show) {
        List<Object> actors = new ArrayList<>();
        for (String actor : show.actors) {
            actors.add(obj("actor", actor, "role", ""));
        }
        List<Object> tags = new ArrayList<>();
        for (String tag : show.tags) {
            tags.add(obj("tag_name", tag));
        }
        List<Object> episodes = new ArrayList<>();
        for (int i = 0; i < show.episodes.size(); i++) {
            Item episode = show.episodes.get(i);
            // The update_time here is made up from the show's year and the episode's place,
            // cycling through days 1 to 9, so the eleventh episode (i = 10) gets "-01-02".
            // Bilibili gives each episode its own update time.
            episodes.add(obj("index", String.valueOf(i + 1), "index_title", episode.title, "cover", url(req.host, show.cover),
                    "update_time", show.year + "-01-0" + (i % 9 + 1), "webplay_url", "http://bangumi.bilibili.com/anime/" + show.id + "/play#" + episode.id));
        }
        return obj("bangumi_title", show.title, "evaluate", show.description, "cover", url(req.host, show.cover),
                "area", show.area, "pub_time", show.year + "-01-01 00:00:00", "is_finish", show.finish ? "1" : "0",
                "newest_ep_index", String.valueOf(show.episodes.size()), "total_count", String.valueOf(show.episodes.size()),
                "staff", "原作：" + show.author + "\n导演：" + show.director + "\n", "actor", actors, "tags", tags,
                "episodes", Item.reversed(episodes));
    }

    /** The play address XML of the episode or video with this cid; unknown cids have no durl. */
    private static void playUrl(Req req) throws IOException {
        String cid = req.q("cid");
        String file = null;
        Item[] episode = Item.findPart(shows(), cid);
        if (episode != null) {
            file = episode[1].video;
        } else if (Item.find(shows(), "av" + cid) != null) {
            file = Item.find(shows(), "av" + cid).video;
        }
        StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?><video><result>" + (file == null ? "error" : "suee") + "</result>");
        if (file != null) {
            String link = url(req.host, file);
            // Every file gets the same length of 1440000 and size of 1048576 here, whatever the
            // file. Bilibili's play address XML gives each segment its own length and size.
            xml.append("<durl><order>1</order><length>1440000</length><size>1048576</size><url><![CDATA[").append(link)
                    .append("]]></url><backup_url><url><![CDATA[").append(link).append("?backup=1]]></url></backup_url></durl>");
        }
        req.send(200, "text/xml", xml.append("</video>").toString());
    }

    /** The page of a single video: keywords (seven site words, the tags, one more), cover, cid. */
    private static void video(Req req) throws IOException {
        Matcher m = Pattern.compile("/video/(av\\d+)/?").matcher(req.path);
        Item show = m.matches() ? Item.find(shows(), m.group(1)) : null;
        if (show != null) {
            // Both the cid and the aid in the player call are the digits of the av id here, while
            // on bilibili a video's cid is a different number from its aid.
            req.html(String.format("<html><head><meta name=\"keywords\" content=\"%s,bilibili,哔哩哔哩,弹幕视频,动画,番剧,视频,%s,B站\" />"
                    + "<meta name=\"description\" content=\"%s\" /></head><body><h1 title=\"%s\">%s</h1><img src=\"//%s/file/%s\" class=\"cover_image\">"
                    + "<script>EmbedPlayer('player', \"cid=%s&aid=%s\");</script></body></html>", show.title, String.join(",", show.tags),
                    show.description, show.title, show.title, req.host, show.cover, show.id.substring(2), show.id.substring(2)));
        }
    }

    /** Videos related to a video: the other videos. */
    private static void comment(Req req) throws IOException {
        Item show = req.path.startsWith("/recommendnew,") ? Item.find(shows(), "av" + req.path.substring(14)) : null;
        if (show != null) {
            List<Object> data = new ArrayList<>();
            for (Item other : Item.others(shows(), show)) {
                if (other.id.startsWith("av")) {
                    data.add(obj("aid", Integer.parseInt(other.id.substring(2)), "title", other.title, "pic", "//www.bilibili.com/file/" + other.cover));
                }
            }
            req.json(obj("data", data));
        }
    }

    /** Seasons and videos whose titles hold the keyword, PAGE a page. */
    private static void search(Req req) throws IOException {
        if (!req.path.equals("/all")) {
            return;
        }
        List<Item> found = Item.search(shows(), req.q("keyword"));
        StringBuilder html = new StringBuilder("<html><body><div class=\"so-wrap\"><ul class=\"list\">");
        for (Item show : Item.page(found, req.num("page", 1), Item.PAGE)) {
            if (show.id.startsWith("av")) {
                html.append(String.format("<li class=\"video matrix\"><a href=\"//www.bilibili.com/video/%s?from=search\" title=\"%s\"><img data-src=\"//%s/file/%s\"></a>"
                        + "<span class=\"so-icon\"><a>bilibili</a></span></li>", show.id, show.title, req.host, show.cover));
            } else {
                html.append(String.format("<li class=\"synthetical\"><div class=\"left-img\"><img data-src=\"//%s/file/%s\"></div><div class=\"right-info\">"
                        + "<a href=\"//bangumi.bilibili.com/anime/%s?from=search\" title=\"%s\">%s</a><div class=\"des\">%s</div></div></li>",
                        req.host, show.cover, show.id, show.title, show.title, show.description));
            }
        }
        html.append("</ul><div class=\"no-result\" style=\"display:").append(found.isEmpty() ? "block" : "none").append("\">没有相关数据</div></div></body></html>");
        req.html(html.toString());
    }
}
