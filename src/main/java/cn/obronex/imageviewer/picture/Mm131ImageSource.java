/*
 * Loads an Mm131 picture's details by its id through DetailParser, which fills in the Picture, and
 * loads its album by album id through AlbumParser.
 */
package cn.obronex.imageviewer.picture;

import cn.obronex.api.picture.mm131.Mm131Album;
import cn.obronex.api.picture.mm131.Mm131Detail;

class Mm131ImageSource implements ImageSource {
    /**
     * Each client is created separately, on the first call that needs it.
     */
    private Mm131Detail detailClient;
    private Mm131Album imageClient;

    @Override
    public DetailResult loadDetail(Picture target) {
        if (detailClient == null) {
            detailClient = new Mm131Detail();
        }
        return DetailParser.parseDetail(target, detailClient.getDetail(target.getId()));
    }

    @Override
    public PictureListResult loadImage(Picture target) {
        if (imageClient == null) {
            imageClient = new Mm131Album();
        }
        return AlbumParser.parseAlbum(imageClient.getAlbum(target.getAlbumId()));
    }
}
