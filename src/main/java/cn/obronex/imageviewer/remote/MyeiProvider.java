/*
 * Lists myei shows by search text, or by a paged category list when the id is "3"; other ids
 * return 401.
 */
package cn.obronex.imageviewer.remote;

import cn.obronex.api.show.myei.CategoryFetcher;
import cn.obronex.api.show.myei.SearchFetcher;

class MyeiProvider implements ShowProvider {

    private SearchFetcher listApi;
    private CategoryFetcher pageApi;

    @Override
    public ListResult fetchList(String query, int page) {
        if (listApi == null) {
            listApi = new SearchFetcher();
        }
        return ListParser.parse(listApi.searchShows(query, page), page);
    }

    @Override
    public ListResult fetchPage(String id, int page) {
        ListResult listResult;
        String sid = id;
        // Constant-first equals sends a null id to the 401 branch instead of throwing.
        if ("3".equals(sid)) {
            if (pageApi == null) {
                pageApi = new CategoryFetcher();
            }
            // The first argument is null; e.g. fetchPage("3", 4) asks for page 4 and records page
            // 4.
            listResult = ListParser2.parseList(pageApi.getList(null, page), page);
        } else {
            listResult = new ListResult(401, "implement error");
        }
        return listResult;
    }

}
