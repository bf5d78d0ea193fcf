package cn.obronex.util;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

import org.jsoup.parser.Parser;

/**
 * Text helpers for scraped titles and links. Each gives null for null.
 */
public class TextUtils2 {

    /**
     * URL-decodes text in the given charset; text that does not decode is returned as it is.
     */
    public static String decodeUrl(String text, String charset) {
        if (text == null) {
            return null;
        }
        try {
            return URLDecoder.decode(text, charset);
        } catch (UnsupportedEncodingException | IllegalArgumentException e) {
            return text;
        }
    }

    /** Turns HTML entities such as &amp;amp; into the characters they stand for. */
    public static String decode(String text) {
        return text == null ? null : Parser.unescapeEntities(text, false);
    }

    /** Drops HTML tags (such as the highlight of search words) and outer white space. */
    public static String clean(String text) {
        return text == null ? null : text.replaceAll("<[^>]*>", "").trim();
    }

    /** A title as shown: entities decoded, tags dropped. */
    public static String cleanTitle(String text) {
        return clean(decode(text));
    }
}
