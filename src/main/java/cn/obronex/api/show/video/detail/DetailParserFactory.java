/*
 * Maps a show type to a shared detail parser: 103 gives the bangumi parser, 105 the web-page
 * parser, and any other type gives null, which callers must check.
 */
package cn.obronex.api.show.video.detail;

public class DetailParserFactory {
    
    private static DetailParser bangumiParser = new BangumiDetailParser();
    private static DetailParser webParser = new WebPageDetailParser();
    
    public static DetailParser getParser(int type) {
        DetailParser temp = null;
        switch (type) {
            case 103:
                temp = bangumiParser;
                break;
            case 105:
                temp = webParser;
                break;
        }
        return temp;
    }
    
}
