package stubserver;

import static stubserver.Item.obj;
import static stubserver.Item.url;

import java.io.IOException;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The comic sites: U17's app API (JSON) and 2animx (HTML). Entries are comics whose chapters
 * hold their pages.
 */
final class Comics {

    static void register(Map<String, Site> sites) {
        sites.put("app.u17.com", Comics::u17);
        sites.put("www.2animx.com", Comics::animx);
    }

    /** The list (size, page), search (q, page), detail with chapters (comicid) and chapter pages. */
    private static void u17(Req req) throws IOException {
        List<Item> comics = Item.load("u17");
        String api = req.path.replaceFirst("^/v3/app/android/phone/", "");
        Object data = null;
        switch (api) {
            case "list/index":
                data = summaries(req, Item.page(comics, req.num("page", 1), req.num("size", 20)));
                break;
            case "search/rslist":
                List<Item> found = Item.search(comics, req.q("q"));
                data = obj("comicNum", found.size(), "comicList", summaries(req, Item.page(found, req.num("page", 1), 40)));
                break;
            case "comic/detail_static":
                Item comic = Item.find(comics, req.q("comicid"));
                if (comic != null) {
                    List<Object> chapters = new ArrayList<>();
                    for (Item chapter : comic.chapters) {
                        // The pass_time here is made up: chapters are placed a week (604800
                        // seconds) apart, starting from 1500000000, so the third chapter gets
                        // 1500000000 + 2 × 604800 = 1501209600. U17 gives each chapter its own
                        // time. Every chapter also reports is_free 0 here.
                        chapters.add(obj("chapter_id", chapter.id, "name", chapter.title, "image_total", String.valueOf(chapter.pages.size()),
                                "pass_time", 1500000000L + chapters.size() * 604800L, "is_free", 0));
                    }
                    data = obj("comic", obj("comic_id", Integer.parseInt(comic.id), "name", comic.title, "cover", url(req.host, comic.cover),
                            "series_status", comic.finish ? "1" : "0", "description", comic.description,
                            "author", obj("name", comic.author), "theme_ids", String.join("/", comic.tags)), "chapter_list", chapters);
                }
                break;
            case "comic/chapter":
                Item[] part = Item.findPart(comics, req.q("chapter_id"));
                if (part != null) {
                    List<Object> images = new ArrayList<>();
                    for (String page : part[1].pages) {
                        // Every page here reports 800 by 1200, whatever its picture, while U17
                        // gives each image its own size.
                        images.add(obj("image_id", part[1].id + "_" + (images.size() + 1), "location", url(req.host, page),
                                "width", "800", "height", "1200"));
                    }
                    data = images;
                }
                break;
            default:
                return;
        }
        req.json(obj("code", 1, "data", data == null ? obj("stateCode", 0, "message", "not found")
                : obj("stateCode", 1, "message", "ok", "returnData", data)));
    }

    private static List<Object> summaries(Req req, List<Item> comics) {
        List<Object> list = new ArrayList<>();
        for (Item comic : comics) {
            // Every comic reports is_vip "0" in this stub, whatever the comic.
            list.add(obj("comic_id", Integer.parseInt(comic.id), "name", comic.title, "cover", url(req.host, comic.cover),
                    "is_vip", "0", "series_status", comic.finish ? "1" : "0", "description", comic.description,
                    "nickname", comic.author, "tags", comic.tags, "chapter_num", comic.chapters.size(),
                    "last_update_chapter_name", comic.chapters.get(comic.chapters.size() - 1).title));
        }
        return list;
    }

    private static final Pattern ANIMX_LIST = Pattern.compile("/index-html-status-.*&page=(\\d+)");
    private static final Pattern ANIMX_COMIC = Pattern.compile("/index-comic-name-.*-id-(\\d+)");
    private static final Pattern ANIMX_LOOK = Pattern.compile("/index-look-name-.*-cid-(\\d+)-id-(\\d+)");
    private static final Pattern ANIMX_PAGE = Pattern.compile("//index-look-name-.*-cid-(\\d+)-id-(\\d+)-p-(\\d+)");

