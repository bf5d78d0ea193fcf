/*
 * Wraps the Fresco pipeline for SimpleDraweeView. Images given as a resource id, Uri, path string
 * or Image object become ImageRequests, usually with resize options, and are attached through a
 * new controller that reuses the view's old one. Pair variants let the view show whichever of two
 * sources is available first. Other methods read the main disk cache size, clear memory caches,
 * and look up whether and where a path is stored in the main or small-image disk cache. Fresco
 * must already be initialized, because every call goes through its static entry points.
 */
package cn.obronex.imageviewer.config;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.facebook.binaryresource.BinaryResource;
import com.facebook.binaryresource.FileBinaryResource;
import com.facebook.cache.common.CacheKey;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.backends.pipeline.PipelineDraweeControllerBuilder;
import com.facebook.drawee.controller.ControllerListener;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.cache.DefaultCacheKeyFactory;
import com.facebook.imagepipeline.common.ResizeOptions;
import com.facebook.imagepipeline.core.ImagePipelineFactory;
import com.facebook.imagepipeline.image.ImageInfo;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;

import java.io.File;

import cn.obronex.api.image.Image;

/**
 * 描述：图片加载器            <br>
 */
public class ImageLoader {

    public static long getCacheSize(Context con) {
        // Counts only the main disk cache, not the small-image cache, and reports a negative size
        // as 0.
        long max = Fresco.getImagePipelineFactory().getMainFileCache().getSize();
        if(max<0){
            max = 0;
        }
        return max;
    }

    /**
     * 构建请求
     * @param resource 图片资源 id
     */
    public static ImageRequest buildRequest(int resource, int width, int height){
        // ResizeOptions lets the pipeline decode at about width by height instead of at full size.
        return ImageRequestBuilder
                .newBuilderWithResourceId(resource)
                .setResizeOptions(new ResizeOptions(width, height))
                .build();
    }

    /**
     * 清除内存缓存
     */
    public static void clearMemoryCache(){
        Fresco.getImagePipeline().clearMemoryCaches();
    }

    public static void setResource(SimpleDraweeView imageView, int resource){
        imageView.setImageResource(resource);
    }

    public static void loadResized(SimpleDraweeView imageView,
                                      int resource, int width, int height){
        ImageRequest source = buildRequest(resource, width, height);
        loadRequest(imageView,source, null);
    }


    public static void setUri(SimpleDraweeView imageView, Uri uri){
        if(uri!=null){
            // Loads at full size through the view's default path; a null Uri leaves the current
            // image in place.
            imageView.setImageURI(uri);
        }
    }

    public static void loadUriResized(SimpleDraweeView imageView, Uri uri, int width, int height){
        loadUriWithListener(imageView, uri, width, height, null);
    }

    public static void loadUriWithListener(SimpleDraweeView imageView,
                                              Uri uri, int width, int height,
                                               ControllerListener<ImageInfo> listener){
        // A null Uri skips loading, so neither the view nor the listener is touched.
        if(uri!=null) {
            ImageRequest target = ImageRequestBuilder
                    .newBuilderWithSource(uri)
                    .setResizeOptions(new ResizeOptions(width, height))
                    .build();
            loadRequest(imageView, target, listener);
        }
    }

    public static void loadUriPair(SimpleDraweeView draweeView, Uri uri1, Uri uri2, int width, int height){
        ImageRequest q1 = null;
        ImageRequest q2 = null;
        if(uri1!=null){
            // Both requests share one resize size, and uri1 is placed first in the array, so it is
            // preferred when both sources are available.
            q1 = ImageRequestBuilder
                    .newBuilderWithSource(uri1)
                    .setResizeOptions(new ResizeOptions(width, height))
                    .build();
        }

        if(uri2!=null) {
            q2 = ImageRequestBuilder
                    .newBuilderWithSource(uri2)
                    .setResizeOptions(new ResizeOptions(width, height))
                    .build();
        }

        // Passing the view's current controller lets Fresco reuse it instead of allocating a new
        // one.
        draweeView.setController(
                Fresco.newDraweeControllerBuilder()
                        .setFirstAvailableImageRequests( new ImageRequest[] { q1, q2})
                        .setOldController(draweeView.getController())
                        .build()
        );
    }

