/*
 * Fallback provider that ProviderFactory returns for unknown keys; both calls answer status 401
 * without any request.
 */
package cn.obronex.imageviewer.remote;

class NullProvider implements ShowProvider {

    @Override
    public ListResult fetchList(String query, int page) {
        return new ListResult(401, "implement error");
    }

    @Override
    public ListResult fetchPage(String id, int page) {
        return new ListResult(401, "implement error");
    }
}
