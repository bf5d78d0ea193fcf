package cn.obronex.api.show.pptv.detail;

/**
 * Picks the page parser by show type: movies and TV series (101, 102) have director and actor
 * rows, anime and variety (103, 104) an episode list, sports (105) only a description.
 */
public class DetailParserFactory {

    private static DetailParser movieParser = new MovieDetailParser2();
    private static DetailParser animeParser = new AnimeDetailParser2();
    private static DetailParser briefParser = new BriefDetailParser();

    public static DetailParser getParser(int type) {
        DetailParser temp = null;
        switch (type) {
            case 101:
            case 102:
                temp = movieParser;
                break;
            case 103:
            case 104:
                temp = animeParser;
                break;
            case 105:
                temp = briefParser;
                break;
        }
        return temp;
    }
}
