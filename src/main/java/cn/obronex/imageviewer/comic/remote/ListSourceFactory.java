/*
 * Returns the ListSource for a source key, creating each one on first request and reusing it from
 * a static field afterwards, with a shared NullListSource as the fallback.
 */
package cn.obronex.imageviewer.comic.remote;

public class ListSourceFactory {

    private static ListSource u17Source;
    private static ListSource animx2Source;
    private static ListSource nullSource;

    // Unknown keys fall back to a source that always reports an error
    public static ListSource getListSource(String apiKey) {
        // A null key throws NullPointerException here instead of reaching the fallback.
        switch (apiKey) {
            case "comic_u17":
                if (u17Source==null){
                    u17Source = new U17ListSource();
                }
                return u17Source;

            case "comic_2animx":
                if (animx2Source==null){
                    animx2Source = new Animx2ListSource();
                }
                return animx2Source;

            default:
                break;
        }
        if (nullSource==null){
            nullSource = new NullListSource();
        }
        return nullSource;
    }
}
