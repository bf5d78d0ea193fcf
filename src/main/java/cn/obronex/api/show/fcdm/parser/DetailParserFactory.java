/*
 * Maps a numeric type to a DetailParser: 103 gives FcdmDetailParser, any other type gives null.
 */
package cn.obronex.api.show.fcdm.parser;

public class DetailParserFactory {
    public static DetailParser create(int type) {
        DetailParser parser = null;
        switch (type) {
            case 103:
                parser = new FcdmDetailParser();
                break;
        }
        return parser;
    }
}
