package stubserver;

import static stubserver.Item.obj;
import static stubserver.Item.url;

import java.io.IOException;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The picture sites: Baidu, 360 (Haosou) and Sogou image search (JSON), jandan, mm131 and mzitu
 * (HTML pages) and Weibo albums (JSON holding HTML). Entries are albums whose pages are images.
 */
final class Pictures {

    private static final Charset GBK = Charset.forName("GBK");

    static void register(Map<String, Site> sites) {
        sites.put("image.baidu.com", Pictures::baidu);
        sites.put("m.image.so.com", Pictures::haosou);
        sites.put("pic.sogou.com", Pictures::sogou);
        sites.put("i.jandan.net", Pictures::jandan);
        sites.put("m.mm131.com", Pictures::mm131);
        sites.put("m.mzitu.com", Pictures::mzitu);
        sites.put("weibo.com", Pictures::weibo);
        sites.put("m.baidu.com", Pictures::baiduSuggestions);
    }

    /** The search box's suggestions (su?wd= in GB2312): the titles of the Baidu albums that hold the words. */
    private static void baiduSuggestions(Req req) throws IOException {
        if (req.path.equals("/su")) {
            String wd = req.q("wd", GBK);
            StringBuilder words = new StringBuilder();
            for (Item album : Item.search(Item.load("baidu"), wd)) {
                words.append(words.length() == 0 ? "\"" : ",\"").append(album.title).append('"');
            }
            req.send(200, "text/javascript", "window.baidu.sug({q:\"" + wd + "\",p:false,s:[" + words + "]});");
        }
    }

    /** Search results (word, rn per page from offset pn) are albums; is= names an album. */
    private static void baidu(Req req) throws IOException {
        List<Item> items = Item.load("baidu");
        List<Object> data = new ArrayList<>();
        if (req.path.equals("/search/wisejsonala")) {
            List<Item> found = Item.search(items, req.q("word"));
            int from = req.num("pn", 0);
            for (int i = from; i < Math.min(from + req.num("rn", 30), found.size()); i++) {
                Map<String, Object> picture = baiduPicture(req, found.get(i), 0);
                picture.put("dataId", i);
                picture.put("set_sign", found.get(i).id);
                picture.put("img_set_count", found.get(i).pages.size());
                data.add(picture);
            }
            // gsm is the offset after the page asked for: a page whose last id is below gsm - 1 is the end.
            req.json(obj("gsm", Integer.toHexString(from + req.num("rn", 30)), "data", data));
        } else if (req.path.equals("/search/wisejsonavatarsetpic")) {
            Item album = Item.find(items, req.q("is"));
            for (int i = 0; album != null && i < album.pages.size(); i++) {
                data.add(baiduPicture(req, album, i));
            }
            req.json(data);
        }
    }

    private static Map<String, Object> baiduPicture(Req req, Item album, int i) {
        return obj("cont_sign", album.id + "_" + (i + 1), "title", "<strong>" + album.title + "</strong>",
                "obj_url", url(req.host, album.pages.get(i)), "ori_width", 640, "ori_height", 480,
                "thumbnail_url", "http://" + req.host + "/it/" + album.pages.get(i), "tn_width", 160, "tn_height", 120);
    }

    /** a=jsonpview searches (q, count from start); a=jsondetailbygid gives the album id=. */
    private static void haosou(Req req) throws IOException {
        List<Item> items = Item.load("haosou");
        List<Object> data = new ArrayList<>();
        if ("jsonpview".equals(req.q("a"))) {
            List<Item> found = Item.search(items, req.q("q"));
            int from = req.num("start", 0);
            int to = Math.min(from + req.num("count", 30), found.size());
            for (int i = from; i < to; i++) {
                Item album = found.get(i);
                data.add(obj("index", i, "id", album.id, "imageid", album.id + "_1", "title", album.title,
                        "img_url", url(req.host, album.pages.get(0)), "qhimg_url", url(req.host, "t_" + album.pages.get(0)),
                        "img_width", "640", "img_height", "480", "grp_count", album.pages.size()));
            }
            req.json(obj("end", to >= found.size(), "data", data));
        } else if ("jsondetailbygid".equals(req.q("a"))) {
            Item album = Item.find(items, req.q("id"));
            for (int i = 0; album != null && i < album.pages.size(); i++) {
                data.add(obj("imageid", album.id + "_" + (i + 1), "pic_title", album.title, "pic_url", url(req.host, album.pages.get(i)),
                        "qhimg_url", url(req.host, "t_" + album.pages.get(i)), "pic_width", 640, "pic_height", 480));
            }
            req.json(obj("count", data.size(), "group_title", album == null ? "" : album.title, "list", data));
        }
    }

    /** Single pictures: the pages of every album whose title holds the query. */
    private static void sogou(Req req) throws IOException {
        if (!req.path.equals("/pics/json.jsp")) {
            return;
        }
        List<Map<String, Object>> pictures = new ArrayList<>();
        for (Item album : Item.search(Item.load("sogou"), req.q("query"))) {
            for (String page : album.pages) {
                pictures.add(obj("docId", album.id + "_" + (pictures.size() + 1), "title", album.title,
                        "picUrl", url(req.host, page), "width", 640, "height", 480,
                        "locImageLink", url(req.host, "t_" + page), "thumbWidth", "160", "thumbHeight", "120"));
            }
        }
        int from = req.num("start", 0);
        req.json(obj("totalNum", pictures.size(), "items",
                pictures.subList(Math.min(from, pictures.size()), Math.min(from + req.num("xml_len", 48), pictures.size()))));
    }

