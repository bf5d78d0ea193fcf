/*
 * Lists pptv shows by search text or by any list id; unlike the other providers, fetchPage passes
 * every id through to the list fetcher.
 */
package cn.obronex.imageviewer.remote;

import cn.obronex.api.show.pptv.PptvSearch;
import cn.obronex.api.show.pptv.ShowListFetcher;

class PptvProvider implements ShowProvider {

    private PptvSearch listApi;
    private ShowListFetcher searchApi;

    @Override
    public ListResult fetchList(String query, int page) {
        if (listApi == null) {
            listApi = new PptvSearch();
        }
        // The second argument is null; page goes to both the search and the parser.
        return ListParser.parse(listApi.search(query, null, page), page);
    }

    @Override
    public ListResult fetchPage(String id, int page) {
        if (searchApi == null) {
            searchApi = new ShowListFetcher();
        }
        return ListParser2.parseList(searchApi.fetchList(id, page), page);
    }

}
