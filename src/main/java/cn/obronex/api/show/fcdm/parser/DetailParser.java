/*
 * Converts a detail page's HTML plus an id into a result string.
 */
package cn.obronex.api.show.fcdm.parser;

public interface DetailParser {
    String parseDetail(String htmlSource, String sId);
}
