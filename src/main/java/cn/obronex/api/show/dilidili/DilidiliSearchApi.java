package cn.obronex.api.show.dilidili;

import android.net.Uri;

/**
 * The search result page has the catalogue's layout, so it is read by the same code.
 */
public class DilidiliSearchApi {

    public String search(String key, int page) {
        return DilidiliListApi.fetchListPage(DilidiliListApi.HOST + "/search.php?q=" + Uri.encode(key) + "&page=" + Math.max(page, 1));
    }
}
