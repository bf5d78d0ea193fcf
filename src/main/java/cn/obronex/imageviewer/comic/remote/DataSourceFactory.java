/*
 * Maps a source key to its DataSource, creating each one on first request and keeping one shared
 * instance per key in static fields.
 */
package cn.obronex.imageviewer.comic.remote;

public class DataSourceFactory {

    private static DataSource u17DataSource;
    private static DataSource animx2DataSource;

    // Returns null for unknown keys
    public static DataSource getDataSource(String apiKey) {
        // The key must not be null, because a switch on a null String throws NullPointerException.
        switch (apiKey) {
            case "comic_u17":
                if (u17DataSource==null){
                    u17DataSource = new U17DataSource();
                }
                return u17DataSource;

            case "comic_2animx":
                if (animx2DataSource==null){
                    animx2DataSource = new Animx2DataSource();
                }
                return animx2DataSource;

            default:
                break;
        }
        return null;
    }
}
