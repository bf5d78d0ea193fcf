/*
 * Describes one listed content item through public final display fields. On demand it turns the
 * item into a domain PhotoItem, chosen by the id's prefix: show, comic or picture. The extra
 * string, set directly or built by setMeta, feeds that conversion, so it must be set before the
 * first getContent call. Once a PhotoItem is created or set it is cached, and later changes to
 * extra have no effect on it. getCategoryName uses the same prefix rules to pick a display label.
 */
package cn.obronex.imageviewer.app.modules;

import cn.obronex.api.image.Image;
import cn.obronex.imageviewer.data.PhotoItem;
import cn.obronex.imageviewer.comic.remote.Comic;
import cn.obronex.imageviewer.picture.Picture;
import cn.obronex.imageviewer.remote.Show;
import cn.obronex.imageviewer.remote.ShowExtra;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Map;

public class ContentItem {

    public final String id;
    /**
     * Numeric kind of the item; it selects the category label for show ids and is passed to Show
     * and Picture.
     */
    public final int type;
    public final String source;
    public final Image image;
    public final String title;
    public final String extra1;
    public final String extra2;
    public final int rank;
    public final String footer;
    public final Refreshable action;
    public final int index;

    /**
     * Cached result of createContent, or the PhotoItem given through setContent.
     */
    private PhotoItem content;
    private String extra;

    public ContentItem(String id, int type, String source
            , String title, Image coverImage, String extra1, String extra2, String footer, int rank, int index, Refreshable action) {
        this.image = coverImage;
        this.title = title;
        this.extra1 = extra1;
        this.extra2 = extra2;
        this.footer = footer;
        this.action = action;
        this.rank = rank;
        this.index = index;
        this.id = id;
        this.type = type;
        this.source = source;
    }

    /**
     * Prefixes are tested in the order show, comic, picture, and a null id or any other prefix
     * yields null. Show gets extra parsed by ShowExtra, Picture gets album data from parseAlbum,
     * and Comic uses neither type nor extra.
     */
    private PhotoItem createContent(String id, int type, String source,
                                    String title, Image coverImage, String extra) {
        PhotoItem item = null;
        if (id == null) {

        } else if (id.startsWith("show")) {
            Show show = new Show(id, source, type);
            show.setTitle(title);
            show.setCover(coverImage);
            show.setShowExtra(ShowExtra.parse(extra));
            item = show;
        } else if (id.startsWith("comic")) {
            Comic comic = new Comic(id, source);
            comic.setTitle(title);
            comic.setCover(coverImage);
            item = comic;
        } else if (id.startsWith("picture")) {
            Picture picture = new Picture(id, source, type);
            picture.setImage(coverImage);
            parseAlbum(picture, extra);
            item = picture;
        }
        return item;
    }

    /**
     * extra is split at its first ':' into "album" and the JSON after it. Anything else is
     * ignored, and a JSON error is only logged, leaving the picture without album data.
     */
    private void parseAlbum(Picture picture, String extra) {
        if (picture == null || extra == null) {

            return;
        }
        // Limit 2 keeps every later ':' inside the JSON part, because JSON itself separates keys
        // from values with ':'.
        String[] exArr = extra.split(":", 2);
        if (exArr.length < 2) {

            return;
        }
        if (exArr[0].equals("album")) {
            try {
                JSONObject jsonObject = new JSONObject(exArr[1]);
                // getString throws when album_id is absent, so the album flag and id are set only
                // after the id has been read.
                String albumId = jsonObject.getString("album_id");
                picture.setHasAlbum(true);
                picture.setAlbumId(albumId);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    public PhotoItem getContent() {
        if (content == null) {
            // Built on first call, but a null result is not cached, so every call retries while
            // the id matches no prefix.
            content = createContent(id, type, source, title, image, extra);
        }
        return content;
    }

    public void setContent(PhotoItem content) {
        this.content = content;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }

    /**
     * The server's meta holds one kind and its JSON, e.g. {"album": "{\"album_id\":\"7\"}"}; it
     * becomes the extra "album:{...}". A null or empty map leaves the extra as it is.
     */
    public void setMeta(Map<String, String> meta) {
        if (meta != null && !meta.isEmpty()) {
            // Only the first entry in the map's iteration order is used, and the others are
            // ignored.
            Map.Entry<String, String> entry = meta.entrySet().iterator().next();
            setExtra(entry.getKey() + ":" + entry.getValue());
        }
    }

    public String getCategoryName() {
        String name = null;
        if (id == null) {

        } else if (id.startsWith("show")) {
            // Only show ids depend on type: codes 101 to 105 map to fixed labels, and any other
            // code leaves the name null, as does a null id or an unknown prefix.
            switch (type) {
                case 105:
                    name = "视频";
                    break;
                case 101:
                    name = "电影";
                    break;
                case 102:
                    name = "电视剧";
                    break;
                case 103:
                    name = "动漫";
                    break;
                case 104:
                    name = "综艺";
                    break;
            }
        } else if (id.startsWith("comic")) {
            name = "漫画";
        } else if (id.startsWith("picture")) {
            name = "图片";
        }
        return name;
    }
}
