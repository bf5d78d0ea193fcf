/*
 * Maps a source fingerprint string to one shared ImageSource. Each source is created on first
 * request and cached in a static field, so later calls reuse it along with the fetch clients it
 * holds. The fingerprints match those in PictureSourceFactory, plus two comic sources that appear
 * only here. An unknown fingerprint yields null, so callers must check the result. A null
 * fingerprint throws NullPointerException from the string switch.
 */
package cn.obronex.imageviewer.picture;

public class ImageSourceFactory {
    /**
     * One cached instance per source; each field stays null until its fingerprint is first
     * requested.
     */
    private static ImageSource mm131ImageSource;
    private static ImageSource sogouImageSource;
    private static ImageSource haosouImageSource;
    private static ImageSource mzituImageSource;
    private static ImageSource jandanMzituImageSource;
    private static ImageSource weiboImageSource;
    private static ImageSource comic2animxSource;
    private static ImageSource u17ComicSource;
    private static ImageSource baiduImageSource;
    private static ImageSource qiniuImageSource;

    public static ImageSource getImageSource(String fingerprint) {

        // Stays null when no case matches, because the switch has no default.
        ImageSource target = null;

        switch (fingerprint) {
            // Each case creates its source only if the field is still null, then hands back the
            // cached instance.
            case "picture_mm131":
                if (mm131ImageSource == null) {
                    mm131ImageSource = new Mm131ImageSource();
                }
                target = mm131ImageSource;
                break;
            case "picture_mzitu":
                if (mzituImageSource == null) {
                    mzituImageSource = new MzituImageSource();
                }
                target = mzituImageSource;
                break;
            case "picture_haosou":
                if (haosouImageSource == null) {
                    haosouImageSource = new HaosouImageSource();
                }
                target = haosouImageSource;
                break;
            case "picture_sogou":
                if (sogouImageSource == null) {
                    sogouImageSource = new SogouImageSource();
                }
                target = sogouImageSource;
                break;
            case "picture_baidu":
                if (baiduImageSource == null) {
                    baiduImageSource = new BaiduImageSource();
                }
                target = baiduImageSource;
                break;

            // Weibo photos use WeiboImageSource here but WeiboUserSource in PictureSourceFactory.
            case "weibo_user_photo":
                if (weiboImageSource == null) {
                    weiboImageSource = new WeiboImageSource();
                }
                target = weiboImageSource;
                break;
            case "picture_qiniu":
                if (qiniuImageSource == null) {
                    qiniuImageSource = new QiniuImageSource();
                }
                target = qiniuImageSource;
                break;
            case "picture_jandan_mzitu":
                if (jandanMzituImageSource == null) {
                    jandanMzituImageSource = new JandanMzituImageSource();
                }
                target = jandanMzituImageSource;
                break;
            // The comic fingerprints have no list source, so PictureSourceFactory sends them to
            // FallbackSource.
            case "comic_2animx":
                if (comic2animxSource == null) {
                    comic2animxSource = new Comic2AnimxSource();
                }
                target = comic2animxSource;
                break;
            case "comic_u17":
                if (u17ComicSource == null) {
                    u17ComicSource = new U17ComicSource();
                }
                target = u17ComicSource;
                break;
        }

        return target;
    }
}
