/*
 * Runs Sogou keyword searches 30 results per page and parses them with PictureListParser.
 */
package cn.obronex.imageviewer.picture;

import cn.obronex.api.picture.sogou.SogouPictureSearch;

class SogouSource implements PictureSource {
    private SogouPictureSearch client;

    @Override
    public ListResult loadPage(int page) {
        return new ListResult(401, "implement error");
    }

    @Override
    public ListResult searchPictures(String keyword, int page) {
        if (client == null) {
            client = new SogouPictureSearch();
        }
        // Page 1 requests offset 0, and page 4 requests offset 90.
        return PictureListParser.parseList(client.search(keyword, 30, (page - 1) * 30), page);
    }
}
