/*
 * Zoomable PhotoView that loads its bitmap through Fresco's pipeline and reports progress, success
 * and failure to one ImageDownloadListener. A DraweeHolder owns the current controller and a
 * hierarchy whose invisible progress drawable passes level changes on as percents. The view's
 * attach, detach and temporary-detach callbacks drive the holder's lifecycle. Each load method
 * builds an ImageRequest, fetches a decoded-image DataSource for that request, and installs a
 * controller. Once the final image is set, the controller's listener reads the bitmap from the
 * source, hands it to setImageBitmap, and closes the result and the source. setImage resizes to
 * screen size, loadProcessedImage runs BitmapUtils.scaleAndCrop, and loadImageWithFallback falls
 * back to loadUri with a second URI.
 */
package cn.obronex.imageviewer.app.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.PixelFormat;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.util.AttributeSet;

import cn.obronex.imageviewer.config.BitmapUtils;
import cn.obronex.imageviewer.config.DeviceUtils;

import java.lang.ref.WeakReference;

import uk.co.senab.photoview.PhotoView;

public class TouchDrawee extends PhotoView {

    private static final String TAG = TouchDrawee.class.getSimpleName();

    /**
     * The callback that marks success depends on the path. loadUri calls onFinish, while setImage,
     * loadProcessedImage and the first attempt of loadImageWithFallback call onSuccess. onFailure
     * may come from any path.
     */
    public interface ImageDownloadListener {

        void onSuccess();

        void onProgress(int percent);

        void onFailure(Throwable throwable);

        void onFinish();
    }

    /**
     * One listener serves every load and is read only when a callback fires, so replacing it
     * mid-load sends pending events to the new listener.
     */
    private ImageDownloadListener downloadListener;

    /**
     * Built once in the constructor and kept for the view's lifetime. Each load swaps in a new
     * controller and passes the old one to setOldController so the builder can reuse it.
     */
    private com.facebook.drawee.view.DraweeHolder<com.facebook.drawee.generic.GenericDraweeHierarchy> draweeHolder;

    public TouchDrawee(Context context) {
        this(context, null);
    }

