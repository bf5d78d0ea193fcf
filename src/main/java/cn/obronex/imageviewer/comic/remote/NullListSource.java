/*
 * Fallback list source whose browse and search both return code 401 "implement error" without
 * making any request.
 */
package cn.obronex.imageviewer.comic.remote;

class NullListSource implements ListSource {
    @Override
    public ComicListResult loadList(int page) {
        return new ComicListResult(401, "implement error");
    }

    @Override
    public ComicListResult search(String keyword, int page) {
        return new ComicListResult(401, "implement error");
    }
}
