/*
 * Answers every detail request with 0 "succeed" without touching the picture, and every album
 * request with 401.
 */
package cn.obronex.imageviewer.picture;

class FallbackPictureHandlerA implements ImageSource {

    @Override
    public DetailResult loadDetail(Picture picture) {
        return new DetailResult(0, "succeed");
    }

    @Override
    public PictureListResult loadImage(Picture picture) {
        return new PictureListResult(401, "implement error");
    }

}
