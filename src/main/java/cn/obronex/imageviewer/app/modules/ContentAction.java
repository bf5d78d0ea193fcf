/*
 * Turns a text of the form "Kind:json" into a Show, Comic or Picture item. On refresh it stores
 * that item in DataCache and opens the matching screen from the activity at the top of
 * ActivityStack. Parsing happens once in the constructor. Text that cannot be parsed leaves the
 * item null, and refresh then does nothing.
 */
package cn.obronex.imageviewer.app.modules;

import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import cn.obronex.api.image.ImageFactory;
import cn.obronex.imageviewer.app.comic.ComicActivity;
import cn.obronex.imageviewer.app.gallery.ImageGalleryActivity;
import cn.obronex.imageviewer.app.gallery.source.ListPageLoader;
import cn.obronex.imageviewer.app.video.overviewvideop.VideoOverviewActivity;
import cn.obronex.imageviewer.data.DataCache;
import cn.obronex.imageviewer.data.PhotoItem;
import cn.obronex.imageviewer.comic.remote.Comic;
import cn.obronex.imageviewer.picture.Picture;
import cn.obronex.imageviewer.remote.Show;
import cn.obronex.imageviewer.remote.ShowExtra;
import cn.obronex.imageviewer.vr.ActivityStack;
import cn.obronex.storage.Logger;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 内容动作
 */

class ContentAction implements Refreshable {

    /**
     * 点击后的响应
     */
    private PhotoItem action;

    /**
     * A null text, a text with no colon, or an unknown kind before the colon yields no item.
     */
    public ContentAction(String actionText) {

        if (actionText == null) {
            return;
        }


        // A limit of 2 splits only at the first colon, so colons inside the JSON stay in types[1];
        // for "Comic:{\"a\":1}" the kind is "Comic" and the JSON is {"a":1}.
        String[] types = actionText.split(":", 2);

        if (types.length < 2) {
            return;
        }

        if (types[0].equals("Show")) {

            // getString and getInt throw JSONException for a missing key, so all six Show fields
            // must be present or no item is built.
            try {
                JSONObject showObject = new JSONObject(types[1]);
                int type = showObject.getInt("type");
                String source = showObject.getString("source");
                String id = showObject.getString("s_id");
                String title = showObject.getString("title");
                String cover = showObject.getString("cover");
                String meta = showObject.getString("meta");
                Show item = new Show(source, id, type);
                item.setTitle(title);

                if (cover != null) {
                    // The cover string is parsed as a URI and wrapped with image type 2000,
                    // whereas the Picture branch uses the picture's own image_type.
                    item.setCover(ImageFactory.create(Uri.parse(cover), 2000));
                }

                item.setShowExtra(ShowExtra.parse(meta));
                action = item;
            } catch (JSONException e) {
                e.printStackTrace();
            }

        } else if (types[0].equals("Comic")) {

            try {
                JSONObject showObject = new JSONObject(types[1]);
                String source = showObject.getString("source");
                String id = showObject.getString("comic_id");
                String title = showObject.getString("title");
                String cover = showObject.getString("cover");
                Comic item = new Comic(source, id);
                item.setTitle(title);

                if (cover != null) {
                    item.setCover(ImageFactory.create(Uri.parse(cover), 2000));
                }

                action = item;
            } catch (JSONException e) {
                e.printStackTrace();
            }

        } else if (types[0].equals("Picture")) {

            try {
                JSONObject object = new JSONObject(types[1]);
                String source = object.getString("source");
                String id = object.getString("picture_id");
                String title = object.getString("title");
                String cover = object.getString("cover");
                String albumId = object.getString("album_id");

                // Unlike the other two kinds, a picture's image type comes from the JSON, and both
                // the item and its cover use it.
                int type = object.getInt("image_type");

                Picture item = new Picture(source, id, type);
                item.setTitle(title);

                if (cover != null) {
                    item.setImage(ImageFactory.create(Uri.parse(cover), type));
                }

                // album_id must exist as a key, but only a non-empty value marks the picture as
                // part of an album.
                if (!TextUtils.isEmpty(albumId)) {
                    item.setHasAlbum(true);
                    item.setAlbumId(albumId);
                }

                action = item;
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }
    }

    @Override
    public void refresh() {

        if (action == null) {
            return;
        }

        if (action instanceof Comic) {
            // The item is put into DataCache before the activity starts, so the cache already
            // holds it when the new screen is created.
            DataCache.getInstance().setComicItem((Comic) action);
            Intent intent = new Intent(ActivityStack.peekActivity(), ComicActivity.class);
            ActivityStack.peekActivity().startActivity(intent);
        } else if (action instanceof Show) {
            DataCache.getInstance().setVideoData((Show) action);
            Intent intent = new Intent(ActivityStack.peekActivity(), VideoOverviewActivity.class);
            ActivityStack.peekActivity().startActivity(intent);
        } else if (action instanceof Picture) {
            // A single picture is wrapped in a one-element list and given to ListPageLoader with
            // both int arguments 0. That loader is then stored as the gallery before
            // ImageGalleryActivity opens.
            List<PhotoItem> list = new ArrayList<>();
            list.add(action);
            ListPageLoader item = new ListPageLoader(list, 0, 0);
            DataCache.getInstance().setGallery(item);
            Intent intent = new Intent(ActivityStack.peekActivity(), ImageGalleryActivity.class);
            ActivityStack.peekActivity().startActivity(intent);
        } else {
            Logger.error("未处理的类型");
        }
    }
}