    public static void setSourceImage(SimpleDraweeView imageView, Image image){
        if(image!=null){
            imageView.setImageURI(image.getUri());
        }
    }

    public static void loadSourceResized(SimpleDraweeView imageView, Image image, int width, int height){
        if(image!=null){
            loadUriResized(imageView, image.getUri(), width, height);
        }
    }

    public static void loadSourceWithListener(SimpleDraweeView imageView, Image image,
                                                 int width, int height,
                                                 ControllerListener<ImageInfo> listener){
        if(image!=null){
            loadUriWithListener(imageView, image.getUri(), width, height, listener);
        }
    }

    public static void loadSourcePair(SimpleDraweeView draweeView, Image image, Image image2,
                                      int width, int height){
        ImageRequest q1 = null;
        ImageRequest q2 = null;
        // Works like loadUriPair but takes each Uri from an Image, with image ahead of image2.
        if(image!=null){
            q1 = ImageRequestBuilder
                    .newBuilderWithSource(image.getUri())
                    .setResizeOptions(new ResizeOptions(width, height))
                    .build();
        }

        if(image2!=null) {
            q2 = ImageRequestBuilder
                    .newBuilderWithSource(image2.getUri())
                    .setResizeOptions(new ResizeOptions(width, height))
                    .build();
        }

        draweeView.setController(
                Fresco.newDraweeControllerBuilder()
                        .setFirstAvailableImageRequests( new ImageRequest[] { q1, q2})
                        .setOldController(draweeView.getController())
                        .build()
        );
    }

    public static void loadRequest(SimpleDraweeView imageView,
                                        ImageRequest source,
                                         ControllerListener<ImageInfo> listener){
        // All resized loads end here; the listener is attached only when given, so a null listener
        // adds no callbacks.
        PipelineDraweeControllerBuilder stream = Fresco.newDraweeControllerBuilder()
                .setOldController(imageView.getController())
                .setImageRequest(source);
        if(listener!=null){
            stream.setControllerListener(listener);
        }
        imageView.setController(stream.build());
    }


    public static void setImagePath(SimpleDraweeView imageView, String path){
        // isEmpty skips both null and empty paths, while loadPathResized below only skips null.
        if(!TextUtils.isEmpty(path)){
            imageView.setImageURI(Uri.parse(path));
        }
    }

    public static void loadPathResized(SimpleDraweeView imageView, String path, int width, int height){
        if(path!=null){
            loadUriResized(imageView, Uri.parse(path), width, height);
        }
    }

    public static boolean isCached(Context context, String path){
        boolean result = false;
        if(path!=null) {
            try {
                // Builds the pipeline's default encoded-image key for the path parsed as a Uri,
                // passing the context as the caller context.
                CacheKey key = DefaultCacheKeyFactory.getInstance().getEncodedCacheKey(ImageRequest.fromUri(path), context);
                // A hit in either the main or the small-image disk cache counts; any exception is
                // logged and yields false.
                if (ImagePipelineFactory.getInstance().getMainFileCache().hasKey(key) || ImagePipelineFactory.getInstance().getSmallImageFileCache().hasKey(key)) {
                    result = true;
                }
            }catch (Exception e){
                e.printStackTrace();
            }
        }
        return result;
    }

    public static File getCachedFile(Context context, String path){
        File file = null;
        if(path!=null && path.length()>0){
            CacheKey key = DefaultCacheKeyFactory.getInstance().getEncodedCacheKey(ImageRequest.fromUri(path), context);
            // The main cache is checked first and the small-image cache only when main lacks the
            // key; a missing resource, an absent key or an empty path yields null.
            if (ImagePipelineFactory.getInstance().getMainFileCache().hasKey(key)) {
                BinaryResource resource = ImagePipelineFactory.getInstance().getMainFileCache().getResource(key);
                // The resource is read as a FileBinaryResource to reach its backing file.
                file = resource == null ? null : ((FileBinaryResource)resource).getFile();
            } else if (ImagePipelineFactory.getInstance().getSmallImageFileCache().hasKey(key)) {
                BinaryResource resource = ImagePipelineFactory.getInstance().getSmallImageFileCache().getResource(key);
                file = resource == null ? null : ((FileBinaryResource)resource).getFile();
            }
        }
        return file;
    }
}
