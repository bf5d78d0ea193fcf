/*
 * Loads numbered Jandan list pages and parses them with ListParser; keyword search returns code
 * 401.
 */
package cn.obronex.imageviewer.picture;

import cn.obronex.api.picture.jandan.JandanList;

class JandanMzituSource implements PictureSource {
    private JandanList client;

    @Override
    public ListResult loadPage(int page) {
        if (client == null) {
            client = new JandanList();
        }
        // The same page number goes to the request and to the result.
        return ListParser.parseList(client.getPage(page), page);
    }

    @Override
    public ListResult searchPictures(String keyword, int page) {
        return new ListResult(401, "implement error");
    }
}
