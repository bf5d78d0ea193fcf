/*
 * Shows one panorama image full screen in a VR panorama view that is built in code. A VIEW intent
 * supplies a file URI and an input type, and any other intent falls back to a bundled asset. An
 * AsyncTask opens the stream and hands the decoded bitmap to the view, whose listener records
 * success in a public flag. Touch releases are timed to detect a double tap, and rendering follows
 * the activity's pause, resume and destroy calls.
 */
package cn.obronex.imageviewer.panorama;

import android.app.Activity;
import android.content.Intent;
import android.content.res.AssetManager;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.util.Pair;
import android.view.MotionEvent;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.google.vr.sdk.widgets.pano.VrPanoramaEventListener;
import com.google.vr.sdk.widgets.pano.VrPanoramaView;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

public class PanoramaActivity extends Activity{


    private static final String TAG = PanoramaActivity.class.getSimpleName();
    private VrPanoramaView panoView;
    /**
     * One Options instance is reused across intents. loadIntent overwrites its inputType and
     * passes this same object to the load task.
     */
    private VrPanoramaView.Options options = new VrPanoramaView.Options();
    private Uri imageUri;
    /**
     * Asset path opened when no file URI is given. The background task reads it at load time, so a
     * change made after a load has run takes effect only on the next load.
     */
    private String defaultAsset = "";
    private LoadImageTask loadTask;
    public boolean loaded;
    /**
     * Time in milliseconds of the last release that did not complete a double tap.
     */
    long lastTouchTime;
    private void loadIntent(Intent intent) {
        // Only a VIEW intent can supply a file. A missing inputType extra defaults to 1, the same
        // value the asset fallback uses.
        if (Intent.ACTION_VIEW.equals(intent.getAction())) {
            Log.i(TAG, "ACTION_VIEW Intent recieved");

            imageUri = intent.getData();
            if (imageUri == null) {
                Log.w(TAG, "No data uri specified. Use \"-d /path/filename\".");
            } else {
                Log.i(TAG, "Using file " + imageUri.toString());
            }

            options.inputType = intent.getIntExtra("inputType", 1);
            Log.i(TAG, "Options.inputType = " + options.inputType);
        } else {
            Log.i(TAG, "Intent is not ACTION_VIEW. Using default pano image.");
            imageUri = null;
            options.inputType = 1;
        }

        // Cancels any load still pending from an earlier intent before the new task is started.
        if (loadTask != null) {
            loadTask.cancel(true);
        }
        loadTask = new LoadImageTask();
        loadTask.execute(Pair.create(imageUri, options));
    }

    @Override
    protected void onDestroy() {
        panoView.shutdown();
        if (loadTask != null) {
            loadTask.cancel(true);
        }
        super.onDestroy();
    }

    private class PanoramaListener extends VrPanoramaEventListener {
        @Override
        public void onLoadSuccess() {
            loaded = true;

        }

        @Override
        public void onLoadError(String errorMessage) {
            loaded = false;
            Toast.makeText(
                    PanoramaActivity.this, "Error loading pano: " + errorMessage, Toast.LENGTH_LONG)
                    .show();
            Log.e(TAG, "Error loading pano: " + errorMessage);
        }
    }

    public void onImageTapped() {

    }

    class LoadImageTask extends AsyncTask<Pair<Uri, VrPanoramaView.Options>, Void, Boolean> {

        protected Boolean loadImage(Pair<Uri, VrPanoramaView.Options>... fileInformation) {
            InputStream istr = null;
            VrPanoramaView.Options options;
            // Falls back to the default asset when there is no argument, a null pair or a null
            // URI. This covers the non-VIEW path, where imageUri is null.
            if (fileInformation == null || fileInformation.length < 1 || fileInformation[0] == null || fileInformation[0].first == null) {
                AssetManager assetMgr = getAssets();
                try {
                    istr = assetMgr.open(defaultAsset);
                    options = new VrPanoramaView.Options();
                    options.inputType = 1;
                } catch (IOException ex) {
                    Log.e(TAG, "Could not decode default bitmap: " + ex);
                    return false;
                }
            } else {
                try {
                    // Only the URI's path is used, so the URI is opened as a local file whatever
                    // its scheme.
                    istr = new FileInputStream(new File(fileInformation[0].first.getPath()));
                    options = fileInformation[0].second;
                } catch (IOException ex) {
                    Log.e(TAG, "Could not load file: " + ex);
                    return false;
                }
            }

            try {
                panoView.loadImageFromBitmap(BitmapFactory.decodeStream(istr), options);
            } finally {
                try {
                    // Runs even when decoding or loadImageFromBitmap throws. istr is non-null here
                    // because each branch above either opens it or returns.
                    istr.close();
                } catch (IOException ex) {
                    Log.e(TAG, "Could not close input stream: " + ex);
                }
            }

            return true;
        }

        @Override
        protected Boolean doInBackground(Pair<Uri, VrPanoramaView.Options>... fileInformation) {
            return loadImage(fileInformation);
        }
    }

    public void setDefaultAsset(String id) {
        defaultAsset = id;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        FrameLayout main = new FrameLayout(this);
        main.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));

        panoView = new VrPanoramaView(this) {
            @Override
            public boolean dispatchTouchEvent(MotionEvent ev) {
                // Example: a release at 1000 ms stores 1000. A release at 1150 ms is below 1200,
                // so it counts as a double tap, sets mode 2 and shows the stereo button. That
                // branch leaves lastTouchTime unchanged, so a third release at 1190 ms counts
                // again.
                if (ev.getAction() == MotionEvent.ACTION_UP) {
                    // a second release within 200 ms counts as a double tap
                    if (System.currentTimeMillis() < lastTouchTime + 200) {
                        onImageTapped();
                        panoView.setDisplayMode(2);
                        panoView.setStereoModeButtonEnabled(true);
                    } else {
                        lastTouchTime = System.currentTimeMillis();
                    }
                }


                // The event is always passed on, so the view's own drag and fling handling still
                // sees every touch.
                return super.dispatchTouchEvent(ev);
            }

            @Override
            public void setDisplayMode(int mode) {
                super.setDisplayMode(mode);
                // Switching to mode 1 hides the stereo button again, undoing what the double tap
                // enabled.
                if (mode == 1) {
                    panoView.setStereoModeButtonEnabled(false);
                }

            }
        };
        panoView.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));

        main.addView(panoView);

        // Empty full-size layer stacked above the panorama, tagged "piece" so it can be looked up
        // with findViewWithTag.
        FrameLayout piece = new FrameLayout(this);
        piece.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        piece.setTag("piece");
        main.addView(piece);

        setContentView(main);

        panoView.setEventListener(new PanoramaListener());

        // Initial launch of the app or an Activity recreation due to rotation.
        loadIntent(getIntent());

        panoView.setInfoButtonEnabled(false);
        panoView.setFullscreenButtonEnabled(false);
        panoView.setStereoModeButtonEnabled(false);

        panoView.setFlingingEnabled(true);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        Log.i(TAG, this.hashCode() + ".onNewIntent()");
        // Save the intent. This allows the getIntent() call in onCreate() to use this new Intent during
        // future invocations.
        setIntent(intent);
        // Load the new image.
        loadIntent(intent);
    }

    @Override
    protected void onPause() {
        // Rendering pauses before the superclass call here and resumes after it in onResume.
        panoView.pauseRendering();
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        panoView.resumeRendering();
    }

}
