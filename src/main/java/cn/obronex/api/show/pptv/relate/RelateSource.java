/*
 * Common contract: take a show id and return a serialized JSON response string.
 */
package cn.obronex.api.show.pptv.relate;

public interface RelateSource {
    String fetchRelated(String s_id);
}
