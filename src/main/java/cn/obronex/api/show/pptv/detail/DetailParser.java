/*
 * Contract turning a fetched show page's HTML and s_id into reply text.
 */
package cn.obronex.api.show.pptv.detail;

public interface DetailParser {
    String parseDetail(String html, String s_id);
}
