package cn.obronex.api.show.bilibili;

import cn.obronex.util.RegexUtil;

public class ShowIds {

    private static final String[] animePathPatterns = new String[]{"anime/(\\d+)"};
    private static final String[] videoPathPatterns = new String[]{"video/(av\\d+)"};
    private static final String[] animeIdPatterns = new String[]{"Bilibili_anime_(\\d+)"};
    private static final String[] videoIdPatterns = new String[]{"Bilibili_video_(av\\d+)"};

    /**
     * A null url returns null before any pattern is tried.
     */
    public static String toShowId(String url, int type) {
        String id = null;
        if (url!=null) {
            switch (type) {
                case 103:
                     id = RegexUtil.findFirstGroup(animePathPatterns, url, 1);
                    if (id!=null){
                        id = String.format("Bilibili_anime_%s",id);
                    }
                    break;
                case 105:
                     id = RegexUtil.findFirstGroup(videoPathPatterns, url, 1);
                    if (id!=null){
                        id = String.format("Bilibili_video_%s",id);
                    }
                    break;
            }
        }
        return id;
    }

    /**
     * Unlike toShowId, this passes the id to RegexUtil without a null check.
     */
    public static String toShowUrl(String id, int type) {
        String url = null;
        switch (type) {
            case 103:
                id = RegexUtil.findFirstGroup(animeIdPatterns, id, 1);
                if (id!=null){
                    url = String.format("https://bangumi.bilibili.com/anime/%s", id);
                }
                break;
            case 105:
                id = RegexUtil.findFirstGroup(videoIdPatterns, id, 1);
                if (id!=null){
                    url = String.format("https://www.bilibili.com/video/%s/", id);
                }
                break;
        }
        return url;
    }
}
