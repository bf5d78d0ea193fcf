/*
 * Returned by PictureSourceFactory for unknown fingerprints; both methods answer with code 401 and
 * no pictures.
 */
package cn.obronex.imageviewer.picture;

class FallbackSource implements PictureSource {
    @Override
    public ListResult loadPage(int page) {
        return new ListResult(401, "implement error");
    }

    @Override
    public ListResult searchPictures(String keyword, int page) {
        return new ListResult(401, "implement error");
    }
}
