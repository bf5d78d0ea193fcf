package cn.obronex.imageviewer.remote;

import cn.obronex.api.show.bilibili.BilibiliSearcher;
import cn.obronex.api.show.bilibili.ShowDispatcher;
import cn.obronex.imageviewer.config.AppHolder;
import cn.obronex.imageviewer.push.Analytics;

class BilibiliProvider implements ShowProvider {

    private BilibiliSearcher listApi;
    private ShowDispatcher pageApi;

    /**
     * Counts pages skipped because they came back empty (502). The count is added to later page
     * numbers so requests move past the gaps.
     */
    private int failCount = 0;

    private boolean lastPageFailed = false;

    @Override
    public ListResult fetchList(String query, int page) {
        if (listApi == null) {
            listApi = new BilibiliSearcher();
        }
        return ListParser.parse(listApi.search(query, page), page);
    }

    /**
     * Only listing id "3" is served. Page 1 resets the skip count. On a 502 the next page is
     * requested recursively, and the result carries the page that was actually fetched.
     */
    @Override
    public ListResult fetchPage(String id, int page) {
        if (page == 1) {
            failCount = 0;
        }
        if (!lastPageFailed) {
            page += failCount;
        }
        ListResult listResult;
        String sid = id;
        if ("3".equals(sid)) {
            if (pageApi == null) {
                pageApi = new ShowDispatcher();
            }
            listResult = ListParser2.parseList(pageApi.getList(sid, page), page);
            if (listResult.code == 502) {
                lastPageFailed = true;
                // failed
                failCount++;
                // Reported once, when the count first reaches 10.
                if (failCount == 10) {
                    Analytics.reportError(AppHolder.context, new Throwable("bilibili lost page reach 10"));
                }
                return fetchPage(sid, page + 1);
            } else {
                lastPageFailed = false;
            }
        } else {
            listResult = new ListResult(401, "implement error");
        }
        return listResult;
    }

}
