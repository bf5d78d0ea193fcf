/*
 * Loads an Mzitu picture's details by id into the Picture via DetailParser, and loads its album by
 * album id via AlbumParser.
 */
package cn.obronex.imageviewer.picture;

import cn.obronex.api.picture.mzitu.MzituAlbum;
import cn.obronex.api.picture.mzitu.MzituDetail;

class MzituImageSource implements ImageSource {
    private MzituDetail detailClient;
    private MzituAlbum imageClient;

    @Override
    public DetailResult loadDetail(Picture target) {
        if (detailClient == null) {
            detailClient = new MzituDetail();
        }
        return DetailParser.parseDetail(target, detailClient.getDetail(target.getId()));
    }

    @Override
    public PictureListResult loadImage(Picture target) {
        // loadImage reads the album id that ListParser or DetailParser stored on the Picture.
        if (imageClient == null) {
            imageClient = new MzituAlbum();
        }
        return AlbumParser.parseAlbum(imageClient.getAlbum(target.getAlbumId()));
    }
}
