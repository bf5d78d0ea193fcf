/*
 * Converts content beans into ContentItem list entries and picks corner-label drawables for them.
 * The public toListItem checks the bean's runtime class and hands it to one of four private
 * converters. Each converter sets the display size, the subtitle and a numeric type, and the
 * dispatcher then attaches the original bean to the item. Two numbering schemes select the label
 * drawables: 1000-series video types and 2000-series image types. Category types are a separate
 * mapping with codes 11 to 14.
 */
package cn.obronex.imageviewer.config;

import android.net.Uri;
import android.text.TextUtils;

import cn.obronex.api.image.Image;
import cn.obronex.api.net.FullVideoWrapper;
import cn.obronex.imageviewer.R;
import cn.obronex.imageviewer.app.modules.ContentItem;
import cn.obronex.imageviewer.bean.LocalPhoto;
import cn.obronex.imageviewer.bean.LocalVideo;
import cn.obronex.imageviewer.bean.category.BeautyCategory;
import cn.obronex.imageviewer.bean.category.Category;
import cn.obronex.imageviewer.bean.category.CustomComicCategory;
import cn.obronex.imageviewer.bean.category.VRCategory;
import cn.obronex.imageviewer.bean.category.VideoSectionCategory;
import cn.obronex.imageviewer.data.PhotoItem;
import cn.obronex.imageviewer.comic.remote.Comic;
import cn.obronex.imageviewer.picture.Picture;
import cn.obronex.imageviewer.remote.Show;
import cn.obronex.imageviewer.remote.ShowExtra;

public class ListItemFactory {

    /**
     * Beauty maps to 13 and VR to 12. A video section maps to 14 unless its name is one of the
     * five listed. Custom comics, the listed sections and any other category keep 11.
     */
    public static int getCategoryType(Category category) {
        int type = 11;
        if (category instanceof CustomComicCategory) {
            // custom comics keep the default type
        } else if (category instanceof BeautyCategory) {
            type = 13;
        } else if (category instanceof VRCategory) {
            type = 12;
        } else if (category instanceof VideoSectionCategory) {
            String categoryName = category.getName();
            // these sections keep the default type
            if (!"电影".equals(categoryName) && !"电视剧".equals(categoryName) && !"综艺".equals(categoryName)
                    && !"动漫".equals(categoryName) && !"连续剧".equals(categoryName)) {
                type = 14;
            }
        }
        return type;
    }

    /**
     * Maps 1000-series video types. Codes 1001, 1002, 1006 and 1007 give the 3D label, 1003 to
     * 1005 give the 360 label, and anything else gives null.
     */
    private static Uri getLabelUri(int labelType) {
        Uri uri = null;
        switch (labelType) {
            case 1001:
            case 1002:
            case 1006:
            case 1007:
                uri = UriUtils.getDrawableUri(R.drawable.label_3d);
                break;
            case 1003:
            case 1004:
            case 1005:
                uri = UriUtils.getDrawableUri(R.drawable.label_360);
                break;
        }
        return uri;
    }

    /**
     * Splits only at the first colon, and a colon is required. "3d_video:x" gives the 3D label,
     * while "3d_video" with no colon, or an empty or null label, gives null.
     */
    public static Uri getLabelUriByTag(String label) {
        Uri uri = null;
        if (label != null && !label.isEmpty()) {
            String[] strings = label.split(":", 2);
            if (strings.length >= 2) {
                String tag = strings[0];
                int type;
                switch (tag) {
                    case "pano_video":
                        type = 1;
                        break;
                    case "3d_video":
                        type = 0;
                        break;
                    default:
                        type = -1;
                }
                // 3D videos use the 3D label drawable and panoramic videos the 360 one. Unknown tags give null.
                switch (type) {
                    case 0:
                        uri = UriUtils.getDrawableUri(R.drawable.label_3d);
                        break;
                    case 1:
                        uri = UriUtils.getDrawableUri(R.drawable.label_360);
                        break;
                }
            }
        }
        return uri;
    }

    /**
     * Uses the video URI's path as the id and the fixed type -1. The duration mark appears only
     * for a positive duration, so 0 or negative values leave it null.
     */
    private static ContentItem toListItem(LocalVideo localVideo) {
        ContentItem listItem = null;
        if (localVideo != null) {
            FullVideoWrapper videoWrapper = localVideo.getVideo();
            Uri uri = videoWrapper.getUri();
            Image image = localVideo.getImage();
            String title = localVideo.getTitle();
            String mark = null;
            long duration = videoWrapper.getDuration();
            if (duration > 0) {
                mark = FormatUtils.formatDuration(duration);
            }
            int width = videoWrapper.getWidth();
            int height = videoWrapper.getHeight();
            String id = uri.getPath();
            listItem = new ContentItem("local_video", -1,
                    id,
                    title, image, null, mark,
                    null, width, height, null);
        }
        return listItem;
    }

