/*
 * Loads numbered Mzitu list pages through ListParser and passes the caller's page through; search
 * returns code 401.
 */
package cn.obronex.imageviewer.picture;

import cn.obronex.api.picture.mzitu.MzituList;

class MzituSource implements PictureSource {
    private MzituList client;

    @Override
    public ListResult loadPage(int page) {
        // The client is made once and reused.
        if (client == null) {
            client = new MzituList();
        }
        return ListParser.parseList(client.getList(page), page);
    }

    @Override
    public ListResult searchPictures(String keyword, int page) {
        return new ListResult(401, "implement error");
    }
}
