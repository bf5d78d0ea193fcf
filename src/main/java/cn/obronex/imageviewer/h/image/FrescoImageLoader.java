/*
 * Fetches a decoded Bitmap for a URI through Fresco's image pipeline and reports the outcome to an
 * ImageLoadCallback. load builds a request, starts fetchDecodedImage, records http and https
 * fetches in pendingRequests and subscribes with a caller-thread executor, so the subscriber's
 * methods run on whichever thread the pipeline notifies from. On success the pipeline's own bitmap
 * goes straight to onLoaded, while an immutable copy is posted to onLoadedOnMain. Failure,
 * cancellation, progress and the other error cases are posted to the main thread through
 * mainHandler. The decoded image reference is closed when onNewResultImpl ends.
 */
package cn.obronex.imageviewer.h.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.facebook.datasource.DataSource;
import com.facebook.common.references.CloseableReference;
import com.facebook.imagepipeline.core.ImagePipeline;
import com.facebook.imagepipeline.image.CloseableImage;

import java.util.HashMap;

public class FrescoImageLoader implements ImageLoader {

    /**
     * Passed as the caller context to fetchDecodedImage on each load.
     */
    private Context context;
    /**
     * Bound to the main looper; every callback except onLoaded and the null-URI onError reaches
     * the caller by being posted through this handler.
     */
    private Handler mainHandler;
    private ImagePipeline pipeline;
    /**
     * Keyed by the URI string, and only http and https loads are put here. A second load of the
     * same URL replaces the earlier entry. Entries are removed when onNewResultImpl or onFailureImpl runs.
     */
    private final HashMap<String, DataSource> pendingRequests;

    /**
     * Fresco's static pipeline is taken once here, so Fresco must already be initialized before a
     * loader is constructed.
     */
    public FrescoImageLoader(Context context) {
        mainHandler = new Handler(Looper.getMainLooper());
        this.context = context;
        pipeline = com.facebook.drawee.backends.pipeline.Fresco.getImagePipeline();
        pendingRequests = new HashMap<>();
    }