    /** One picture a post; /ooxx is the newest page, whose number is the page count. */
    private static void jandan(Req req) throws IOException {
        List<Item> posts = Item.load("jandan");
        int last = Item.pages(posts, Item.PAGE);
        Matcher m = Pattern.compile("/ooxx(?:/page-(\\d+))?").matcher(req.path);
        if (!m.matches()) {
            return;
        }
        int page = m.group(1) == null ? last : Integer.parseInt(m.group(1));
        StringBuilder html = new StringBuilder("<html><body><span class=\"current-comment-page\">[" + page + "]</span><ol class=\"commentlist\">");
        for (Item post : Item.page(posts, last + 1 - page, Item.PAGE)) {
            html.append(String.format("<li id=\"comment-%s\"><div class=\"commenttext\"><p>%s</p><img src=\"//%s/mw600/%s\"></div></li>",
                    post.id, post.title, req.host, post.pages.get(0)));
        }
        req.html(html.append("</ol></body></html>").toString());
    }

    /** GBK pages: more.php?page= lists albums, /xinggan/ID.html and ID_N.html show picture N. */
    private static void mm131(Req req) throws IOException {
        List<Item> albums = Item.load("mm131");
        Matcher m = Pattern.compile("/xinggan/(\\d+)(?:_(\\d+))?\\.html").matcher(req.path);
        if (req.path.equals("/more.php")) {
            StringBuilder html = new StringBuilder("<html><body>");
            for (Item album : Item.page(albums, req.num("page", 1), Item.PAGE)) {
                html.append(String.format("<article id=\"post-1\"><div class=\"post-content post-text\"><a href=\"http://%s/xinggan/%s.html\">%s</a></div></article>",
                        req.host, album.id, album.title));
            }
            req.html(html.append("</body></html>").toString(), GBK);
        } else if (m.matches()) {
            Item album = Item.find(albums, m.group(1));
            int n = m.group(2) == null ? 1 : Integer.parseInt(m.group(2));
            if (album != null && n <= album.pages.size()) {
                req.html(String.format("<html><body><div class=\"post-content single-post-content\"><img src=\"http://%s/pic/%s/%d.jpg\" alt=\"%s(图%d)\"></div>"
                        + "<span class=\"rw\">%d/%d页</span></body></html>", req.host, album.id, n, album.title, n, n, album.pages.size()), GBK);
            }
        }
    }

    /** /page/N lists albums (a page count while more follow), /ID and /ID/N show picture N. */
    private static void mzitu(Req req) throws IOException {
        List<Item> albums = Item.load("mzitu");
        Matcher list = Pattern.compile("/page/(\\d+)").matcher(req.path);
        Matcher picture = Pattern.compile("/(\\w+)(?:/(\\d+))?").matcher(req.path);
        if (list.matches()) {
            int page = Integer.parseInt(list.group(1));
            int last = Item.pages(albums, Item.PAGE);
            StringBuilder html = new StringBuilder("<html><body><div class=\"blog\">");
            for (Item album : Item.page(albums, page, Item.PAGE)) {
                html.append(String.format("<article><a href=\"http://%s/%s\">%s</a></article>", req.host, album.id, album.title));
            }
            req.html(html.append("</div><span class=\"prev-next-page\">").append(page < last ? page + "/" + last : "末页")
                    .append("</span></body></html>").toString());
        } else if (picture.matches() && Item.find(albums, picture.group(1)) != null) {
            Item album = Item.find(albums, picture.group(1));
            int n = picture.group(2) == null ? 1 : Integer.parseInt(picture.group(2));
            req.html(String.format("<html><body><span class=\"prev-next-page\">%d/%d</span><div class=\"place-padding\"><figure>"
                    + "<img src=\"http://%s/pic/%s/a%02d.jpg\" alt=\"%s\"></figure></div></body></html>",
                    n, album.pages.size(), req.host, album.id, n, album.title));
        }
    }

    /** /u/UID carries the page config; the album loader gives PAGE photos from since_id on. */
    private static void weibo(Req req) throws IOException {
        List<Item> users = Item.load("weibo");
        if (req.path.startsWith("/u/")) {
            Item user = Item.find(users, req.path.substring(3));
            if (user != null) {
                req.html(String.format("<html><head><title>%s</title><script>$CONFIG['oid']='%s';$CONFIG['page_id']='100505%s';</script></head></html>",
                        user.title, user.id, user.id));
            }
        } else if (req.path.equals("/p/aj/album/loading")) {
            Item user = Item.find(users, req.q("owner_uid"));
            List<String> photos = user == null ? List.of() : user.pages;
            int from = req.num("since_id", 0);
            StringBuilder html = new StringBuilder();
            for (String photo : Item.page(photos.subList(Math.min(from, photos.size()), photos.size()), 1, Item.PAGE)) {
                html.append(String.format("<div class=\"photo_cont\"><a class=\"ph_ar_box\" href=\"#\"><img src=\"http://%s/thumb300/%s\"></a></div>", req.host, photo));
            }
            if (from + Item.PAGE < photos.size()) {
                html.append(String.format("<div class=\"WB_cardmore\" action-data=\"owner_uid=%s&since_id=%d\"></div>", user.id, from + Item.PAGE));
            }
            req.json(obj("code", "100000", "data", html.toString()));
        }
    }
}
