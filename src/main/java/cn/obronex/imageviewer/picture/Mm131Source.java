/*
 * Loads numbered Mm131 list pages and parses them with ListParser; keyword search returns code
 * 401.
 */
package cn.obronex.imageviewer.picture;

import cn.obronex.api.picture.mm131.Mm131List;

class Mm131Source implements PictureSource {
    private Mm131List client;

    @Override
    public ListResult loadPage(int page) {
        // The client is created on the first page load.
        if (client == null) {
            client = new Mm131List();
        }
        return ListParser.parseList(client.getList(page), page);
    }

    @Override
    public ListResult searchPictures(String keyword, int page) {
        return new ListResult(401, "implement error");
    }
}
