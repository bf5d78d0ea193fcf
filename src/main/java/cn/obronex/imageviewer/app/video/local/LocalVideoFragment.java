/*
 * Plays a FullVideo on the VideoPlayer from VideoPlayer.getInstance and runs the overlay bars,
 * timers and touch gestures over it. The presenter arrives through onResult and is asked to
 * openSection in onViewCreated; it then drives loadVideo, which starts playback, and
 * showVideoInfo, which fills the top bar. Player callbacks size the surface from the video
 * dimensions and videoType, swap the play and stop buttons, refresh the times and seek bar, and
 * start the auto-hide once ready. Touches on the video layout feed a GestureDetector whose scroll
 * handler fixes one mode per touch: horizontal drags seek on release, and vertical drags change
 * music volume on the right half and window brightness on the left.
 */
package cn.obronex.imageviewer.app.video.local;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.obronex.api.net.FullVideo;
import cn.obronex.imageviewer.R;
import cn.obronex.imageviewer.app.video.PlayerEventAdapter;
import cn.obronex.imageviewer.app.video.VideoPlayer;
import cn.obronex.imageviewer.app.view.CustomSeekBar;
import cn.obronex.imageviewer.app.view.ToastUtil;
import cn.obronex.imageviewer.base.BaseFragment;
import cn.obronex.imageviewer.config.BrightnessUtils;
import cn.obronex.imageviewer.config.DeviceUtils;
import cn.obronex.imageviewer.config.FormatUtils;
import cn.obronex.imageviewer.config.ImageLoader;
import cn.obronex.imageviewer.config.PrefsUtil;
import cn.obronex.imageviewer.settings.DebugManager;
import cn.obronex.imageviewer.vr.AccessStack;
import cn.obronex.imageviewer.vr.VrNavigator;
import cn.obronex.storage.Logger;
import cn.obronex.vr.control.AlphaController;

