/*
 * Lists dilidili shows by search text, or by a paged list when the list id is "3"; both paths
 * parse through the shared list parsers.
 */
package cn.obronex.imageviewer.remote;

import cn.obronex.api.show.dilidili.DilidiliListApi;
import cn.obronex.api.show.dilidili.DilidiliSearchApi;

class DilidiliProvider implements ShowProvider {

    private DilidiliSearchApi listApi;
    private DilidiliListApi pageApi;

    @Override
    public ListResult fetchList(String query, int page) {
        if (listApi == null) {
            listApi = new DilidiliSearchApi();
        }
        return ListParser.parse(listApi.search(query, page), page);
    }

    @Override
    public ListResult fetchPage(String id, int page) {
        ListResult listResult;
        String sid = id;
        // Constant-first equals keeps a null id on the 401 branch. For example, fetchPage("3", 2)
        // asks for page 2 with a null first argument, while fetchPage("1", 1) returns 401.
        if ("3".equals(sid)) {
            if (pageApi == null) {
                pageApi = new DilidiliListApi();
            }
            listResult = ListParser2.parseList(pageApi.fetchList(null, page), page);
        } else {
            listResult = new ListResult(401, "implement error");
        }
        return listResult;
    }

}
