/*
 * Static lookup from scene keys to the page tags that PageScene.createPage switches on. Several
 * keys share a tag, e.g. the comic and image gallery keys both give the gallery page.
 */
package cnvr.obronex.imageviewer.lihai.page.route;

import java.util.HashMap;

public class PageTagMap {
    /**
     * Keys are the literal qualified-name strings, so a lookup matches only that exact text.
     */
    private static HashMap<String, String> pageTags = new HashMap<String, String>() {
        {
            this.put("cn.obronex.imageviewer.vr.AccessStack.PAGE_HOME", "VR_page_web_tag_choose");
            this.put("cn.obronex.imageviewer.vr.AccessStack.PAGE_CHANNEL", "VR_page_channel_home");

            this.put("cn.obronex.imageviewer.vr.AccessStack.PAGE_POCKET_COLLECTION", "VR_page_pocket_class");
            this.put("cn.obronex.imageviewer.vr.AccessStack.PAGE_POCKET_COLLECTION_DETAIL_IMAGE", "VR_page_pocket_OVERVIEW");
            this.put("cn.obronex.imageviewer.vr.AccessStack.PAGE_POCKET_COLLECTION_DETAIL_COMIC", "VR_page_pocket_OVERVIEW");
            this.put("cn.obronex.imageviewer.vr.AccessStack.PAGE_POCKET_COLLECTION_DETAIL_VIDEO", "VR_page_pocket_OVERVIEW");

            this.put("cn.obronex.imageviewer.vr.AccessStack.PAGE_POCKET_DOWNLOAD", "VR_page_pocket_class");
            this.put("cn.obronex.imageviewer.vr.AccessStack.PAGE_POCKET_DOWNLOAD_DETIL_IMAGE", "VR_page_pocket_OVERVIEW");
            this.put("cn.obronex.imageviewer.vr.AccessStack.PAGE_POCKET", "VR_page_pocket_OVERVIEW");
            this.put("cn.obronex.imageviewer.vr.AccessStack.PAGE_POCKET_LOCAL", "VR_page_pocket_class");
            this.put("cn.obronex.imageviewer.vr.AccessStack.PAGE_POCKET_LOCAL_DETAIL_IMAGE", "VR_page_pocket_OVERVIEW");
            this.put("cn.obronex.imageviewer.vr.AccessStack.PAGE_POCKET_LOCAL_DETAIL_VIDEO", "VR_page_pocket_OVERVIEW");

            this.put("cn.obronex.imageviewer.vr.AccessStack.PAGE_MINE", "VR_page_mine");
            this.put("cn.obronex.imageviewer.vr.AccessStack.PAGE_SECTION", "VR_page_module");
            this.put("cn.obronex.imageviewer.vr.AccessStack.PAGE_SECTION_CATEGORY", "VR_page_channel_home");
            this.put("cn.obronex.imageviewer.vr.AccessStack.PAGE_COMIC_DETAIL", "VR_page_comic_selectview");
            this.put("cn.obronex.imageviewer.vr.AccessStack.PAGE_VIDEO_OVERVIEW", "VR_page_video");
            this.put("cn.obronex.imageviewer.vr.AccessStack.PAGE_VIDEO_LOCAL", "VR_page_video");
            this.put("cn.obronex.imageviewer.vr.AccessStack.PAGE_COMIC_GALLERY", "VR_page_gallery");
            this.put("cn.obronex.imageviewer.vr.AccessStack.PAGE_IMAGE_GALLERY", "VR_page_gallery");

            this.put("cn.obronex.imageviewer.vr.AccessStack.PAGE_ANIME_TIMELINE", "VR_page_timeline");
        }
    };

    public PageTagMap() {
    }

    /**
     * Returns null for a key not in the map, because this is a plain HashMap.get.
     */
    public static String getPageTag(String sceneTag) {
        return pageTags.get(sceneTag);
    }
}
