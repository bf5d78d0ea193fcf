/*
 * Lists fcdm shows by search text, or by a paged list when the list id is "3", parsing through the
 * shared list parsers.
 */
package cn.obronex.imageviewer.remote;

import cn.obronex.api.show.fcdm.FcdmListFetcher;
import cn.obronex.api.show.fcdm.FcdmSearchFetcher;

class FcdmProvider implements ShowProvider {

    private FcdmSearchFetcher listApi;
    private FcdmListFetcher pageApi;

    @Override
    public ListResult fetchList(String query, int page) {
        if (listApi == null) {
            listApi = new FcdmSearchFetcher();
        }
        // Only the query reaches the search fetcher; page is used only as the page that ListParser
        // records.
        return ListParser.parse(listApi.search(query), page);
    }

    @Override
    public ListResult fetchPage(String id, int page) {
        ListResult listResult;
        String sid = id;
        if ("3".equals(sid)) {
            if (pageApi == null) {
                pageApi = new FcdmListFetcher();
            }
            // The first four arguments are passed as null, so only page varies between calls.
            listResult = ListParser2.parseList(pageApi.getList(null, null, null, null, page), page);
        } else {
            listResult = new ListResult(401, "implement error");
        }
        return listResult;
    }

}
