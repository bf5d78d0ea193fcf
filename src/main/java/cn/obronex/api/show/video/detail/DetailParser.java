/*
 * Contract for producing a show's detail JSON string from its id.
 */
package cn.obronex.api.show.video.detail;

public interface DetailParser {
    String parse(String id);
}