    /**
     * Returns as soon as the subscription is set up, and results arrive later through the
     * subscriber. A null uri is answered by onError with a null url, synchronously on the calling
     * thread, and nothing is fetched.
     */
    @Override
    public void load(final Uri uri, final ImageLoadCallback<Bitmap> callback) {
        if (uri == null) {
            if (callback != null) {
                callback.onError(new Throwable("链接为空"), null);
            }
            return;
        }
        final com.facebook.imagepipeline.request.ImageRequest imageRequest = com.facebook.imagepipeline.request.ImageRequest.fromUri(uri);
        // The returned data source delivers a closeable reference to the decoded image and
        // notifies the subscriber attached below.
        final DataSource<CloseableReference<CloseableImage>> dataSource = pipeline.fetchDecodedImage(imageRequest, context);

        if ("http".equals(uri.getScheme()) || "https".equals(uri.getScheme())) {
            synchronized (pendingRequests) {
                pendingRequests.put(uri.toString(), dataSource);
            }
        }
        // CallerThreadExecutor runs the subscriber methods on the thread the data source notifies
        // from, which may not be the main thread; that is why UI-facing callbacks are posted to
        // mainHandler.
        dataSource.subscribe(new com.facebook.datasource.BaseDataSubscriber<CloseableReference<CloseableImage>>() {
                          @Override
                          protected void onNewResultImpl(DataSource<CloseableReference<CloseableImage>> dataSource) {
                              dataSource.getProgress();
                              synchronized (pendingRequests) {
                                  // Removal is by URL key, so it clears whatever data source is
                                  // stored under this URL at that moment.
                                  pendingRequests.remove(uri.toString());
                              }
                              CloseableReference<CloseableImage> closeableReference = null;
                              try {
                                  // Whatever reference is obtained here is closed in the finally
                                  // block on every path, including when a callback throws.
                                  closeableReference = dataSource.getResult();
                                  if (closeableReference != null) {
                                      CloseableImage closeableImage = closeableReference.get();
                                      // Animated or other non-static CloseableImage subclasses
                                      // fail this check and take the else branch.
                                      if (closeableImage != null && closeableImage instanceof com.facebook.imagepipeline.image.CloseableStaticBitmap) {
                                          Bitmap bm = ((com.facebook.imagepipeline.image.CloseableStaticBitmap) closeableImage).getUnderlyingBitmap();
                                          if (bm != null && !bm.isRecycled()) {
                                              if (callback != null) {
                                                  // A copy is needed because mainBm is used after this
                                                  // method returns, when the finally block has already
                                                  // closed the pipeline's reference. A null config
                                                  // falls back to ARGB_8888, and false makes the copy
                                                  // immutable.
                                                  final Bitmap mainBm = bm.copy(bm.getConfig() != null ? bm.getConfig() : Bitmap.Config.ARGB_8888, false);
                                                  mainHandler.post(new Runnable() {
                                                      @Override
                                                      public void run() {
                                                          callback.onLoadedOnMain(uri.toString(), mainBm);
                                                      }
                                                  });
                                                  // onLoaded runs synchronously on the delivering
                                                  // thread with the pipeline's own bitmap, before the
                                                  // reference is closed, so it must not keep bm after
                                                  // it returns.
                                                  callback.onLoaded(uri.toString(), bm);
                                              }
                                          } else if (bm != null && bm.isRecycled()) {
                                              // A recycled bitmap can be neither copied nor drawn,
                                              // so it is reported as an error instead of a result.
                                              Log.d("ImageCacheSingleImpl", "bitmap recycled");
                                              if (callback != null) {
                                                  mainHandler.post(new Runnable() {
                                                      @Override
                                                      public void run() {
                                                          callback.onError(new Throwable("bitmap为空或已回收"), uri.toString());
                                                      }
                                                  });
                                              }
                                          }
                                      } else {
                                          // closeableImage is null or holds no bitmap
                                          if (callback != null) {
                                              mainHandler.post(new Runnable() {
                                                  @Override
                                                  public void run() {
                                                      callback.onError(new Throwable("CloseableImage为空"), uri.toString());
                                                  }
                                              });
                                          }
                                      }
                                  } else {
                                      // closeableReference == null
                                      if (callback != null) {
                                          mainHandler.post(new Runnable() {
                                              @Override
                                              public void run() {
                                                  callback.onError(new Throwable("CloseableReference<CloseableImage>为空"), uri.toString());
                                              }
                                          });
                                      }
                                  }
                              } finally {
                                  CloseableReference.closeSafely(closeableReference);
                              }
                          }

                          @Override
                          protected void onFailureImpl(DataSource<CloseableReference<CloseableImage>> dataSource) {
                              // The entry is dropped before the error is posted, in the same order
                              // as on the success path.
                              synchronized (pendingRequests) {
                                  pendingRequests.remove(uri.toString());
                              }
                              if (callback != null) {
                                  mainHandler.post(new Runnable() {
                                      @Override
                                      public void run() {
                                          // The failure cause is read only when the posted
                                          // runnable runs on the main thread. The dataSource here
                                          // is the callback's own parameter.
                                          Throwable e = dataSource == null ? new Throwable("任务失败且dataSource为空") : dataSource.getFailureCause();
                                          callback.onError(e, uri.toString());
                                      }
                                  });
                              }
                          }

                          @Override
                          public void onCancellation(DataSource<CloseableReference<CloseableImage>> dataSource) {
                              super.onCancellation(dataSource);
                              if (callback != null) {
                                  mainHandler.post(new Runnable() {
                                      @Override
                                      public void run() {
                                          // onCancelled is posted rather than called here, so it
                                          // runs on the main thread after super.onCancellation returns.
                                          callback.onCancelled(uri.toString());
                                      }
                                  });
                              }
                          }

                          @Override
                          public void onProgressUpdate(DataSource<CloseableReference<CloseableImage>> dataSource) {
                              super.onProgressUpdate(dataSource);
                              if (callback != null) {
                                  mainHandler.post(new Runnable() {
                                      @Override
                                      public void run() {
                                          // getProgress is a float from 0 to 1 read when the
                                          // runnable runs, not when the update fired; for example,
                                          // 0.457 times 100 is 45.7, which the int cast truncates
                                          // to 45.
                                          callback.onProgress((int) (dataSource.getProgress() * 100));
                                      }
                                  });
                              }
                          }
                      }
                , com.facebook.common.executors.CallerThreadExecutor.getInstance());


    }


    /**
     * onProgress gets a whole percent from 0 to 100. onLoaded and onLoadedOnMain receive the same
     * URL string: the first gets the pipeline bitmap on the delivering thread, the second a copy
     * on the main thread. onError's url is null when load was given a null uri.
     */
    public interface ImageLoadCallback<T> {

        void onProgress(int p);

        void onCancelled(String url);

        void onLoaded(String url, T t);

        void onError(Throwable t, String url);

        void onLoadedOnMain(String url, T t);
    }
}
