/*
 * Maps a source identifier to the display label shown for it, and returns "未知" for any identifier
 * not listed.
 */
package cn.obronex.imageviewer.data;

public class SourceNames {

    public static String getSourceName(String source) {
        // A switch on a String calls hashCode, so a null source throws NullPointerException
        // instead of reaching the default case.
        switch (source) {
            case "picture_baidu":
                return "百度图片";
            case "picture_haosou":
                return "好搜图片";
            case "picture_sogou":
                return "搜狗图片";
            case "picture_mm131":
                return "MM131";
            case "picture_mzitu":
                return "妹子图";
            case "picture_jandan_mzitu":
                return "煎蛋妹子图";
            case "picture_qiniu":
                return "七牛";
            case "comic_2animx":
                return "二次元动漫";
            case "comic_u17":
                return "有妖气漫画";
            case "show_bilibili":
                return "哔哩哔哩动画";
            case "show_pptv":
                return "PPTV聚力";
            case "show_mgtv":
                return "芒果TV";
            case "show_fcdm":
                return "风车动漫";
            case "weibo_user_photo":
                return "微博图片";
            default:
                return "未知";
        }

    }
}
