/*
 * Fetches a Baidu album from the extra, album id and album count stored on a Picture, and parses
 * the reply with AlbumParser.
 */
package cn.obronex.imageviewer.picture;

import cn.obronex.api.picture.baidu.BaiduAlbumFetcher;

class BaiduImageSource implements ImageSource {
    private BaiduAlbumFetcher client;

    @Override
    public DetailResult loadDetail(Picture target) {
        // Reports success without fetching anything, so target is left unchanged.
        return new DetailResult(0, "succeed");
    }

    @Override
    public PictureListResult loadImage(Picture target) {
        if (client == null) {
            client = new BaiduAlbumFetcher();
        }
        return AlbumParser
                .parseAlbum(client.fetchAlbum(target.getExtra(), target.getAlbumId(), target.getAlbumCount()));
    }
}