    public TouchDrawee(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TouchDrawee(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        //初始化draweeHolder
        initDraweeHolder();
    }

    /**
     * 加载一般url
     */
    private void loadUri(Uri uri){
        // A null uri fails at once without calling draweeHolder.setController, so the previous controller
        // stays in place.
        if (uri == null){
            // Reports with the message "空链接"; loadImageWithFallback relies on this when
            // fallbackUri is also null.
            if (downloadListener != null) downloadListener.onFailure(new Throwable("空链接"));
            return;
        }
        // No resize options are set, so the image is requested at its decoded size.
        final com.facebook.imagepipeline.request.ImageRequest request =
                com.facebook.imagepipeline.request.ImageRequestBuilder.newBuilderWithSource(uri)
                        .build();
        // The fetch starts here, apart from the controller, and the listener below reads the
        // decoded image from this dataSource rather than from the drawee.
        final com.facebook.datasource.DataSource<com.facebook.common.references.CloseableReference<com.facebook.imagepipeline.image.CloseableImage>> dataSource = com.facebook.drawee.backends.pipeline.Fresco.getImagePipeline()
                .fetchDecodedImage(request, null);
        final com.facebook.drawee.controller.AbstractDraweeController controller = com.facebook.drawee.backends.pipeline.Fresco.newDraweeControllerBuilder()
                        .setOldController(draweeHolder.getController())
                        .setCallerContext(null)
                        .setImageRequest(request)
                .setControllerListener(new com.facebook.drawee.controller.BaseControllerListener<com.facebook.imagepipeline.image.ImageInfo>() {
                    @Override
                    public void onFinalImageSet(String id, com.facebook.imagepipeline.image.ImageInfo imageInfo, Animatable anim) {
                        super.onFinalImageSet(id, imageInfo, anim);
                        // result starts as null so the finally block can still run when
                        // dataSource.getResult() throws or returns null.
                        com.facebook.common.references.CloseableReference<com.facebook.imagepipeline.image.CloseableImage> result = null;
                        //获取Bitmap
                        try {
                            result = dataSource.getResult();
                            if (result != null){
                                com.facebook.imagepipeline.image.CloseableImage javaImage = result.get();
                                // Only static bitmaps are used; an animated or any other
                                // CloseableImage is reported as "空image 或 类型错误".
                                if (javaImage != null && javaImage instanceof com.facebook.imagepipeline.image.CloseableStaticBitmap){
                                    Bitmap bitmap = ((com.facebook.imagepipeline.image.CloseableStaticBitmap) javaImage).getUnderlyingBitmap();
                                    // A null or recycled bitmap cannot be drawn, so it is reported
                                    // as a failure rather than shown.
                                    if (bitmap != null && !bitmap.isRecycled()){
                                        //存入弱引用
                                        WeakReference<Bitmap> mBitmap = new WeakReference<Bitmap>(bitmap);
                                        //设置给TouchDrawee
                                        setImageBitmap(mBitmap.get());
                                        //通知结束
                                        if (downloadListener != null) downloadListener.onFinish();
                                    } else {
                                        if (downloadListener != null) downloadListener.onFailure(new Throwable("空Bitmap 或 已回收"));
                                    }
                                } else {
                                    if (downloadListener != null) downloadListener.onFailure(new Throwable("空image 或 类型错误"));
                                }
                            } else {
                                if (downloadListener != null) downloadListener.onFailure(new Throwable("空数据"));
                            }
                        } finally {
                            //dataSource回收
                            dataSource.close();
                            //result 回收
                            com.facebook.common.references.CloseableReference.closeSafely(result);
                        }
                    }

                    @Override
                    public void onFailure(String id, Throwable throwable) {
                        // The pipeline's message is wrapped in a new Throwable with a prefix, so
                        // the listener does not get the original exception or its stack trace.
                        super.onFailure(id, throwable);
                        //dataSource回收
                        dataSource.close();
                        //通知失败事件
                        if (downloadListener != null) downloadListener.onFailure(new Throwable("都出错: " + throwable.getMessage()));
                    }
                })
                .build();
        //设置controller
        draweeHolder.setController(controller);
    }

    /**
     * The null check keeps the first holder if this is called again; the constructor is its only
     * caller here.
     */
    private void initDraweeHolder() {
        if (draweeHolder == null){
            com.facebook.drawee.generic.GenericDraweeHierarchy hierarchy = new com.facebook.drawee.generic.GenericDraweeHierarchyBuilder(getResources())
                    .setProgressBarImage(new Drawable() {
                        @Override
                        public void draw(Canvas canvas) {

                        }

                        @Override
                        public void setAlpha(int alpha) {

                        }

                        @Override
                        public void setColorFilter(ColorFilter cf) {

                        }

                        @Override
                        public int getOpacity() {
                            return PixelFormat.TRANSPARENT;
                        }

                        @Override
                        protected boolean onLevelChange(int level) {
                            if (downloadListener != null){
                                // Drawable levels run from 0 to 10000, so level / 100 gives a
                                // whole percent. For example, a level of 4550 reports 45 and a
                                // level of 10000 reports 100.
                                downloadListener.onProgress(level / 100);
                            }
                            // Returning false tells the framework that the drawable's look did not
                            // change, so a level change causes no redraw.
                            return false;
                        }
                    })
                    .build();
            // The application context is passed in, so the holder does not keep a reference to the
            // view's own context.
            draweeHolder = com.facebook.drawee.view.DraweeHolder.create(hierarchy, getContext().getApplicationContext());
        }
    }

    /**
     * Same flow as loadUri, except that the decoded bitmap goes through BitmapUtils.scaleAndCrop
     * with radius and the screen size before it is shown, and success is reported with onSuccess.
     */
    public void loadProcessedImage(final Uri uri, final int radius){
        if (uri == null) {
            if (downloadListener != null) downloadListener.onFailure(new Throwable("空uri"));
            return;
        }
        final com.facebook.imagepipeline.request.ImageRequest request =
                com.facebook.imagepipeline.request.ImageRequestBuilder.newBuilderWithSource(uri)
                        .build();
        final com.facebook.datasource.DataSource<com.facebook.common.references.CloseableReference<com.facebook.imagepipeline.image.CloseableImage>> dataSource = com.facebook.drawee.backends.pipeline.Fresco.getImagePipeline()
                .fetchDecodedImage(request, null);
        final com.facebook.drawee.controller.AbstractDraweeController controller = com.facebook.drawee.backends.pipeline.Fresco.newDraweeControllerBuilder()
                        .setOldController(draweeHolder.getController())
                        .setCallerContext(null)
                        .setImageRequest(request)
                .setControllerListener(new com.facebook.drawee.controller.BaseControllerListener<com.facebook.imagepipeline.image.ImageInfo>() {
                    @Override
                    public void onFinalImageSet(String id, com.facebook.imagepipeline.image.ImageInfo imageInfo, Animatable anim) {
                        com.facebook.common.references.CloseableReference<com.facebook.imagepipeline.image.CloseableImage> result = null;
                        try {
                            //result是否一定为null
                            result = dataSource.getResult();
                            if (result != null){
                                //javaImage 是否必须不为null
                                com.facebook.imagepipeline.image.CloseableImage javaImage = result.get();
                                // When the result is null, is not a static bitmap, or its bitmap
                                // is null or recycled, this path shows nothing and calls no
                                // listener method.
                                if (javaImage != null && javaImage instanceof com.facebook.imagepipeline.image.CloseableStaticBitmap){
                                    Bitmap bitmap = ((com.facebook.imagepipeline.image.CloseableStaticBitmap) javaImage).getUnderlyingBitmap();
                                    if (bitmap != null && !bitmap.isRecycled()){
                                       //经过处理的bitmap
                                       Bitmap mBitmap = BitmapUtils.scaleAndCrop(bitmap, radius, DeviceUtils.getScreenWidth(), DeviceUtils.getScreenHeight(), false);
                                       //存入弱引用
                                       WeakReference<Bitmap> rBitmap = new WeakReference<Bitmap>(mBitmap);
                                       //设置给TouchDrawee
                                       setImageBitmap(rBitmap.get());
                                       //通知结束事件
                                       if (downloadListener != null) downloadListener.onSuccess();
                                    }
                                }
                            }
                        } finally {
                            //result 回收
                            com.facebook.common.references.CloseableReference.closeSafely(result);
                            //dataSource回收
                            dataSource.close();
                        }

                    }

                    @Override
                    public void onFailure(String id, Throwable throwable) {
                        //dataSource回收
                        dataSource.close();
                        if (downloadListener != null){
                            // The pipeline's own Throwable is passed through unchanged, unlike in
                            // loadUri.
                            downloadListener.onFailure(throwable);
                        }
                    }
                })
                .build();
        //设置controller
        draweeHolder.setController(controller);

    }


    /**
     * Tries uri first and, when that attempt gives no usable bitmap, loads fallbackUri through
     * loadUri. That includes a null uri, a null result, a non-static image, a null or recycled
     * bitmap, or a pipeline failure. A null fallbackUri then ends in loadUri's "空链接" failure.
     */
    public void loadImageWithFallback(final Uri uri, final Uri fallbackUri){
        if (uri == null){
            loadUri(fallbackUri);
        } else {
            final com.facebook.imagepipeline.request.ImageRequest request =
                    com.facebook.imagepipeline.request.ImageRequestBuilder.newBuilderWithSource(uri)
                            .build();
            final com.facebook.datasource.DataSource<com.facebook.common.references.CloseableReference<com.facebook.imagepipeline.image.CloseableImage>> dataSource = com.facebook.drawee.backends.pipeline.Fresco.getImagePipeline()
                    .fetchDecodedImage(request, null);

            final com.facebook.drawee.controller.AbstractDraweeController controller = com.facebook.drawee.backends.pipeline.Fresco.newDraweeControllerBuilder()
                            .setOldController(draweeHolder.getController())
                            .setImageRequest(request)
                            .setCallerContext(null)
                    .setControllerListener(new com.facebook.drawee.controller.BaseControllerListener<com.facebook.imagepipeline.image.ImageInfo>() {
                        @Override
                        public void onFinalImageSet(String id, com.facebook.imagepipeline.image.ImageInfo imageInfo, Animatable anim) {
                            super.onFinalImageSet(id, imageInfo, anim);
                            //result是否一定为null
                            com.facebook.common.references.CloseableReference<com.facebook.imagepipeline.image.CloseableImage> result = null;
                            try {
                                result = dataSource.getResult();
                                if (result != null){
                                    //javaImage 是否必须不为null
                                    com.facebook.imagepipeline.image.CloseableImage javaImage = result.get();
                                    if (javaImage != null && javaImage instanceof com.facebook.imagepipeline.image.CloseableStaticBitmap){
                                        Bitmap bitmap = ((com.facebook.imagepipeline.image.CloseableStaticBitmap) javaImage).getUnderlyingBitmap();
                                        // Success on the first uri is reported with onSuccess,
                                        // while a fallback load reports through loadUri's onFinish
                                        // or onFailure.
                                        if (bitmap != null && !bitmap.isRecycled()){
                                            //存入弱引用
                                            WeakReference<Bitmap> mBitmap = new WeakReference<Bitmap>(bitmap);
                                            //设置给TouchDrawee
                                            setImageBitmap(mBitmap.get());
                                            //通知结束
                                            if (downloadListener != null) downloadListener.onSuccess();
                                        } else {
                                            // loadUri installs its own controller from inside this
                                            // callback, and the finally block then closes this
                                            // attempt's source and result.
                                            loadUri(fallbackUri);
                                        }
                                    } else {
                                        //进入一般加载模式
                                        loadUri(fallbackUri);
                                    }
                                } else {
                                    //进入一般加载模式
                                    loadUri(fallbackUri);
                                }
                            } finally {
                                //dataSource回收
                                dataSource.close();
                                //result 回收
                                com.facebook.common.references.CloseableReference.closeSafely(result);
                            }
                        }

                        @Override
                        public void onFailure(String id, Throwable throwable) {
                            // No failure is reported for the first uri; the listener only hears
                            // how the fallback load ends.
                            super.onFailure(id, throwable);
                            //dataSource回收
                            dataSource.close();
                            //进入一般加载模式
                            loadUri(fallbackUri);
                        }
                    })
                    .build();
            //设置controller
            draweeHolder.setController(controller);
        }
    }

    public void loadProcessedImage(String url, int radius){
        // A null url becomes a null Uri and gets the "空uri" failure; any other string goes through
        // Uri.parse unchanged.
        loadProcessedImage(url == null ? null : Uri.parse(url), radius);
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Attach paths call draweeHolder.onAttach() and detach paths call draweeHolder.onDetach(). Keep the
        // temporary-detach pair below matched with this pair.
        draweeHolder.onAttach();
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        draweeHolder.onDetach();
    }

    @Override
    public void onFinishTemporaryDetach() {
        super.onFinishTemporaryDetach();
        // Ending a temporary detach re-attaches the holder, just as onAttachedToWindow does.
        draweeHolder.onAttach();
    }

    @Override
    public void onStartTemporaryDetach() {
        super.onStartTemporaryDetach();
        draweeHolder.onDetach();
    }

    /**
     * Asks the pipeline to resize the decode to the screen width and height, then shows the bitmap
     * and reports onSuccess. As in loadProcessedImage, a missing, non-static, null or recycled
     * bitmap triggers no callback.
     */
    public void setImage(Uri uri) {
        if (uri == null) {
            if (downloadListener != null) downloadListener.onFailure(new Throwable("空uri"));
            return;
        }
        final com.facebook.imagepipeline.request.ImageRequest request =
                com.facebook.imagepipeline.request.ImageRequestBuilder.newBuilderWithSource(uri)
                        .setResizeOptions(new com.facebook.imagepipeline.common.ResizeOptions(DeviceUtils.getScreenWidth(), DeviceUtils.getScreenHeight()))
                        .build();
        final com.facebook.datasource.DataSource<com.facebook.common.references.CloseableReference<com.facebook.imagepipeline.image.CloseableImage>> dataSource = com.facebook.drawee.backends.pipeline.Fresco.getImagePipeline()
                .fetchDecodedImage(request, null);
        final com.facebook.drawee.controller.AbstractDraweeController controller = com.facebook.drawee.backends.pipeline.Fresco.newDraweeControllerBuilder()
                        .setOldController(draweeHolder.getController())
                        .setCallerContext(null)
                        .setImageRequest(request)
                .setControllerListener(new com.facebook.drawee.controller.BaseControllerListener<com.facebook.imagepipeline.image.ImageInfo>() {
                    @Override
                    public void onFinalImageSet(String id, com.facebook.imagepipeline.image.ImageInfo imageInfo, Animatable anim) {
                        com.facebook.common.references.CloseableReference<com.facebook.imagepipeline.image.CloseableImage> result = null;
                        try {
                            //result是否一定不为null
                            result = dataSource.getResult();
                            if (result != null){
                                //javaImage 是否必须不为null
                                com.facebook.imagepipeline.image.CloseableImage javaImage = result.get();
                                if (javaImage != null && javaImage instanceof com.facebook.imagepipeline.image.CloseableStaticBitmap){
                                    Bitmap bitmap = ((com.facebook.imagepipeline.image.CloseableStaticBitmap) javaImage).getUnderlyingBitmap();
                                    // Only a present, unrecycled bitmap is shown; otherwise the
                                    // finally block still closes the source and the result.
                                    if (bitmap != null && !bitmap.isRecycled()){
                                        //存入弱引用
                                        WeakReference<Bitmap> mBitmap = new WeakReference<Bitmap>(bitmap);
                                        //设置给TouchDrawee
                                        setImageBitmap(mBitmap.get());
                                        //通知结束
                                        if (downloadListener != null) downloadListener.onSuccess();
                                    }
                                }
                            }
                        } finally {
                            //dataSource回收
                            dataSource.close();
                            //result 回收
                            com.facebook.common.references.CloseableReference.closeSafely(result);
                        }
                    }

                    @Override
                    public void onFailure(String id, Throwable throwable) {
                        //dataSource回收
                        dataSource.close();
                        // The pipeline's Throwable is passed on as is.
                        if (downloadListener != null) downloadListener.onFailure(throwable);
                    }
                })
                .build();
        //设置controller
        draweeHolder.setController(controller);
    }

    public void setImage(String url) {
        // A null url maps to a null Uri, so the "空uri" failure is reported instead of calling
        // Uri.parse.
        setImage(url == null ? null : Uri.parse(url));
    }

    public void setOnImageDownloadListener(ImageDownloadListener listener){
        this.downloadListener = listener;
    }

    @Override
    protected boolean verifyDrawable(Drawable dr) {
        // The hierarchy's top drawable is not this view's own image drawable, so without this
        // check the view would ignore its invalidation requests.
        return dr == draweeHolder.getHierarchy().getTopLevelDrawable() || super.verifyDrawable(dr);
    }

}
