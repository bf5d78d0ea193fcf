/*
 * Turns an Image or a PhotoItem into the Progressive source that scene panels load. An image with
 * a file scheme becomes an ImageSource read from its path. Any other image becomes a
 * DownloadTaskImpl for its URI string, with progress set to 1 for a VariantImage or total set to 1
 * for a ScaledImage. Each method falls back to a DownloadTaskImpl with an empty address instead of
 * returning null, so callers such as ImageListBinder can pass the result straight to load.
 */
package cnvr.obronex.imageviewer.lihai.scene3;

import cn.obronex.api.image.Image;
import cn.obronex.api.image.ImageFactory;
import cn.obronex.api.image.ScaledImage;
import cn.obronex.api.image.VariantImage;
import cn.obronex.imageviewer.bean.LocalPhoto;
import cn.obronex.imageviewer.bean.LocalVideo;
import cn.obronex.imageviewer.data.PhotoItem;
import cn.obronex.imageviewer.comic.remote.Comic;
import cn.obronex.imageviewer.picture.Picture;
import cn.obronex.imageviewer.remote.Show;
import cn.obronex.storage.Logger;
import cn.obronex.vr.download.DownloadTaskImpl;
import cn.obronex.vr.download.Progressive;
import vr.obronex.runscene.image.ImageSource;

/**
 * 图片源，支持本地文件或远程地址
 */
public class ImageSourceFactory {
    /**
     * A null image gives an empty-address task rather than null.
     */
    public static Progressive create(Image image) {
        Progressive result;
        if (image == null) {
            result = new DownloadTaskImpl("");
        } else if (ImageFactory.isFileScheme(image)) {
            result = ImageSource.fromFile(image.getUri().getPath());
        } else {
        	DownloadTaskImpl item = new DownloadTaskImpl(image.getUri().toString());
        	result = item;
            // VariantImage is tested before ScaledImage, so an image that is both gets only its
            // progress set.
            if (image instanceof VariantImage) {
            	item.setProgress(1);
            } else if (image instanceof ScaledImage) {
            	item.setTotal(1);
            }
        }
        return result;
    }

    /**
     * Prefers image and uses defImage only when image is null. For example, a remote image with a
     * defImage gives a download task for the image whose local path is the defImage URI string; a
     * null image with a file-scheme defImage gives a file source for defImage; both null gives an
     * empty-address task.
     */
    public static Progressive createWithFallback(Image image, Image defImage) {
        Progressive result = null;
        if (image != null) {
            if (ImageFactory.isFileScheme(image)) {
                result = ImageSource.fromFile(image.getUri().getPath());
            } else {
            	DownloadTaskImpl item = new DownloadTaskImpl(image.getUri().toString());
            	result = item;
                if (image instanceof VariantImage) {
                	item.setProgress(1);
                } else if (image instanceof ScaledImage) {
                	item.setTotal(1);
                }
                if (defImage != null) {
                	// The local path takes the full URI string of defImage, not its path part, and
                	// it is set only on the download branch; a file-scheme image ignores defImage
                	// entirely.
                	item.setLocalPath(defImage.getUri().toString());
                }
            }
        }
        else if (defImage != null) {
            if (ImageFactory.isFileScheme(defImage)) {
                result = ImageSource.fromFile(defImage.getUri().getPath());
            } else {
            	DownloadTaskImpl item= new DownloadTaskImpl(defImage.getUri().toString());
            	result = item;
                if (defImage instanceof VariantImage) {
                	item.setProgress(1);
                } else if (defImage instanceof ScaledImage) {
                	item.setTotal(1);
                }
            }
        }

        // This covers the one case where both images are null, so the method never returns null.
        if (result == null) {
            result = new DownloadTaskImpl("");
        }

        return result;
    }

    /**
     * The first matching instanceof wins. A Picture falls back to its thumbnail. A LocalVideo
     * becomes an ImageSource of kind 4 built from its video path, a LocalPhoto its file. Unknown
     * types are logged and get an empty-address task.
     */
    public static Progressive createFromItem(PhotoItem ct) {
    	Progressive source;
        // Comic, Show and LocalPhoto all go through create, so an item with a null image still
        // yields an empty-address task.
        if (ct instanceof Comic) {
        	source = create(ct.getImage());
        } else if (ct instanceof Show) {
            source = create(ct.getImage());
        } else if (ct instanceof Picture) {
        	source = createWithFallback(ct.getImage(), ((Picture) ct).getThumbnail());
        } else if (ct instanceof LocalVideo) {
        	source = new ImageSource(4, ((LocalVideo)ct).getVideo().getUri().getPath());
        } else if (ct instanceof LocalPhoto) {
        	source = create(ct.getImage());
        } else {
            Logger.error("未知图片类型，返回空图片");
            source = new DownloadTaskImpl("");
        }
        return source;
    }
}