    /**
     * Every comic gets a fixed 180x240 size. A finish value of 1 gives the completed subtitle. A
     * value of -1 with a latest chapter replaces the title inside that chapter text. For example,
     * title "X" and chapter "X 12" give "更新至 12".
     */
    private static ContentItem toListItem(Comic comic) {
        Image image = comic.getCover();
        String title = comic.getTitle();
        String subtitle = null;
        if (comic.getFinish() == 1) {
            subtitle = "已完结";
        } else if (comic.getFinish() == -1
                && !TextUtils.isEmpty(comic.getLatestChapter())) {
            subtitle = comic.getLatestChapter().replace(comic.getTitle(), "更新至");
        }
        String source = comic.getSource();
        String id = comic.getComicId();
        int width = 180;
        int height = 240;
        return new ContentItem(source,
                -1,
                id,
                title, image, subtitle, null, null, width, height, null);
    }

    /**
     * Without an image, or when the image has a non-positive side, the default 15x10 size is kept.
     * Type stays -2 only when the image is null. Albums get a count subtitle.
     */
    private static ContentItem toListItem(Picture picture) {
        Image image = picture.getImage();
        String title = picture.getTitle();
        String subtitle = null;
        int width = 15;
        int height = 10;
        int type = -2;
        if (picture.hasAlbum()) {
            subtitle = String.format("%s张", picture.getAlbumCount());
        }
        if (image == null || image.getWidth() <= 0 || image.getHeight() <= 0) {
            if (image != null) {
                type = image.getType();
            }
        } else {
            width = image.getWidth();
            height = image.getHeight();
            type = image.getType();
        }
        String source = picture.getSource();
        String id = picture.getId();
        return new ContentItem(source,
                type,
                id,
                title, image, subtitle, null, null, width, height, null);
    }

    /**
     * Types are checked in order: Picture, Comic, Show, then LocalVideo, and the first match wins.
     * Any other type, or null, returns null, and setContent runs only when an item was built.
     */
    public static ContentItem toListItem(PhotoItem photoItem) {
        ContentItem listItem = null;
        if (photoItem != null) {
            if (photoItem instanceof Picture) {
                listItem = toListItem((Picture) photoItem);
            } else if (photoItem instanceof Comic) {
                listItem = toListItem((Comic) photoItem);
            } else if (photoItem instanceof Show) {
                listItem = toListItem((Show)photoItem);
            } else if (photoItem instanceof LocalVideo) {
                listItem = toListItem((LocalVideo)photoItem);
            }
            if (listItem != null) {
                listItem.setContent(photoItem);
            }
        }
        return listItem;
    }

    /**
     * The default size is 160x210. Type 105 shortens the height to 90. Types 102 and 103 build an
     * episode subtitle from the finish state: finished with total 24 gives "24集全", and ongoing
     * with latest 7 gives "更新至第7话". Counts of zero or less give no subtitle.
     */
    private static ContentItem toListItem(Show show) {
        Image image = show.getCover();
        String title = show.getTitle();
        String subtitle = null;
        int type = show.getType();
        int width = 160;
        int height = 210;
        switch (type) {
            case 105:
                height = 90;
                break;
            case 101:
                break;
            case 102:
            case 103:
                int total;
                if (show.getFinish() == 1) {
                    total = show.getTotal();
                    if (total > 0) {
                        subtitle = total + "集全";
                    }
                } else if (show.getFinish() == -1) {
                    total = show.getLatest();
                    if (total > 0) {
                        subtitle = "更新至第" + total + "话";
                    }
                }
                break;
            case 104:
                subtitle = show.getLatestEp();
                break;
        }
        String source = show.getSource();
        String id = show.getShowId();
        ContentItem listItem = new ContentItem(source,
                type,
                id,
                title, image, subtitle, null, null, width, height, null);
        ShowExtra showExtra = show.getShowExtra();
        if (showExtra != null) {
            String extra = showExtra.toExtraString();
            // The extra string is attached only when the show carries a ShowExtra.
            listItem.setExtra(extra);
        }
        return listItem;
    }


    /**
     * This is the 2000-series counterpart of getLabelUri. It uses the same two drawables and the
     * same code grouping, offset by 1000.
     */
    private static Uri getBadgeUri(int type) {
        Uri uri = null;
        switch (type) {
            case 2001:
            case 2002:
            case 2006:
            case 2007:
                uri = UriUtils.getDrawableUri(R.drawable.label_3d);
                break;
            case 2003:
            case 2004:
            case 2005:
                uri = UriUtils.getDrawableUri(R.drawable.label_360);
                break;
        }
        return uri;
    }

    /**
     * Local videos and shows map their video type through the 1000-series table. Local photos and
     * pictures map their image type through the 2000-series table. Comics, beans without an image
     * or extra, and unknown types give null.
     */
    public static Uri getBadgeUri(PhotoItem photoItem) {
        Uri uri = null;
        if (photoItem != null) {
            if (photoItem instanceof LocalVideo) {
                int label = ((LocalVideo) photoItem).getVideo().getVideoType();
                uri = getLabelUri(label);
            } else if (photoItem instanceof LocalPhoto) {
                Image image = photoItem.getImage();
                if (image != null) {
                    uri = getBadgeUri(image.getType());
                }
            } else if (photoItem instanceof Picture) {
                Image image = photoItem.getImage();
                if (image != null) {
                    uri = getBadgeUri(image.getType());
                }
            } else if (photoItem instanceof Comic) {
                // comics have no badge
            } else if (photoItem instanceof Show) {
                Show show = (Show)photoItem;
                ShowExtra showExtra = show.getShowExtra();
                if (showExtra != null) {
                    uri = getLabelUri(showExtra.getVideoType());
                }
            }
        }
        return uri;
    }
}
