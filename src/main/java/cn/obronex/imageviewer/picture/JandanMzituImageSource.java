/*
 * Detail loads report success without a fetch; album loads return code 401 and no pictures.
 */
package cn.obronex.imageviewer.picture;

class JandanMzituImageSource implements ImageSource {


    @Override
    public DetailResult loadDetail(Picture target) {
        return new DetailResult(0, "succeed");
    }

    @Override
    public PictureListResult loadImage(Picture target) {
        return new PictureListResult(401, "implement error");
    }
}
