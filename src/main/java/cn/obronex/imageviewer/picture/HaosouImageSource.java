/*
 * Loads a Haosou album by the Picture's album id and parses it with AlbumParser; detail loads
 * report success without a fetch.
 */
package cn.obronex.imageviewer.picture;

import cn.obronex.api.picture.haosou.HaosouAlbumFetcher;

class HaosouImageSource implements ImageSource {
    private HaosouAlbumFetcher client;

    @Override
    public DetailResult loadDetail(Picture target) {
        return new DetailResult(0, "succeed");
    }

    @Override
    public PictureListResult loadImage(Picture target) {
        // The client is created on the first album load and reused.
        if (client == null) {
            client = new HaosouAlbumFetcher();
        }
        return AlbumParser.parseAlbum(client.fetchAlbum(target.getAlbumId()));
    }
}
