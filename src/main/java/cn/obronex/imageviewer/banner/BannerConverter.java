/*
 * Turns a parsed banner feed into a ModulesResponse of display items. parseJson deserializes the
 * raw text and hands it to convert. On code 0, convert sends each data bean to toShow, toComic or
 * toPicture by the prefix of its source string. Each builder copies one bean's fields onto a new
 * Show, Comic or Picture. Beans with a null or unrecognized source are dropped rather than failing
 * the response.
 */
package cn.obronex.imageviewer.banner;

import android.net.Uri;

import cn.obronex.api.image.AbsImage;
import cn.obronex.api.image.Image;
import cn.obronex.api.image.ImageFactory;
import cn.obronex.imageviewer.data.PhotoItem;
import cn.obronex.imageviewer.comic.remote.Comic;
import cn.obronex.imageviewer.picture.Picture;
import cn.obronex.imageviewer.remote.Show;
import cn.obronex.imageviewer.remote.ShowExtra;
import cn.obronex.imageviewer.pojo.BannerDataPOJO;
import cn.obronex.storage.JsonUtils;

import java.util.ArrayList;
import java.util.List;

public class BannerConverter {

    /**
     * A nonzero code returns a response with no module list, so getModules stays null. On code 0
     * the list is always set, and it is empty when every bean is skipped. Items keep the order of
     * the data beans.
     */
    public static ModulesResponse convert(BannerDataPOJO pojo) {
        int code = pojo.getCode();
        String msg = pojo.getMsg();
        ModulesResponse response;

        if (code != 0) {
            response = new ModulesResponse(code, msg);
        } else {
            List<BannerDataPOJO.DataBean> beans = pojo.getData();
            BannerDataPOJO.DataBean bean;
            PhotoItem item;
            List<PhotoItem> modules = new ArrayList<>();
            for (int i = 0; i < beans.size(); i++) {
                bean = beans.get(i);
                String source = bean.getSource();
                // A bean without a source cannot be routed, so it is skipped.
                if (source == null) {
                    continue;
                }
                // Matching is by prefix, checked in this order: "show_hot" goes to toShow,
                // "comic2" to toComic and "picture" to toPicture.
                if (source.startsWith("show")) {
                    item = toShow(bean);
                } else if (source.startsWith("comic")) {
                    item = toComic(bean);
                } else if (source.startsWith("picture")) {
                    item = toPicture(bean);
                } else {
                    // An unknown prefix gives null, and the check below keeps it out of the list.
                    item = null;
                }
                if (item != null) {
                    modules.add(item);
                }
            }

            response = new ModulesResponse(code, msg);
            response.setModules(modules);
        }

        return response;
    }

    /**
     * Any exception thrown during deserialization is printed and mapped to code 601 with no
     * modules.
     */
    public static ModulesResponse parseJson(String json) {
        BannerDataPOJO pojo;
        try {
            pojo = JsonUtils.fromJson(json, BannerDataPOJO.class);
        } catch (Exception e) {
            e.printStackTrace();
            return new ModulesResponse(601, "json content error");
        }
        return convert(pojo);
    }

    /**
     * Copies the fields one to one. A list field becomes an array only when it is non-empty, so an
     * empty or missing list leaves the Show's array unset instead of zero-length.
     */
    private static PhotoItem toShow(BannerDataPOJO.DataBean bean) {
        Show show = new Show(bean.getSource(), bean.getS_id(), bean.getType());
        show.setTitle(bean.getTitle());
        show.setAlias(bean.getAlias());
        String coverUrl = bean.getCover();
        // A null cover URL leaves the cover unset. The image is created with the fixed type value
        // 2000, not a per-bean type.
        if (coverUrl != null) {
            Image cover = ImageFactory.create(Uri.parse(coverUrl), 2000);
            show.setCover(cover);
        }
        show.setDescription(bean.getDescription());
        show.setArea(bean.getArea());
        show.setTotal(bean.getTotal());

        List<String> actors = bean.getActors();
        if (actors != null && !actors.isEmpty()) {
            show.setActors(actors.toArray(new String[0]));
        }
        List<String> cvs = bean.getCvs();
        if (cvs != null && !cvs.isEmpty()) {
            show.setCvs(cvs.toArray(new String[0]));
        }
        List<String> tags = bean.getTags();
        if (tags != null && !tags.isEmpty()) {
            show.setTags(tags.toArray(new String[0]));
        }
        show.setDirector(bean.getDirector());
        show.setDuration(bean.getDuration());
        show.setExtra(bean.getExtra());
        show.setFinish(bean.getFinish());
        show.setLatest(bean.getLatest());
        show.setLatestEp(bean.getLatest_ep());
        show.setVip(bean.isVip());
        show.setScore(bean.getScore());
        show.setPubDate(bean.getPub_date());

        // The raw meta field goes to ShowExtra.parse unchecked, and whatever that returns is
        // attached.
        ShowExtra extra = ShowExtra.parse(bean.getMeta());
        show.setShowExtra(extra);

        return show;
    }

