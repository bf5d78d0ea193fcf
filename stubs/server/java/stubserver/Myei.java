package stubserver;

import java.io.IOException;
import java.math.BigInteger;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Base64;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * myei: type lists /type/N/PAGE.html (N the category), other lists /NAME/PAGE.html, search
 * /s/KEY/PAGE.html, show pages /vod/ID.html with their episodes, play pages /play/ID-K.html
 * framing the player page that names the episode's key; api.tianxianle.com answers the form
 * posted with that key, encrypted as the player script does, with the file's address.
 */
final class Myei {

    private static final Pattern LIST = Pattern.compile("/(type/\\w+|s/[^/]+|\\w+)/(\\d+)\\.html");

    static void register(Map<String, Site> sites) {
        sites.put("www.myei.cc", Myei::site);
        sites.put("api.tianxianle.com", Myei::api);
    }

    private static void site(Req req) throws IOException {
        List<Item> shows = Item.load("myei");
        Matcher vod = Pattern.compile("/vod/(\\d+)\\.html").matcher(req.path);
        Matcher play = Pattern.compile("/play(er)?/(\\d+)-(\\d+)\\.html").matcher(req.path);
        Matcher list = LIST.matcher(req.path);
        if (vod.matches()) {
            if (Item.find(shows, vod.group(1)) != null) {
                req.html(showPage(Item.find(shows, vod.group(1))));
            }
        } else if (play.matches()) {
            Item show = Item.find(shows, play.group(2));
            int k = Integer.parseInt(play.group(3));
            if (show == null || k < 1 || k > show.episodes.size()) {
                return;
            }
            req.html(play.group(1) == null
                    ? "<html><body><iframe src=\"http://" + req.host + "/player/" + play.group(2) + "-" + k + ".html\"></iframe></body></html>"
                    : "<html><body><script>var src=encodeURIComponent(get(\"" + key(show, k) + "\"));</script></body></html>");
        } else if (list.matches()) {
            String list1 = list.group(1);
            List<Item> found = list1.startsWith("s/") ? Item.search(shows, list1.substring(2))
                    : Item.inCategory(shows, list1.startsWith("type/") ? list1.substring(5) : null);
            int page = Integer.parseInt(list.group(2));
            req.html(list1.startsWith("type/") || list1.startsWith("s/") ? listPage(req, found, page) : mainPage(req, found));
        }
    }

    /** The key that episode k's player page names. */
    private static String key(Item show, int k) {
        return show.id + "x" + k;
    }

    /** The stream address for the form's key: the file of the episode whose key, encrypted as the player script does, it is. */
    private static void api(Req req) throws IOException {
        String key = req.q("key") == null ? "" : URLDecoder.decode(req.q("key"), StandardCharsets.UTF_8).replaceAll("\\s", "");
        for (Item show : Item.load("myei")) {
            for (int k = 1; req.path.equals("/mm5.php") && k <= show.episodes.size(); k++) {
                if (encrypted(key(show, k)).equals(key)) {
                    req.json(Item.obj("url", Item.url(req.host, show.episodes.get(k - 1).video)));
                    return;
                }
            }
        }
    }

    /** The zero-padded text in AES/CBC, keyed by the hex MD5 of "contentWindowHig" with "contentDocuments" as IV, in Base64. */
    private static String encrypted(String text) throws IOException {
        try {
            String hex = String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest("contentWindowHig".getBytes(StandardCharsets.UTF_8))));
            Cipher cipher = Cipher.getInstance("AES/CBC/NoPadding");
            cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(hex.getBytes(StandardCharsets.UTF_8), "AES"),
                    new IvParameterSpec("contentDocuments".getBytes(StandardCharsets.UTF_8)));
            byte[] plain = text.getBytes(StandardCharsets.UTF_8);
            return Base64.getEncoder().encodeToString(cipher.doFinal(Arrays.copyOf(plain, (plain.length + 15) / 16 * 16)));
        } catch (GeneralSecurityException e) {
            throw new IOException(e);
        }
    }

    /** Type lists and search results: episode state, score and year per show, and the page count. */
    private static String listPage(Req req, List<Item> found, int page) {
        StringBuilder html = new StringBuilder("<html><body><div class=\"index-area clearfix\"><ul>");
        for (Item show : Item.page(found, page, Item.PAGE)) {
            int count = show.episodes.size();
            html.append(String.format("<li><a href=\"/vod/%s.html\" title=\"%s\"><img src=\"%s\"></a><i>%s</i><span class=\"lzbz\"><p>%s</p><p>%s</p><p>%s</p></span></li>",
                    show.id, show.title, Item.url(req.host, show.cover), count == 1 ? "HD" : show.finish ? count + "集全" : "更新至" + count + "集/共" + (count + 4) + "集",
                    show.title, show.score, show.year));
        }
        return html.append(String.format("</ul></div><div class=\"pages\"><ul><li><span>%d</span><span>共%d页</span></li></ul></div></body></html>",
                page, Item.pages(found, Item.PAGE))).toString();
    }

    private static String mainPage(Req req, List<Item> found) {
        StringBuilder html = new StringBuilder("<html><body><div class=\"index-area main\"><ul>");
        for (Item show : found) {
            html.append(String.format("<li><a href=\"/vod/%s.html\" title=\"%s\"><img src=\"%s\"></a><span>%s</span></li>",
                    show.id, show.title, Item.url(req.host, show.cover), show.score));
        }
        return html.append("</ul></div></body></html>").toString();
    }

    private static String showPage(Item show) {
        int count = show.episodes.size();
        StringBuilder html = new StringBuilder(String.format("<html><body><ol class=\"breadcrumb\"><li><a href=\"/\">首页</a></li><li><a href=\"/type/%s/\">%s</a></li></ol>"
                + "<img class=\"img-thumbnail\" src=\"%s\"><h1 class=\"movie-title\">%s</h1><table><tbody>"
                + "<tr><td>导演：</td><td>%s</td></tr><tr><td>主演：</td><td>%s</td></tr><tr><td>类型：</td><td>%s</td></tr><tr><td>地区：</td><td>%s</td></tr>"
                + "<tr><td>集数：</td><td>%d/%d</td></tr><tr><td>年份：</td><td>%s</td></tr><tr><td>评分：</td><td><a href=\"#\">%s</a></td></tr></tbody></table>"
                + "<p class=\"summary\">%s</p><ul class=\"dslist-group\">",
                show.category, show.category, Item.url("www.myei.cc", show.cover), show.title, show.director, String.join(" / ", show.actors),
                String.join(" / ", show.tags), show.area, count, show.finish ? count : count + 4, show.year, show.score, show.description));
        for (int k = 1; k <= count; k++) {
            html.append(String.format("<li><a href=\"/play/%s-%d.html\">第%d集</a></li>", show.id, k, k));
        }
        return html.append("</ul></body></html>").toString();
    }
}
