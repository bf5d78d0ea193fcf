package cn.obronex.api.show.mgtv.provider;

import cn.obronex.util.RegexUtil;

/**
 * Converts between play links and ids of the form MGTV_clipId/partId. Null input or no match
 * yields null.
 */
public class IdConverter {

    /**
     * Captures "clipId/partId" together, e.g. ".../#/b/123/456" gives "MGTV_123/456".
     */
    private static final String[] ID_PATTERN = new String[]{"/b/(\\d+/\\d+)"};

    public static String toVideoId(String url) {
        if (url != null) {
            String s = RegexUtil.findFirstGroup(ID_PATTERN, url, 1);
            return s == null ? null : String.format("MGTV_%s", s);
        }
        return null;
    }

    public static String toVideoUrl(String id) {
        if (id != null){
            String s = RegexUtil.findFirstGroup(new String[]{"MGTV_(.*)"}, id, 1);
            return s == null ? null : String.format("http://m.mgtv.com/#/b/%s", s);
        }
        return null;
    }
}