    /**
     * Lists and search results link to /index-comic-name-NAME-id-ID; a comic page lists its
     * chapters /index-look-name-NAME-cid-ID-id-CHAPTER. The code asks for page N of a chapter
     * at //index-look-...-p-N (reaching the handler through the Front), which shows its picture.
     */
    private static void animx(Req req) throws IOException {
        List<Item> comics = Item.load("2animx");
        Matcher list = ANIMX_LIST.matcher(req.path);
        Matcher comicPage = ANIMX_COMIC.matcher(req.path);
        Matcher look = ANIMX_LOOK.matcher(req.path);
        Matcher page = ANIMX_PAGE.matcher(req.path);
        if (list.matches()) {
            req.html(animxList(req, comics, Integer.parseInt(list.group(1)), ""));
        } else if (req.path.equals("/search-index")) {
            List<Item> found = Item.search(comics, req.q("q"));
            req.html(animxList(req, found, req.num("page", 1), "<div class=\"position\">搜索 <font>" + req.q("q") + "</font> 共 <font>" + found.size() + "</font></div>"));
        } else if (comicPage.matches() && Item.find(comics, comicPage.group(1)) != null) {
            Item comic = Item.find(comics, comicPage.group(1));
            StringBuilder html = new StringBuilder(String.format("<html><body><dl class=\"mh-detail\"><dt><img alt=\"%s\" src=\"file/%s\"></dt><dd>"
                    + "<p>作者：<a>%s</a></p><p>狀態：<a>%s</a></p><p>類別：<a>%s</a></p></dd></dl><div class=\"mh-introduce\"><p>簡介</p><p>%s</p></div><ul class=\"b1\">",
                    comic.title, comic.cover, comic.author, comic.finish ? "完結" : "連載中", comic.tags.get(0), comic.description));
            for (Item chapter : Item.reversed(comic.chapters)) {
                html.append(String.format("<li><a href=\"http://%s/index-look-name-%s-cid-%s-id-%s\">%s</a></li>", req.host,
                        URLEncoder.encode(comic.title, StandardCharsets.UTF_8), comic.id, chapter.id, chapter.title));
            }
            req.html(html.append("</ul></body></html>").toString());
        } else if (look.matches() && Item.findPart(comics, look.group(2)) != null) {
            Item[] found = Item.findPart(comics, look.group(2));
            req.html(String.format("<html><body><div class=\"b\"><a href=\"/\">首頁</a><a>%s %s</a></div><input id=\"total\" value=\"%d\">"
                    + "<input id=\"cid\" value=\"%s\"><input id=\"id\" value=\"%s\"></body></html>",
                    found[0].title, found[1].title, found[1].pages.size(), found[0].id, found[1].id));
        } else if (page.matches() && Item.findPart(comics, page.group(2)) != null) {
            List<String> pages = Item.findPart(comics, page.group(2))[1].pages;
            int n = Integer.parseInt(page.group(3));
            if (n >= 1 && n <= pages.size()) {
                req.html(String.format("<html><body><div id=\"img_ad_img\"><img id=\"ComicPic\" src=\"%s\"></div></body></html>",
                        url(req.host, pages.get(n - 1))));
            }
        }
    }

    private static String animxList(Req req, List<Item> comics, int page, String position) {
        StringBuilder html = new StringBuilder("<html><body>" + position + "<ul class=\"liemh htmls indliemh\">");
        for (Item comic : Item.page(comics, page, Item.PAGE)) {
            html.append(String.format("<li><a href=\"http://%s/index-comic-name-%s-id-%s\" title=\"%s\"><img src=\"file/%s\"><em>%s</em></a></li>",
                    req.host, URLEncoder.encode(comic.title, StandardCharsets.UTF_8), comic.id, comic.title, comic.cover,
                    comic.finish ? "完結" : comic.chapters.get(comic.chapters.size() - 1).title));
        }
        html.append("</ul><div class=\"pagination-wrapper\">");
        if (page < Item.pages(comics, Item.PAGE)) {
            html.append("<a class=\"next\" href=\"#\">下一頁</a>");
        }
        return html.append("</div></body></html>").toString();
    }
}
