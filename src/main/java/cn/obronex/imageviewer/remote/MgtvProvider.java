/*
 * Lists mgtv shows by search text only, creating the search fetcher on first use.
 */
package cn.obronex.imageviewer.remote;

import cn.obronex.api.show.mgtv.provider.SearchFetcher;

class MgtvProvider implements ShowProvider {

    private SearchFetcher listApi;

    @Override
    public ListResult fetchList(String query, int page) {
        if (listApi == null) {
            listApi = new SearchFetcher();
        }
        return ListParser.parse(listApi.search(query, page), page);
    }

    @Override
    public ListResult fetchPage(String id, int page) {
        // Every id gets status 401; this source has no paged list.
        return new ListResult(401, "implement error");
    }

}
