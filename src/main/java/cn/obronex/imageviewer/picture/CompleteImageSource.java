package cn.obronex.imageviewer.picture;

/**
 * For sites whose list entries already carry the whole picture: the detail needs no fetch, and
 * there is no album to load (401, as for the other sources without one).
 */
class CompleteImageSource implements ImageSource {

    @Override
    public DetailResult loadDetail(Picture target) {
        return new DetailResult(0, "succeed");
    }

    @Override
    public PictureListResult loadImage(Picture target) {
        return new PictureListResult(401, "implement error");
    }
}
