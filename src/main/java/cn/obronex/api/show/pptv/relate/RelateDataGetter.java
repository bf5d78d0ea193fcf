/*
 * Builds the recommend request URL for a show page and returns the raw response body. The short,
 * type and year sources call fetchPage and then each reads a different section of the returned
 * JSON.
 */
package cn.obronex.api.show.pptv.relate;

import java.io.IOException;

import cn.obronex.api.show.pptv.PptvUtil;
import cn.obronex.util.HttpLoader;

class RelateDataGetter {


    /**
     * The query parameters are fixed, and num=30 asks for up to 30 items per request. Only the
     * video id taken from the page URL varies. Any IOException propagates to the caller, and the
     * sources shown turn it into a code 201 response.
     */
    static String fetchPage(String url) throws IOException {
        StringBuilder sb = new StringBuilder();
        sb.append("http://apis.web.pptv.com/show/recommendall/")
                .append(PptvUtil.fetchVideoId(url))
                .append("?")
                .append("from=web")
                .append("&version=1.0.0")
                .append("&format=jsonp")
                .append("&type=huaxu%2Cactor%2Cdirector%2Ctype%2Cseries%2Cvip%2Clove")
                .append("&num=30")
                .append("&ppi=302c34")
                .append("&cat_id=1")
                .append("&contype=1%2C2%2C3%2C4")
                .append("&pid=8051270");
        String rltUrl = sb.toString();
        System.out.println("RelateDataGetter "+rltUrl);
        return HttpLoader.get(rltUrl);
    }
}
