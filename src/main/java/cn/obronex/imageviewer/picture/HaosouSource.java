/*
 * Runs Haosou keyword searches 30 results at a time and parses them with PictureListParser.
 */
package cn.obronex.imageviewer.picture;

import cn.obronex.api.picture.haosou.HaosouSearchFetcher;

class HaosouSource implements PictureSource {
    private HaosouSearchFetcher client;

    @Override
    public ListResult loadPage(int page) {
        return new ListResult(401, "implement error");
    }

    @Override
    public ListResult searchPictures(String keyword, int page) {
        if (client == null) {
            client = new HaosouSearchFetcher();
        }
        // The offset is (page - 1) * 30, so page 2 starts at result 30.
        return PictureListParser.parseList(client.search(keyword, 30, (page - 1) * 30), page);
    }
}
