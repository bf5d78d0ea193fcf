/*
 * Fetches one comic image by the Picture's id and passes the reply, together with the target, to
 * ImageResponseParser to build a DetailResult.
 */
package cn.obronex.imageviewer.picture;

import cn.obronex.api.comic.animx.ImageFetcher;

class Comic2AnimxSource implements ImageSource {
    private ImageFetcher client;

    @Override
    public DetailResult loadDetail(Picture target) {
        // The client is created on the first call and reused after that.
        if (client == null) {
            client = new ImageFetcher();
        }
        return ImageResponseParser.parse(target, client.getImage(target.getId()));
    }

    @Override
    public PictureListResult loadImage(Picture target) {
        return new PictureListResult(401, "implement error");
    }
}
