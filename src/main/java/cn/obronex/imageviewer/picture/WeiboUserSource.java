/*
 * Loads a Weibo user's photo album through ListParser, either by user and album id or by a
 * follow-on URL; the PictureSource methods return code 401.
 */
package cn.obronex.imageviewer.picture;

import cn.obronex.api.picture.weibo.WeiboPictureSearch;

public class WeiboUserSource implements PictureSource {
    private WeiboPictureSearch client;

    @Override
    public ListResult loadPage(int page) {
        return new ListResult(401, "implement error");
    }

    @Override
    public ListResult searchPictures(String keyword, int page) {
        return new ListResult(401, "implement error");
    }

    /**
     * Not part of PictureSource, so callers need this concrete type. Both album methods share one
     * client created on first use.
     */
    public ListResult loadAlbum(String userId, String albumId) {
        if (client == null) {
            client = new WeiboPictureSearch();
        }
        return ListParser.parseList(client.searchUserPhotos(userId, albumId), 1);
    }

    public ListResult loadAlbumPage(String userId, String url) {
        if (client == null) {
            client = new WeiboPictureSearch();
        }
        // The result's page is always 1, even when a follow-on URL is fetched.
        return ListParser.parseList(client.searchPhotosByUrl(userId, url), 1);
    }
}
