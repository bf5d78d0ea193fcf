/*
 * Holds constant asset paths grouped in four arrays: four overflow menu icons, four tab icons, six
 * overflow home icons and five help images. Each array keeps its entries in a fixed order.
 */
package cnvr.obronex.imageviewer.lihai.render;

public class ImagePaths {
    public static final String[] overflowMenuIcons = {"mo/image/overflow/btn_list_collection.png", "mo/image/overflow/btn_list_history.png", "mo/image/overflow/btn_list_download.png", "mo/image/overflow/btn_list_local.png"};
    public static final String[] tabIcons = {"mo/image/tab_index.png", "mo/image/tab_channel.png", "mo/image/tab_pocket.png", "mo/image/tab_mine.png"};
    public static final String[] overflowHomeIcons = {"mo/image/overflow/btn_list_homepage.png", "mo/image/overflow/btn_list_vr.png", "mo/image/overflow/btn_list_video.png", "mo/image/overflow/btn_list_comic.png", "mo/image/overflow/btn_list_beauty.png", "mo/image/overflow/btn_list_browser.png"};
    public static final String[] helpImages = {"mo/image/help/0.png", "mo/image/help/1.png", "mo/image/help/2.png", "mo/image/help/3.png","mo/image/help/4.png"};
}
