/*
 * Maps a fingerprint to one shared PictureSource, built on first request and cached in a static
 * field. Repeated calls therefore return the same instance along with its fetch client. Any
 * fingerprint not listed, including the comic ones ImageSourceFactory knows, gets the shared
 * FallbackSource. The method never returns null, but a null fingerprint throws
 * NullPointerException.
 */
package cn.obronex.imageviewer.picture;

public class PictureSourceFactory {
    private static PictureSource baiduSource, haosouSource, sogouSource, mzituSource, jandanMzituSource
            , mm131Source, weiboSource, defaultSource;

    public static PictureSource getPictureSource(String fingerprint) {

        switch (fingerprint) {
            case "picture_mm131":
                if (mm131Source == null) {
                    mm131Source = new Mm131Source();
                }
                return mm131Source;
            case "picture_mzitu":
                if (mzituSource == null) {
                    mzituSource = new MzituSource();
                }
                return mzituSource;
            case "picture_haosou":
                if (haosouSource == null) {
                    haosouSource = new HaosouSource();
                }
                return haosouSource;
            case "picture_sogou":
                if (sogouSource == null) {
                    sogouSource = new SogouSource();
                }
                return sogouSource;
            case "picture_baidu":
                if (baiduSource == null) {
                    baiduSource = new BaiduSource();
                }
                return baiduSource;
            // Callers must cast to WeiboUserSource to reach its loadAlbum and loadAlbumPage
            // methods.
            case "weibo_user_photo":
                if (weiboSource == null) {
                    weiboSource = new WeiboUserSource();
                }
                return weiboSource;
            case "picture_jandan_mzitu":
                if (jandanMzituSource == null) {
                    jandanMzituSource = new JandanMzituSource();
                }
                return jandanMzituSource;
            // One shared fallback serves every unmatched fingerprint.
            default:
                if (defaultSource == null) {
                    defaultSource = new FallbackSource();
                }
                return defaultSource;
        }
    }
}
