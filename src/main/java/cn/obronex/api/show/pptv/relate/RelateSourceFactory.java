/*
 * Maps a numeric relate type to a RelateSource that is created on first use and then cached in a
 * static field. Unrecognised types get null.
 */
package cn.obronex.api.show.pptv.relate;

public class RelateSourceFactory {

    private static RelateSource yearSource;
    private static RelateSource castSource;
    private static RelateSource sameSource;
    private static RelateSource typeSource;
    private static RelateSource shortSource;

    /**
     * Types 101, 104 and 105 are the same values that the year, type and short sources write into
     * each DataBean's type. This keeps the request key and the result tag aligned.
     */
    public static RelateSource forType(int type){

        switch (type){
            case 101:
                if(yearSource==null){
                    yearSource=new YearRelateSource();
                }
                return yearSource;
            case 102:
                if(castSource==null){
                    castSource=new LegacyRelateFetcher();
                }
                return castSource;
            case 103:
                if(sameSource==null){
                    sameSource=new RelateFetcher();
                }
                return sameSource;
            case 104:
                if(typeSource==null){
                    typeSource=new TypeRelateSource();
                }
                return typeSource;
            case 105:
                if(shortSource==null){
                    shortSource=new ShortRelateSource();
                }
                return shortSource;
        }
        // Any code outside 101–105 falls through to here, so callers must null-check before
        // calling fetchRelated.
        return null;
    }
}
