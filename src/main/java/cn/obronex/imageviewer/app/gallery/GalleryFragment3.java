/*
 * Shows one gallery page: either a zoomable image in TouchDrawee or, for type 2003, a mono
 * panorama in VrPanoramaView, with a progress overlay, a touch layer and failed or no-network
 * screens stacked over it. The presenter set through setPresenter drives it: onViewCreated calls
 * presenter.loadImage, which answers with showImage, showLoadFailed or showNoNetwork. Load
 * callbacks from the image view, the panorama listener and LoadPanoTask hide the overlays and
 * report back through onImageLoaded or onImageLoadFailed. Taps on the image, the touch layer and
 * the error screens all go through one ZoneTapListener, whose zones become presenter calls.
 * Panorama rendering follows onResume and onPause and is shut down in onDestroy.
 */
package cn.obronex.imageviewer.app.gallery;

import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.obronex.imageviewer.R;
import cn.obronex.imageviewer.app.view.CircleTextProgress;
import cn.obronex.imageviewer.app.view.TouchDrawee;
import cn.obronex.imageviewer.h.image.FrescoImageLoader;
import cn.obronex.imageviewer.h.image.ImageLoader;
import cn.obronex.storage.Logger;

import com.google.vr.sdk.widgets.pano.VrPanoramaEventListener;
import com.google.vr.sdk.widgets.pano.VrPanoramaView;

public class GalleryFragment3 extends Fragment implements GalleryContract.PageView {

    private final static String TAG = GalleryModel.class.getSimpleName();
    /**
     * Set by the presenter's constructor through setPresenter; most callbacks below use it without
     * a null check.
     */
    private GalleryContract.Presenter presenter;

    private TouchDrawee imageView;
    private VrPanoramaView panoView;
    private TextView sourceText;
    private LinearLayout progressLayout;
    private CircleTextProgress progressView;
    /**
     * Visible from bindViews until a load succeeds or fails; while it shows, it catches taps
     * through the zone listener.
     */
    private FrameLayout touchLayer;
    private RelativeLayout failedLayout;
    private TextView failedRetry;

    private RelativeLayout noNetworkLayout;
    private TextView noNetworkRetry;
    /**
     * The arguments bundle is empty; the page content comes from the presenter, not from
     * arguments.
     */
    public static GalleryFragment3 newInstance() {
        Bundle args = new Bundle();
        GalleryFragment3 fragment = new GalleryFragment3();
        fragment.setArguments(args);
        return fragment;
    }