    private static PhotoItem toComic(BannerDataPOJO.DataBean bean) {
        Comic comic = new Comic(bean.getSource(), bean.getComic_id());
        comic.setTitle(bean.getTitle());
        comic.setDescription(bean.getDescription());
        String coverUrl = bean.getCover();
        if (coverUrl != null) {
            Image cover = ImageFactory.create(Uri.parse(coverUrl), 2000);
            comic.setCover(cover);
        }
        comic.setArea(bean.getArea());
        comic.setAuthor(bean.getAuthor());
        comic.setPubDate(bean.getPub_date());
        comic.setFinish(bean.getFinish());
        comic.setTotal(bean.getTotal());
        comic.setLatest(bean.getLatest());
        comic.setLatestChapter(bean.getLatest_chapter());
        List<String> tags = bean.getTags();
        if (tags != null && !tags.isEmpty()) {
            comic.setTags(tags.toArray(new String[0]));
        }
        comic.setVip(bean.isVip());
        comic.setExtra(bean.getExtra());

        return comic;
    }

    /**
     * Here a ratio counts as known only when it is positive, so a negative ratio is treated like a
     * missing one.
     */
    private static PhotoItem toPicture(BannerDataPOJO.DataBean bean) {
        Picture picture = new Picture(bean.getSource(), bean.getPicture_id(), bean.getImage_type());
        picture.setTitle(bean.getTitle());

        float imageRatio = 0.0f;
        Image image = null;
        String urlStr = bean.getUrl();
        // An empty URL is treated like a missing one: no Image is created and imageRatio stays 0.
        if (!(urlStr == null || urlStr.isEmpty())) {
            image = ImageFactory.create(Uri.parse(urlStr), bean.getImage_type());
            ((AbsImage) image).setWidth(bean.getWidth());
            ((AbsImage) image).setHeight(bean.getHeight());

            imageRatio = image.getRatio();
            picture.setImage(image);
        }

        float thumbRatio = 0.0f;
        Image thumbnail = null;
        String thumbUrl = bean.getThumb_url();
        if (!(thumbUrl == null || thumbUrl.isEmpty())) {
            thumbnail = ImageFactory.create(Uri.parse(thumbUrl), bean.getImage_type());
            ((AbsImage) thumbnail).setWidth(bean.getThumb_width());
            ((AbsImage) thumbnail).setHeight(bean.getThumb_height());

            thumbRatio = thumbnail.getRatio();
            picture.setThumbnail(thumbnail);
        }

        // 原图与缩略图的宽高比互相补全
        if (imageRatio <= 0 && thumbRatio > 0) {
            // This runs when the thumbnail ratio is positive and the image ratio is not, for
            // example 0.75 versus 0, so the image takes 0.75. The null check covers a missing url,
            // which also leaves imageRatio at 0.
            if (image != null) {
                ((AbsImage) image).setRatio(thumbRatio);
            }
        }
        // This is the mirror case. At most one of the two fills runs, because each needs the other
        // side to be positive.
        if (thumbRatio <= 0 && imageRatio > 0) {
            if (thumbnail != null) {
                ((AbsImage) thumbnail).setRatio(imageRatio);
            }
        }

        picture.setAlbumCount(bean.getAlbum_count());
        picture.setAlbumId(bean.getAlbum_id());
        picture.setExtra(bean.getExtra());
        picture.setHasAlbum(bean.isHas_album());
        List<String> tags = bean.getTags();
        if (tags != null && !tags.isEmpty()) {
            picture.setTags(tags.toArray(new String[0]));
        }

        return picture;
    }

}
