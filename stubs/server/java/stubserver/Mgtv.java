package stubserver;

import static stubserver.Item.obj;
import static stubserver.Item.url;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Mango TV: every answer is JSONP (callback=). A show is a clip (its id) whose episodes are
 * parts; a part id leads to the show's detail, episode list and related shows, and a clip and
 * part to the stream, which the dispatch host resolves to the file address.
 */
final class Mgtv {

    static void register(Map<String, Site> sites) {
        sites.put("mobileso.bz.mgtv.com", Mgtv::search);
        sites.put("v5m.api.mgtv.com", Mgtv::vrs);
        sites.put("rc.mgtv.com", Mgtv::like);
        sites.put("mdata.api.mgtv.com", Mgtv::source);
        sites.put("disp.titan.mgtv.com", Mgtv::dispatch);
    }

    private static List<Item> shows() {
        return Item.load("mgtv");
    }

    private static List<Object> values(List<String> values) {
        List<Object> list = new ArrayList<>();
        for (String value : values) {
            list.add(obj("value", value));
        }
        return list;
    }

    private static void search(Req req) throws IOException {
        if (!req.path.equals("/msite/search/v1")) {
            return;
        }
        List<Object> contents = new ArrayList<>();
        for (Item show : Item.page(Item.search(shows(), req.q("q")), req.num("pn", 1), req.num("pc", 30))) {
            contents.add(obj("type", "media", "data", List.of(obj("source", "imgo", "title", show.title, "img", url(req.host, show.cover),
                    "url", "/#/b/" + show.id + "/" + show.episodes.get(0).id, "rightTopCorner", obj("text", show.finish ? "完结" : "更新")))));
        }
        req.jsonp(req.q("callback"), obj("code", 200, "data", obj("contents", contents)));
    }

    /** getByPartId gives the show's detail, getVideoListByPartId its episodes. */
    private static void vrs(Req req) throws IOException {
        Item[] part = Item.findPart(shows(), req.q("partId"));
        Object data = null;
        if (part != null && req.path.equals("/remaster/vrs/getByPartId")) {
            Item show = part[0];
            data = obj("clipName", show.title, "image", url(req.host, show.cover), "intro", obj("kind", values(show.tags),
                    "area", values(List.of(show.area)), "story", values(List.of(show.description)),
                    "director", values(List.of(show.director)), "leader", values(show.actors)));
        } else if (part != null && req.path.equals("/remaster/vrs/getVideoListByPartId")) {
            List<Object> list = new ArrayList<>();
            for (Item episode : part[0].episodes) {
                list.add(obj("partId", Integer.parseInt(episode.id), "clipId", Integer.parseInt(part[0].id), "videoIndex", list.size() + 1,
                        "desc", episode.title, "subtitle", part[0].title + " " + episode.title, "image", url(req.host, part[0].cover), "isIntact", 1));
            }
            data = obj("list", list);
        }
        req.jsonp(req.q("callback"), data == null ? obj("code", 404, "msg", "not found") : obj("code", 200, "data", data));
    }

    private static void like(Req req) throws IOException {
        Item[] part = Item.findPart(shows(), req.q("vid"));
        List<Object> data = new ArrayList<>();
        for (Item other : part == null ? List.<Item>of() : Item.others(shows(), part[0])) {
            int count = other.episodes.size();
            data.add(obj("name", other.title, "image", url(req.host, other.cover), "clipId", Integer.parseInt(other.id),
                    "videoId", Integer.parseInt(other.episodes.get(0).id), "title", String.join("|", other.actors),
                    "desc", other.finish ? "全" + count + "集" : "更新至" + count + "集"));
        }
        req.jsonp(req.q("callback"), obj("code", 200, "data", data));
    }

    /** The stream of a clip and part: a path on the dispatch host. */
    private static void source(Req req) throws IOException {
        Item[] part = Item.findPart(shows(), req.q("partId"));
        req.jsonp(req.q("callback"), part == null || !part[0].id.equals(req.q("clipId")) ? obj("code", 404, "msg", "not found")
                : obj("code", 200, "data", obj("stream", obj("mp4Url", List.of("vod/" + part[1].id + "?type=mp4")))));
    }

    private static void dispatch(Req req) throws IOException {
        Item[] part = req.path.startsWith("/vod/") ? Item.findPart(shows(), req.path.substring(5)) : null;
        if (part != null) {
            req.json(obj("status", "ok", "info", url(req.host, part[1].video)));
        }
    }
}