    private void bindListeners() {

        // Every zone except back is forwarded only while getUserVisibleHint() returns true. The back zone calls
        // finish() without that check.
        ZoneTapListener tapListener = new ZoneTapListener(new ZoneTapCallback() {
            @Override
            public void onLeftTap() {
                if (GalleryFragment3.this.getUserVisibleHint())
                    GalleryFragment3.this.presenter.onLeftTap();
            }

            @Override
            public void onCenterTap(View view) {
                if (GalleryFragment3.this.getUserVisibleHint())
                    GalleryFragment3.this.presenter.onCenterTap();
            }

            @Override
            public void onRightTap() {
                if (GalleryFragment3.this.getUserVisibleHint())
                    GalleryFragment3.this.presenter.onRightTap();
            }

            @Override
            public void onBackTap() {
                GalleryFragment3.this.getActivity().finish();
            }

            @Override
            public void onVrTap() {
                if (GalleryFragment3.this.getUserVisibleHint())
                    GalleryFragment3.this.presenter.onVrTap();
            }
        });

        // TouchDrawee gets the listener as its view-tap callback, so taps on the loaded image use
        // the same zones as the overlays.
        this.imageView.setOnViewTapListener(tapListener);
        this.imageView.setOnImageDownloadListener(new TouchDrawee.ImageDownloadListener() {
            @Override
            public void onSuccess() {
                progressLayout.setVisibility(View.GONE);
                failedLayout.setVisibility(View.GONE);
                touchLayer.setVisibility(View.GONE);
                presenter.onImageLoaded();
            }

            @Override
            public void onProgress(int percent) {
                progressView.setProgress(percent);
            }

            // failedLayout is left as it is here; the presenter checks the network and then calls
            // showLoadFailed or showNoNetwork to pick the screen.
            @Override
            public void onFailure(Throwable throwable) {
                progressLayout.setVisibility(View.GONE);
                touchLayer.setVisibility(View.GONE);
                presenter.onImageLoadFailed();
                throwable.printStackTrace();
            }

            @Override
            public void onFinish() {
                progressLayout.setVisibility(View.GONE);
                failedLayout.setVisibility(View.GONE);
                touchLayer.setVisibility(View.GONE);
                presenter.onImageLoaded();
            }
        });

        // Retry hides its own screen and shows progress before asking the presenter to resolve the
        // URIs again, which ends in a fresh showImage call.
        this.failedRetry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                failedLayout.setVisibility(View.GONE);
                progressLayout.setVisibility(View.VISIBLE);
                presenter.loadImage();
            }
        });

        // Same flow as the failed-screen retry, for the no-network screen.
        this.noNetworkRetry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                noNetworkLayout.setVisibility(View.GONE);
                progressLayout.setVisibility(View.VISIBLE);
                presenter.loadImage();
            }
        });

        // The overlays take raw touches, so ZoneTapListener.onTouch decides whether a down and up
        // pair was a tap.
        this.touchLayer.setOnTouchListener(tapListener);
        this.failedLayout.setOnTouchListener(tapListener);
        this.noNetworkLayout.setOnTouchListener(tapListener);
    }
    private void bindViews(View contentView) {
        this.imageView = (TouchDrawee) contentView.findViewById(R.id.image);
        this.panoView = (VrPanoramaView) contentView.findViewById(R.id.pano_view);
        // The panorama view starts hidden with its built-in buttons disabled; showImage switches
        // between it and the image view.
        this.panoView.setVisibility(View.GONE);
        this.panoView.setFullscreenButtonEnabled(false);
        this.panoView.setInfoButtonEnabled(false);
        this.panoView.setStereoModeButtonEnabled(false);
        this.sourceText = (TextView) contentView.findViewById(R.id.tv_source);
        this.progressLayout = (LinearLayout) contentView.findViewById(R.id.progress);
        this.progressView = (CircleTextProgress) this.progressLayout.findViewById(R.id.ctp_image);
        this.touchLayer = (FrameLayout) contentView.findViewById(R.id.fl_gallery_touch);
        // touchLayer starts visible so taps made while loading still reach the zones.
        this.touchLayer.setVisibility(View.VISIBLE);
        this.failedLayout = (RelativeLayout) contentView.findViewById(R.id.rl_gallery_image_failed);
        this.noNetworkLayout = (RelativeLayout) contentView.findViewById(R.id.rl_gallery_no_network);
        this.failedRetry = (TextView) this.failedLayout.findViewById(R.id.retry);
        // Both retry buttons share the id retry, so each is looked up inside its own layout.
        this.noNetworkRetry = (TextView) this.noNetworkLayout.findViewById(R.id.retry);

        // bindListeners needs every view field above to be assigned first.
        bindListeners();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_image_gallery_viewer_chile_image_new, container, false);
        bindViews(view);
        return view;
    }

    /**
     * The latest panorama task, kept so a later showImage or onDestroy can cancel it.
     */
    LoadPanoTask loadTask;
    @Override
    public void showImage(int type, Uri uri1, Uri uri2) {
        // type 2003 is shown in the panorama view
        if (type == 0x7d3) {
            this.panoView.setVisibility(View.VISIBLE);
            this.imageView.setVisibility(View.GONE);
            // A new listener per call; its callbacks hide the overlays and report to the
            // presenter.
            this.panoView.setEventListener(new PanoEventListener());
            // Cancelling the earlier task makes its onLoadedOnMain drop its bitmap, so an older
            // panorama cannot replace the newer one.
            if (loadTask != null)
                loadTask.cancel(true);
            this.loadTask = new LoadPanoTask();
            VrPanoramaView.Options options = new VrPanoramaView.Options();
            // TYPE_MONO tells the panorama view the bitmap is a single, non-stereo image.
            options.inputType = VrPanoramaView.Options.TYPE_MONO;
            Pair<Uri, VrPanoramaView.Options> uriOptionsPair = Pair.create(uri1, options);
            // Only uri1 is used for a panorama; uri2 is ignored.
            loadTask.execute(new Pair[]{uriOptionsPair});
        } else {
            // Nothing is shown once onDestroy has cleared imageView.
            if (this.imageView != null) {
                panoView.setVisibility(View.GONE);
                this.imageView.setVisibility(View.VISIBLE);
                // Types 2001, 2002, 2006 and 2007 load uri1 as a string with the type passed
                // along; any other type, including the 2000 the presenter uses when both images
                // report -22, loads uri1 with uri2 as fallback.
                if (type == 0x7d1 || type == 0x7d2 || type == 0x7d7 || type == 0x7d6)
                    this.imageView.loadProcessedImage(uri1.toString(), type);
                else {
                    this.imageView.loadImageWithFallback(uri1, uri2);
                }

            }
        }
    }

    @Override
    public void onViewCreated(View view,
                              Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // If no presenter has been set yet, nothing loads here.
        if (this.presenter != null) {
            this.presenter.loadImage();
        }
    }

    @Override
    public void setPresenter(GalleryContract.Presenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void showNoNetwork(Throwable throwable) {
        // Stays visible until its retry button is pressed.
        this.noNetworkLayout.setVisibility(View.VISIBLE);
    }

    @Override
    public void showLoadFailed(Throwable throwable) {
        throwable.printStackTrace();
        this.failedLayout.setVisibility(View.VISIBLE);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // presenter is used without a null check, so it must be set before setUserVisibleHint is called.
        presenter.onVisibilityChanged(isVisibleToUser);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Panorama rendering resumes in onResume and pauses in onPause, keeping the two in step.
        this.panoView.resumeRendering();
    }

    @Override
    public void onPause() {
        super.onPause();
        this.panoView.pauseRendering();
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Stops the presenter's pending loads and removes its download-task listener once the view
        // is gone.
        if (presenter != null) {
            this.presenter.clearSubscriptions();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Detaching the listeners and nulling imageView makes any later showImage skip the image
        // branch.
        if (this.imageView != null) {
            this.imageView.setOnImageDownloadListener(null);
            this.imageView.setOnViewTapListener(null);
            this.imageView = null;
        }
        // shutdown releases the panorama view; it is not used again after onDestroy.
        this.panoView.shutdown();

        if (loadTask != null)
            loadTask.cancel(true);
    }

    /**
     * Mirrors the image view's callbacks: a click counts as a center tap, and load results hide
     * the overlays and go to the presenter.
     */
    private class PanoEventListener extends VrPanoramaEventListener {
        @Override
        public void onClick() {
            super.onClick();
            if (GalleryFragment3.this.getUserVisibleHint())
                GalleryFragment3.this.presenter.onCenterTap();
        }

        @Override
        public void onDisplayModeChanged(int newDisplayMode) {
            super.onDisplayModeChanged(newDisplayMode);


        }

        /**
         * As with the image view's onFailure, failedLayout is left for the presenter's network
         * check to show.
         */
        @Override
        public void onLoadError(String errorMessage) {
            progressLayout.setVisibility(View.GONE);
            touchLayer.setVisibility(View.GONE);
            presenter.onImageLoadFailed();
            Logger.error(errorMessage);
        }

        @Override
        public void onLoadSuccess() {
            progressLayout.setVisibility(View.GONE);
            failedLayout.setVisibility(View.GONE);
            touchLayer.setVisibility(View.GONE);
            presenter.onImageLoaded();
        }
    }

    /**
     * Created on the first panorama load and reused by later tasks.
     */
    ImageLoader loader;
    /**
     * Raw AsyncTask: doInBackground only starts the Fresco load and returns true; the bitmap
     * arrives later through the loader's callbacks, not through onPostExecute.
     */
    class LoadPanoTask extends AsyncTask {

        protected Boolean loadPanorama(Pair<Uri, VrPanoramaView.Options>... pair) {
            if (loader == null) loader = new FrescoImageLoader(getActivity());
            loader.load(pair[0].first, new FrescoImageLoader.ImageLoadCallback<Bitmap>() {
                @Override
                public void onProgress(int percent) {
                    progressView.setProgress(percent);
                }

                @Override
                public void onLoaded(String uri, Bitmap bitmap) {

                }

                @Override
                public void onLoadedOnMain(String uri, Bitmap bitmap) {
                    // A task cancelled by a newer showImage or by onDestroy discards its bitmap
                    // here.
                    if (LoadPanoTask.this.isCancelled()) return;
                    // pair[0].second carries the MONO options built in showImage; success or
                    // failure then comes back through PanoEventListener.
                    panoView.loadImageFromBitmap(bitmap, pair[0].second);
                }

                @Override
                public void onError(Throwable throwable, String msg) {
                    // Errors while fetching the bitmap take the same path as a panorama load
                    // error.
                    progressLayout.setVisibility(View.GONE);
                    touchLayer.setVisibility(View.GONE);
                    presenter.onImageLoadFailed();
                    throwable.printStackTrace();
                }

                @Override
                public void onCancelled(String uri) {

                }
            });
            return true;
        }

        @Override
        protected Object doInBackground(Object[] params) {
            // The cast restores the Pair array passed to execute in showImage.
            return loadPanorama((Pair<Uri, VrPanoramaView.Options>[]) params);
        }
    }
}