import com.facebook.drawee.view.SimpleDraweeView;
import com.google.android.exoplayer2.ui.AspectRatioFrameLayout;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class LocalVideoFragment extends BaseFragment implements LocalVideoContract.View2 {
    private FrameLayout videoLayout;
    private ValueAnimator hideAnimator;
    private ValueAnimator showAnimator;
    private RelativeLayout bottomBar;
    private LinearLayout topBar;
    private SurfaceView surfaceView;
    private AspectRatioFrameLayout aspectLayout;
    private VideoPlayer player;
    private ImageView playButton;
    private ImageView stopButton;
    private ImageView nextButton;
    private CustomSeekBar seekBar;
    private TextView currentTimeText;
    private TextView totalTimeText;
    /**
     * Displayed video size in pixels, with the width halved for type 1001 and the height for type
     * 1002; both are zero until the first onVideoSizeChanged, and adjustVideoLayout treats zero as
     * an unknown size.
     */
    private int videoWidth;
    private int videoHeight;
    /**
     * Player position in ms when the current seek drag began, and the clamped position the drag
     * points at; the player only seeks to targetProgress on ACTION_UP.
     */
    private long startProgress;
    private long targetProgress;
    /**
     * Scroll pixels summed since the current touch started scrolling, reset by the first onScroll
     * and used by seekProgress and adjustVolume; brightness steps ignore it.
     */
    private float scrollAccumulator;
    /**
     * -1 before a mode is chosen, then 1 for seeking, 2 for volume and 3 for brightness;
     * ACTION_DOWN resets it and the first onScroll of the touch sets it.
     */
    private int gestureMode;
    /**
     * True from ACTION_DOWN until the first onScroll, which uses it to choose gestureMode and
     * reset scrollAccumulator.
     */
    private boolean gestureStarted;
    /**
     * Screen size taken once in the constructor; seek drags scale against ten screen widths and
     * volume drags against half the screen height.
     */
    private int screenHeight;
    private int screenWidth;
    private GestureDetector.OnGestureListener gestureListener = new GestureDetector.SimpleOnGestureListener() {
        @Override
        public boolean onDoubleTap(MotionEvent e) {
            // A double tap while playing pauses; otherwise it asks the player to play when ready.
            player.setPlayWhenReady(!player.isPlaying());
            return true;
        }

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            Logger.error("distanceX: " + distanceX);
            Logger.error("distanceY: " + distanceY);
            // The first scroll of a touch picks the mode from the dominant axis of that step, e.g.
            // distanceX 12 with distanceY -3 starts a seek, and the mode then holds for the rest
            // of the touch.
            if (gestureStarted) {
                gestureStarted = false;
                scrollAccumulator = 0;
                if (Math.abs(distanceX) > Math.abs(distanceY)) {
                    Logger.error("change progress first");
                    gestureMode = 1;
                    // The seek is measured from the position at gesture start, so later steps keep
                    // adding to one offset instead of compounding.
                    startProgress = player.getCurrentPosition();
                    targetProgress = startProgress;
                    seekProgress(distanceX);
                } else {
                    Logger.error("change volume or brightness");
                    // The side is judged from where the touch went down (e1), not from where the
                    // finger is now.
                    if (e1.getRawX() > screenWidth / 2) {
                        Logger.error("change volume first");
                        gestureMode = 2;
                        // Snapshot of the music volume at gesture start; adjustVolume adds the
                        // accumulated offset to it rather than to the live volume.
                        initialVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
                        adjustVolume(distanceY);
                    } else {
                        Logger.error("change brightness first");
                        gestureMode = 3;
                        seekBrightness(distanceY);
                    }
                }
            } else {
                switch (gestureMode) {
                    case 1:
                        Logger.error("change progress");
                        seekProgress(distanceX);
                        break;
                    case 2:
                        Logger.error("change volume");
                        adjustVolume(distanceY);
                        break;
                    case 3:
                        Logger.error("change brightness");
                        seekBrightness(distanceY);
                        break;
                }
            }

            return true;
        }

        @Override
        public boolean onSingleTapConfirmed(MotionEvent e) {
            // Single taps toggle the bars; after the hide animation they are INVISIBLE, so isShown
            // reports false and the next tap shows them.
            boolean barsShowing = topBar.isShown();
            setControlsVisible(!barsShowing);
            return true;
        }
    };
    private GestureDetector gestureDetector = new GestureDetector(getActivity(), gestureListener);
    private ImageView backButton;
    private VideoPlayer.PlaybackListener playerListener = new PlayerEventAdapter() {
        @Override
        public void onFirstFrame() {
            Logger.debug("onRenderedFirstFrame");
        }

        @Override
        public void onVideoSizeChanged(int width, int height) {
            // The label shows the decoded size before any halving, e.g. 3840x1080 even when type
            // 1001 leaves videoWidth at 1920.
            videoParamsView.setText(width + "x" + height);
            videoWidth = width;
            videoHeight = height;
            switch (videoType) {
                case 1001:
                    videoWidth = videoWidth / 2;
                    break;
                case 1002:
                    videoHeight = videoHeight / 2;
                    break;
            }
            // A zero dimension yields ratio 1 instead of a division by zero; 1920x1080 gives about
            // 1.78.
            float aspectRatio = videoHeight == 0 || videoWidth == 0 ? 1 : videoWidth * 1.0f / videoHeight;
            aspectLayout.setAspectRatio(aspectRatio);
            adjustVideoLayout();
            Logger.debug("onVideoSizeChanged");
        }

        @Override
        public void onLoadingChanged(boolean isLoading) {

        }

        @Override
        public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
            // Only one of play and stop is visible at a time, following playWhenReady rather than
            // the playback state.
            if (playWhenReady) {
                playButton.setVisibility(View.INVISIBLE);
                stopButton.setVisibility(View.VISIBLE);
            } else {
                playButton.setVisibility(View.VISIBLE);
                stopButton.setVisibility(View.INVISIBLE);
            }
            // Refreshing here also re-arms or cancels the once-per-second progress ticks according
            // to the new state.
            updateProgress();
            if (playbackState == 4) {
                Logger.error("------------------END-----------------");
            }

            if (playbackState == 2) {
                Logger.error("------------------BUFFERING-----------------");
            }
            if (playbackState == 1) {
                Logger.error("---------------IDLE---------------");
            }
            // Reaching the ready state (3) starts the five-second auto-hide of the bars and may
            // show the daily market hint.
            if (playbackState == 3) {
                Logger.error("-----------------READY------------------");
                scheduleHideControls();
                showVrHintIfNeeded();
            }

        }

    };
    private LocalVideoContract.Presenter presenter;
    private AudioManager audioManager;
    private int maxVolume;
    private int initialVolume;
    private TextView titleText;
    private TextView sourceText;
    private SimpleDraweeView tagView;
    /**
     * Posted on marketHintLayout with an 8 s or 4 s delay; each post first removes the pending
     * one, so only the latest deadline counts.
     */
    private Runnable hideHintRunnable = new Runnable() {
        @Override
        public void run() {
            marketHintLayout.setVisibility(View.GONE);
        }
    };
    private TextView marketButton;
    private LinearLayout marketHintLayout;
    private TextView closeHintButton;
    private ImageView vrButton;
    /**
     * Posted on surfaceView by scheduleHideControls; the same instance must be passed to
     * removeCallbacks for cancelling to work.
     */
    private Runnable hideControlsRunnable = new Runnable() {
        @Override
        public void run() {
            setControlsVisible(false);
        }
    };
    /**
     * Re-posts itself through updateProgress, forming the progress ticker that animateControls and
     * the seek bar start and stop.
     */
    private Runnable updateProgressRunnable = new Runnable() {
        @Override
        public void run() {
            updateProgress();
        }
    };
    private TextView videoParamsView;
    /**
     * Copied from the video in playVideo before prepare, so size callbacks for that video see the
     * right type.
     */
    private int videoType;
    private ImageView fullScreenButton;

    /**
     * Screen size is read here once, so later rotation does not change the drag scales; -1 means
     * no gesture mode yet.
     */
    public LocalVideoFragment() {
        screenWidth = DeviceUtils.getScreenWidth();
        screenHeight = DeviceUtils.getScreenHeight();
        gestureMode = -1;
    }

    /**
     * Turns the accumulated horizontal scroll into a target position without seeking; the player
     * seeks only on ACTION_UP.
     */
    private void seekProgress(float distanceX) {
        Logger.error("set progress: distanceX = " + distanceX);
        long current = startProgress;
        Logger.error("set progress: current = " + current);
        long progressMax = player.getDuration();
        // Inside the track every step accumulates; at position 0 only forward steps (negative
        // distanceX), or any step once the offset is already forward, are added, and at the end
        // only backward ones, so dragging past a boundary builds no offset that must later be
        // undone.
        if (current < progressMax && current > 0) {
            scrollAccumulator += distanceX;
        } else if (current == 0) {
            if (scrollAccumulator < 0) {
                scrollAccumulator += distanceX;
            } else if (distanceX < 0) {
                scrollAccumulator += distanceX;
            }
        } else if (current == progressMax) {
            if (scrollAccumulator > 0) {
                scrollAccumulator += distanceX;
            } else if (distanceX > 0) {
                scrollAccumulator += distanceX;
            }
        }

        // A drag across ten screen widths spans the whole duration: with screenWidth 1080,
        // progressMax 600000 ms and scrollAccumulator -1080, delta is -1080 / 10800 * 600000 =
        // -60000.
        int delta = (int) (scrollAccumulator / (screenWidth * 10) * progressMax);
        Logger.error("set progress: delta = " + delta);
        // distanceX is the previous x minus the current x, so a rightward drag is negative and
        // subtracting it moves forward: the example target is startProgress + 60000, clamped to
        // 0..progressMax.
        long progress = current - delta;
        progress = Math.max(progress, 0);
        progress = Math.min(progress, progressMax);
        Logger.error("set progress: progress = " + progress);
        targetProgress = progress;
    }

    public static LocalVideoFragment newInstance() {
        Bundle args = new Bundle();
        LocalVideoFragment fragment = new LocalVideoFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Called at the end of bindViews, so every view field is set before a listener refers to it.
     */
    private void bindListeners() {
        videoLayout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                boolean result = true;
                // The detector sees every event first, so it can track taps and scrolls across the
                // whole touch stream.
                boolean handled = gestureDetector.onTouchEvent(event);
                // A new touch clears the mode and arms gestureStarted; DOWN and UP always return
                // true so this view keeps getting the rest of the touch, while other events report
                // whether the detector used them.
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    gestureMode = -1;
                    gestureStarted = true;
                } else if (event.getAction() == MotionEvent.ACTION_UP) {
                    // Only seek drags act on release; volume and brightness were already applied
                    // on each scroll step.
                    if (gestureMode == 1) {
                        player.seekTo(targetProgress);
                    }
                } else {
                    result = handled;
                }
                return result;
            }
        });

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().finish();
            }
        });


        playButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                player.setPlayWhenReady(true);
                // After playback has ended (state 4), pressing play also rewinds to the start.
                if (player.getPlaybackState() == 4) {
                    player.seekTo(0L);
                }

            }
        });
        stopButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                player.setPlayWhenReady(false);
            }
        });

        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        fullScreenButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // fullScreenButton is made INVISIBLE in bindViews; if shown, a click forces
                // portrait orientation.
                Activity activity = getActivity();
                activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            }
        });

        seekBar.setOnProgressChangedListener(new CustomSeekBar.OnProgressChangedListener() {
            @Override
            public void onTrackingStart() {
                // While the user drags the bar, auto-hide and progress ticks are stopped so they
                // neither hide the bar nor move the thumb under the finger.
                surfaceView.removeCallbacks(hideControlsRunnable);
                surfaceView.removeCallbacks(updateProgressRunnable);
            }

            @Override
            public void onProgressChanged(int current) {
                // Maps the bar value onto the duration and seeks live, ignored until the player is
                // ready; e.g. with max 1000, value 250 of a 200000 ms video seeks to 50000 ms.
                if (player.isReady()) {
                    long duration = player.getDuration();
                    long progress = (long) (duration * (current * 1.0f / seekBar.getMax()));
                    currentTimeText.setText(FormatUtils.formatDuration(progress));
                    player.seekTo(progress);
                }
            }

            @Override
            public void onTrackingStop() {
                // Resumes the ticker via updateProgress and restarts the five-second hide
                // countdown.
                updateProgress();
                scheduleHideControls();
            }
        });

        vrButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // AccessStack.captureStack runs before VrNavigator.launchVr, which receives this
                // fragment.
                AccessStack.captureStack();
                VrNavigator.launchVr(LocalVideoFragment.this, 0, 0);
            }
        });
        closeHintButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                marketHintLayout.setVisibility(View.GONE);
            }
        });
        marketButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setAction("android.intent.action.VIEW");
                Uri content_url = Uri.parse("https://item.taobao.com/item.htm?id=100000000000");
                intent.setData(content_url);
                // The intent is started only when some activity resolves it, which avoids
                // ActivityNotFoundException; otherwise a toast is shown.
                PackageManager packageManager = v.getContext().getPackageManager();
                List<ResolveInfo> infos = packageManager.queryIntentActivities(intent, 0);
                if (infos != null && !infos.isEmpty()) {
                    startActivity(intent);
                } else {
                    ToastUtil.show("请安装淘宝客户端或浏览器");
                }
            }
        });


    }

    /**
     * Sizes the surface from videoWidth, videoHeight and videoType against the screen; types 1001
     * and 1007 change the width, 1002 and 1006 the height, and other types fill the parent.
     */
    private void adjustVideoLayout() {
        if (videoHeight == 0 || videoWidth == 0) {
            ViewGroup.LayoutParams layoutParams = surfaceView.getLayoutParams();
            layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
            layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
            return;
        }

        int height = DeviceUtils.getScreenHeight();
        int width = DeviceUtils.getScreenWidth();
        // Comparing the screen and video width-to-height ratios decides which side limits the
        // fitted picture.
        float ratio = width * 1.0f / height;
        float videoRatio = videoWidth * 1.0f / videoHeight;
        Logger.debug("type:" + videoType);
        Logger.debug("params: viewHeight:" + height + " viewWidth:" + width + " videoHeight:" + videoHeight + " videoWidth:" + videoWidth);
        ViewGroup.LayoutParams layoutParams = surfaceView.getLayoutParams();

        // the surface is doubled in one direction so that only one half of a stereo frame fills the screen
        switch (videoType) {
            case 1001:
            case 1007: {
                // Example: a 1920x1080 screen (ratio 1.78) and a 1920x1080 video are equal, so the
                // width becomes 1.78 * 1080 * 2 = 3840; a video wider than the screen takes twice
                // the screen width.
                if (videoRatio > ratio) {
                    layoutParams.width = width * 2;
                } else {
                    layoutParams.width = (int) (videoRatio * height * 2);
                }
            }
            break;
            case 1002:
            case 1006: {
                // Example: a 1920x1080 screen and a 2.0-ratio video is wider, so the height is
                // 1920 / 2.0 * 2 = 1920; a narrower video takes twice the screen height.
                if (videoRatio > ratio) {
                    layoutParams.height = (int) (1.0f * width / videoRatio * 2);
                } else {
                    layoutParams.height = height * 2;
                }
            }
            break;
            default: {
                layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
                layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
            }
            break;
        }
        surfaceView.setLayoutParams(layoutParams);

    }

    /**
     * Slides the bars off-screen over 350 ms, the bottom bar down and the top bar up by their own
     * heights, then marks them INVISIBLE.
     */
    private ValueAnimator createHideControlsAnimator() {
        // Bar heights are read when the animator is built; animateControls caches it in
        // hideAnimator, so these values stay fixed for later runs.
        final int bottomHeight = bottomBar.getBottom() - bottomBar.getTop();
        final int topHeight = topBar.getHeight();
        ValueAnimator animator = ObjectAnimator.ofFloat(0.0f, 1.0f);
        animator.setInterpolator(new LinearInterpolator());
        animator.setDuration(350);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animator) {
                float percent = (float) animator.getAnimatedValue();
                bottomBar.setTranslationY(bottomHeight * percent);
                topBar.setTranslationY(topHeight * percent * -1);
                // The hint travels down with the bottom bar only when both are visible.
                if (marketHintLayout.getVisibility() == View.VISIBLE && bottomBar.getVisibility() == View.VISIBLE) {
                    marketHintLayout.setTranslationY(percent * bottomHeight);
                }
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                // INVISIBLE keeps the layout space while making topBar.isShown() false, which the
                // single-tap handler checks.
                bottomBar.setVisibility(View.INVISIBLE);
                topBar.setVisibility(View.INVISIBLE);
            }

        });
        return animator;

    }

    /**
     * Mirror of the hide animator: it runs from 1 to 0 so the bars slide back to zero translation,
     * and they become VISIBLE when it starts so they are seen while moving.
     */
    private ValueAnimator createShowControlsAnimator() {
        final int bottomHeight = bottomBar.getBottom() - bottomBar.getTop();
        final int topHeight = topBar.getHeight();
        ValueAnimator animator = ObjectAnimator.ofFloat(1.0f, 0.0f);
        animator.setInterpolator(new LinearInterpolator());
        animator.setDuration(350);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animator) {
                float percent = (float) animator.getAnimatedValue();
                bottomBar.setTranslationY(bottomHeight * percent);
                topBar.setTranslationY(topHeight * percent * -1);
                // Here the hint follows whenever it is visible, bringing it back up with the bar.
                if (marketHintLayout.getVisibility() == View.VISIBLE) {
                    marketHintLayout.setTranslationY(percent * bottomHeight);
                }
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
            }

            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
                bottomBar.setVisibility(View.VISIBLE);
                topBar.setVisibility(View.VISIBLE);
            }
        });
        return animator;
    }

    /**
     * Only when debug mode is on, shows the market hint at most once per day-of-year number,
     * storing that number in preferences.
     */
    private void showVrHintIfNeeded() {
        if (DebugManager.getInstance(getActivity()).getDebugEnabled()) {
            String key = "day_last_vr_glass_market_hint";
            int lastTime = PrefsUtil.getInt(getContext(), key, 0);
            SimpleDateFormat sdf = new SimpleDateFormat("DDD", Locale.getDefault());
            // Pattern DDD yields the day of the year as three digits, e.g. "045", which parses to
            // 45 for the comparison.
            int now = Integer.parseInt(sdf.format(new Date(System.currentTimeMillis())));
            if (now != lastTime) {
                marketHintLayout.setVisibility(View.VISIBLE);
                PrefsUtil.putInt(getContext(), key, now);
                marketHintLayout.setTranslationY(0);
                // With the bars hidden, the hint is pushed down by
                // AutoUtils.getPercentHeightSize(99) instead of sitting at its laid-out position.
                if (bottomBar.getVisibility() != View.VISIBLE) {
                    marketHintLayout.setTranslationY(com.zhy.autolayout.utils.AutoUtils.getPercentHeightSize(99));
                }
                scheduleHideMarketHint();
            }
        }
    }

    /**
     * Hides the hint 8 s after it appears; rescheduleHideMarketHint uses 4 s when the bars are
     * shown again.
     */
    private void scheduleHideMarketHint() {
        if (marketHintLayout.getVisibility() == View.VISIBLE) {
            marketHintLayout.removeCallbacks(hideHintRunnable);
            marketHintLayout.postDelayed(hideHintRunnable, 8000);
        }
    }


    private void rescheduleHideMarketHint() {
        if (marketHintLayout.getVisibility() == View.VISIBLE) {
            marketHintLayout.removeCallbacks(hideHintRunnable);
            marketHintLayout.postDelayed(hideHintRunnable, 4000);
        }
    }

    /**
     * Removing first keeps a single pending hide, so each call restarts the full five-second wait.
     */
    private void scheduleHideControls() {
        surfaceView.removeCallbacks(hideControlsRunnable);
        surfaceView.postDelayed(hideControlsRunnable, 5000);
    }

    /**
     * Writes the times and seek bar from the player, then reschedules itself unless the player is
     * idle or ended.
     */
    private void updateProgress() {
        long duration = player.getDuration();
        long current = player.getCurrentPosition();
        long buffered = player.getBufferedPosition();
        totalTimeText.setText(FormatUtils.formatDuration(duration));
        currentTimeText.setText(FormatUtils.formatDuration(current));
        // The seek bar works on a 0..1000 scale: 30000 ms of a 120000 ms video sets 250.
        seekBar.setCurrent((int) (current * 1000.f / duration));
        seekBar.setSecondly((int) (buffered * 1000.f / duration));
        surfaceView.removeCallbacks(updateProgressRunnable);
        int playbackState = player.getPlaybackState();
        // no further updates while idle or ended
        if (playbackState != 1 && playbackState != 4) {
            long delayMs;
            if (player.isPlaying() && playbackState == 3) {
                // While playing, the next tick is aimed just after the next whole second: at 12345
                // ms the delay is 655 ms, and at 12900 ms it would be 100, below 200, so it
                // becomes 1100.
                delayMs = 1000 - (current % 1000);
                if (delayMs < 200) {
                    delayMs += 1000;
                }
            } else {
                delayMs = 1000;
            }
            surfaceView.postDelayed(updateProgressRunnable, delayMs);
        }
    }

    /**
     * Each scroll step over half a pixel changes brightness by a fixed 10, whatever its size;
     * positive distanceY means the finger moved up, so upward drags brighten.
     */
    private void seekBrightness(float distanceY) {
        if (distanceY > 0.5) {
            changeBrightness(10);
        }
        if (distanceY < -0.5) {
            changeBrightness(-10);
        }
    }

    private void bindViews(View view) {
        videoParamsView = (TextView) view.findViewById(R.id.tv_video_params);
        // The size label keeps its layout visibility unless the show_video_params preference is
        // true.
        boolean show = PrefsUtil.getBoolean(getActivity(), "show_video_params", false);
        if (show) {
            videoParamsView.setVisibility(View.VISIBLE);
        }

        videoLayout = (FrameLayout) view.findViewById(R.id.video_layout);
        aspectLayout = (AspectRatioFrameLayout) videoLayout.findViewById(R.id.aspect_layout);
        aspectLayout.setResizeMode(AspectRatioFrameLayout.RESIZE_MODE_FIT);
        surfaceView = (SurfaceView) videoLayout.findViewById(R.id.surface_view);

        topBar = (LinearLayout) view.findViewById(R.id.ll_top_bar_landscape);
        backButton = (ImageView) topBar.findViewById(R.id.back_landscape);
        titleText = (TextView) topBar.findViewById(R.id.title_landscape);
        tagView = (SimpleDraweeView) topBar.findViewById(R.id.tag_landscape);
        sourceText = (TextView) topBar.findViewById(R.id.source_landscape);
        vrButton = (ImageView) topBar.findViewById(R.id.iv_vr_landscape);
        vrButton.setVisibility(View.VISIBLE);
        bottomBar = (RelativeLayout) view.findViewById(R.id.rl_bottom_bar_landscape);

        playButton = (ImageView) bottomBar.findViewById(R.id.iv_play_landscape);
        stopButton = (ImageView) bottomBar.findViewById(R.id.iv_stop_landscape);

        nextButton = (ImageView) bottomBar.findViewById(R.id.iv_next_landscape);

        seekBar = (CustomSeekBar) bottomBar.findViewById(R.id.csb_video_landscape);
        currentTimeText = (TextView) bottomBar.findViewById(R.id.tv_duration_current_landscape);
        totalTimeText = (TextView) bottomBar.findViewById(R.id.tv_duration_total_landscape);
        fullScreenButton = (ImageView) bottomBar.findViewById(R.id.iv_full_screen_landscape);
        fullScreenButton.setVisibility(View.INVISIBLE);
        marketHintLayout = (LinearLayout) view.findViewById(R.id.layout_vr_glass_market_hint);
        marketButton = (TextView) marketHintLayout.findViewById(R.id.tv_goto_market);
        closeHintButton = (TextView) marketHintLayout.findViewById(R.id.tv_close_hint);
        bindListeners();
    }

    /**
     * Sets the music stream from initialVolume plus the accumulated vertical scroll, applied on
     * every step rather than on release.
     */
    private void adjustVolume(float distanceY) {
        Logger.error("set volume: distanceY = " + distanceY);
        int current = initialVolume;
        Logger.error("set volume: current = " + current);
        int delta;
        int progressMax = maxVolume;
        // Same boundary rule as seekProgress with the sign flipped: at 0 only upward (positive)
        // steps start an offset, and at the maximum only downward ones.
        if (current < progressMax && current > 0) {
            scrollAccumulator += distanceY;
        } else if (current == 0) {
            if (scrollAccumulator > 0) {
                scrollAccumulator += distanceY;
            } else if (distanceY > 0) {
                scrollAccumulator += distanceY;
            }
        } else if (current == progressMax) {
            if (scrollAccumulator < 0) {
                scrollAccumulator += distanceY;
            } else if (distanceY < 0) {
                scrollAccumulator += distanceY;
            }
        }

        // Half the screen height spans the full range: screenHeight 1920, maxVolume 15 and 480 px
        // upward give 480 / 960 * 15 = 7.5, truncated to 7.
        delta = (int) (scrollAccumulator / (screenHeight / 2) * progressMax);
        Logger.error("set volume: delta = " + delta);
        int volume = current + delta;
        volume = Math.max(volume, 0);
        volume = Math.min(volume, progressMax);
        Logger.error("set volume: volume = " + volume);
        // FLAG_PLAY_SOUND asks the system to play its volume feedback sound with each change.
        audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, volume, AudioManager.FLAG_PLAY_SOUND);
    }

    /**
     * Animators are built on first use and reused; showing also restarts the progress ticker, the
     * five-second auto-hide and the 4 s hint timeout, while hiding stops the ticker.
     */
    private void animateControls(boolean show) {
        if (show) {
            if (showAnimator == null) {
                showAnimator = createShowControlsAnimator();
            }
            showAnimator.start();
            surfaceView.post(updateProgressRunnable);
            scheduleHideControls();
            rescheduleHideMarketHint();
        } else {
            if (hideAnimator == null) {
                hideAnimator = createHideControlsAnimator();
            }
            hideAnimator.start();
            surfaceView.removeCallbacks(updateProgressRunnable);

        }
    }

    private void setControlsVisible(boolean show) {
        animateControls(show);
    }

    @Override
    public long getCurrentPosition() {
        // Returns 0 before onCreate has fetched the player.
        if (player == null) {
            return 0;
        }
        return player.getCurrentPosition();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_local_video, container, false);
        bindViews(view);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The presenter must already have arrived through onResult, since it is dereferenced here.
        presenter.openSection();
    }

    @Override
    public void loadVideo(FullVideo video, long partPosition) {
        playVideo(video, partPosition);
    }


    @Override
    public void onResult(LocalVideoContract.Presenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void showVideoInfo(String title, String source, Uri tag) {
        titleText.setText(title);
        // Two spaces pad the source on each side.
        sourceText.setText(String.format("  %s  ", source));
        // A null tag hides the tag image; otherwise the image is shown and loaded through
        // ImageLoader.
        if (tag != null) {
            tagView.setVisibility(View.VISIBLE);
            ImageLoader.setUri(tagView, tag);
        } else {
            tagView.setVisibility(View.GONE);
        }
    }

    /**
     * Rebinds the player for each video: release, attach the surface and listener, prepare, play,
     * then seekToPart with the given position; a null video is ignored.
     */
    public void playVideo(FullVideo video, long position) {
        if (video != null) {
            videoType = video.getVideoType();
            player.release();
            player.setSurfaceView(surfaceView);
            player.setListener(playerListener);
            player.prepare(video);
            player.setPlayWhenReady(true);
            player.seekToPart(position, true);
        }

    }

    /**
     * @param delta negative value to lower window brightness, positive value to increase
     */
    public void changeBrightness(int delta) {
        Logger.error("set brightness: delta = " + delta);
        float brightness = BrightnessUtils.getWindowBrightness(getActivity());
        Logger.error("activity brightness: " + brightness);
        int currentBrightness;
        // A window value of -1 falls back to the level from BrightnessUtils.getBrightness;
        // otherwise the value is scaled by AlphaController.maxAlpha, so 0.5 becomes half of
        // maxAlpha.
        if (brightness == -1f) {
            currentBrightness = BrightnessUtils.getBrightness(getActivity());
            Logger.error("system brightness: " + currentBrightness);
        } else {
            currentBrightness = (int) (brightness * AlphaController.maxAlpha);
        }
        int screenBrightness = currentBrightness + delta;
        // Clamped to 1..maxAlpha, so dragging down never reaches zero brightness.
        screenBrightness = Math.max(screenBrightness, 1);
        screenBrightness = Math.min(screenBrightness, AlphaController.maxAlpha);
        Logger.error("set brightness: screenBrightness = " + screenBrightness);
        BrightnessUtils.setBrightness(getActivity(), screenBrightness);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The player and audio service are fetched here, before onCreateView, so later callbacks
        // can use them; maxVolume bounds adjustVolume.
        player = VideoPlayer.getInstance(getActivity());
        audioManager = (AudioManager) getActivity().getSystemService(Context.AUDIO_SERVICE);
        maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Resumes only if the player is ready, so returning before a video is prepared starts
        // nothing.
        if (player.isReady()) player.setPlayWhenReady(true);
    }

    @Override
    public void onPause() {
        super.onPause();

        player.setPlayWhenReady(false);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        presenter.getSection();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // player.reset() runs when the fragment is destroyed, after onPause has already paused
        // playback.
        player.reset();
    }

}
