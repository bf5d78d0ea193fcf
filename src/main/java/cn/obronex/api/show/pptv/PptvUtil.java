package cn.obronex.api.show.pptv;

import cn.obronex.util.HttpLoader;
import cn.obronex.util.RegexUtil;

import java.io.IOException;
import java.util.HashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class PptvUtil {
    /**
     * Both pattern arrays go to RegexUtil.findFirstGroup, which is asked for capture group 1.
     */
    private static final String[] showUrlPatterns = {"show/(.*?).html"};
    private static final String[] pptvIdPatterns = {"PPTV_show_(.*)"};

    public static String fetchVideoId(String url) throws IOException {
        String html = HttpLoader.getWithHeaders(url, new HashMap<String, String>() {
            {
                put("User-Agent",
                        "Mozilla/5.0 (Windows NT 10.0; WOW64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/55.0.2883.87 Safari/537.36");
            }
        });

        return extractVideoId(html);
    }

    public static String extractVideoId(String html) throws IOException {
        // Only the first "id": occurrence in the page counts. Because [0-9]* may match nothing,
        // input like "id":"x" returns an empty string rather than null.
        Pattern pattern = Pattern.compile("\"id\":([0-9]*)");
        Matcher matcher = pattern.matcher(html);
        if (matcher.find()) {
            return matcher.group(1);
        }

        return null;
    }

    public static String fetchPid(String url) throws IOException {
        String html = HttpLoader.getWithHeaders(url, new HashMap<String, String>() {
            {
                put("User-Agent",
                        "Mozilla/5.0 (Windows NT 10.0; WOW64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/55.0.2883.87 Safari/537.36");
            }
        });

        return extractPid(html);
    }

    public static String extractPid(String html) {
        // As with the id, the first "pid": occurrence wins, and a quoted value yields an empty
        // string, not null.
        Pattern pattern = Pattern.compile("\"pid\":([0-9]*)");
        Matcher matcher = pattern.matcher(html);
        if (matcher.find()) {
            return matcher.group(1);
        }

        return null;
    }

    public static String toPptvShowId(String url) {
        if (url != null) {
            String tmp = RegexUtil.findFirstGroup(showUrlPatterns, url, 1);
            if (tmp != null) {
                return String.format("PPTV_show_%s", tmp);
            }
        }

        return null;
    }

    public static String toShowPageUrl(String id) {
        if (id != null) {
            String tmp = RegexUtil.findFirstGroup(pptvIdPatterns, id, 1);
            if (tmp != null) {
                return String.format("http://v.pptv.com/show/%s.html", tmp);
            }
        }

        return null;
    }
}
