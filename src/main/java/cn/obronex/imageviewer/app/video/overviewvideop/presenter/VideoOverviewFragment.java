/*
 * Runs a video player screen. It binds portrait and landscape control bars, keeps them in step
 * with player callbacks, and turns swipes on the video surface into seeking, volume and brightness
 * changes. A presenter handed in through onResult pushes media, titles, favorites and errors into
 * the view. Its playVideo call goes to loadMedia, which prepares, switches or re-seeks the
 * VideoPlayer, and the player's listener then updates buttons, progress, buffering text and
 * surface size. Runnables posted on views act as timers: a progress ticker, a five-second bar
 * auto-hide, a one-second buffering-dot loop and a VR-hint hide. updatePaused swaps the portrait
 * and landscape layouts, and does nothing until onViewCreated has run.
 */
package cn.obronex.imageviewer.app.video.overviewvideop.presenter;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Service;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.OrientationEventListener;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.obronex.api.net.FullVideo;
import cn.obronex.imageviewer.R;
import cn.obronex.imageviewer.app.video.PlayerEventAdapter;
import cn.obronex.imageviewer.app.video.VideoPlayer;
import cn.obronex.imageviewer.app.video.overviewvideop.OverviewVideoModel;
import cn.obronex.imageviewer.app.view.CustomSeekBar;
import cn.obronex.imageviewer.app.view.ToastUtil;
import cn.obronex.imageviewer.base.BaseFragment;
import cn.obronex.imageviewer.config.BrightnessUtils;
import cn.obronex.imageviewer.config.DeviceUtils;
import cn.obronex.imageviewer.config.ImageLoader;
import cn.obronex.imageviewer.config.PrefsUtil;
import cn.obronex.imageviewer.remote.Show;
import cn.obronex.imageviewer.settings.DebugManager;
import cn.obronex.imageviewer.vr.AccessStack;
import cn.obronex.imageviewer.vr.VrNavigator;
import cn.obronex.storage.Logger;
import cn.obronex.vr.control.AlphaController;

import com.facebook.drawee.view.SimpleDraweeView;
import com.google.android.exoplayer2.ExoPlayer;
import com.google.android.exoplayer2.ui.AspectRatioFrameLayout;
import com.zhy.autolayout.utils.AutoUtils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Implements DetailContract.DetailView, so the presenter drives it through the overridden view
 * methods, while user input flows back through the presenter calls made in the listeners.
 */
public class VideoOverviewFragment extends BaseFragment implements DetailContract.DetailView {
    /**
     * Set only by onResult. onResume, toggleControls, setTopBarVisible and most listeners use it
     * without a null check, so onResult must run before the fragment resumes. playerListener's
     * onError also requires it to be an OverviewVideoPresenter for its cast to succeed.
     */
    private DetailContract.DetailPresenter presenter;
    private TextView paramsText;

    private FrameLayout surfaceContainer;
    private AspectRatioFrameLayout aspectLayout;
    private SurfaceView surfaceView;
    /**
     * Obtained in onCreate from VideoPlayer.getInstance. loadMedia checks its isReady and current
     * video to decide between preparing from scratch, switching media or only seeking.
     */
    private VideoPlayer player;
    private RelatePresenter relatePresenter;

    private CustomSeekBar landscapeSeekBar;

    private ImageView vrButton;
    private FrameLayout relateContainer;
    private LinearLayout vrGlassHintLayout;
    private TextView goToMarketText;
    private TextView closeHintText;

    private AudioManager audioManager;
    /**
     * Upper bound of STREAM_MUSIC, cached in onCreate; adjustVolume both scales the swipe distance
     * by it and clamps the result to the range 0 to maxVolume.
     */
    private int maxVolume;


    private String mediaTitle = null;


    /**
     * Created in bindListeners, enabled in onResume and disabled in onPause.
     */
    private OrientationEventListener orientationListener;
    /**
     * These start false and true. The full-screen and back buttons clear one of them to hold a
     * forced orientation until the device is physically turned to match, at which point
     * orientationListener hands rotation back to the sensor.
     */
    private boolean autoRotateLandscape;
    private boolean autoRotatePortrait = true;

    /**
     * Taken from FullVideo in loadMedia; the halving in onVideoSizeChanged and the surface
     * doubling in updateVideoLayout both switch on it.
     */
    private int videoType;
    private int screenWidth = DeviceUtils.getScreenWidth(); // 进度滑动以屏幕宽度为准
    private int viewHeight = AutoUtils.getPercentHeightSize(405); // 音量滑动以视图高度为准
    private int gestureMode = -1; // -1未设定 1进度 2音量 3亮度
    /**
     * Sum of scroll distances in pixels for the current touch. The first onScroll after
     * ACTION_DOWN clears it, and at a range limit adjustProgress and adjustVolume only let it grow
     * in one direction.
     */
    private float gestureAccumulator;
    /**
     * ACTION_DOWN sets this so the next onScroll chooses a mode; that onScroll clears it, so later
     * events of the same touch reuse gestureMode.
     */
    private boolean gestureStarted;
    /**
     * Player position read when a progress gesture begins. adjustProgress offsets from this fixed
     * value rather than the live position, so repeated scroll events do not compound.
     */
    private long gestureStartPosition;
    private int initialVolume;
    /**
     * Latest position computed by adjustProgress. It is applied with seekTo only on ACTION_UP, so
     * the player does not seek while the finger is still dragging.
     */
    private long seekTarget;
    /**
     * Receives the callbacks of gestureDetector, which the surface touch listener feeds. The
     * ACTION_DOWN bookkeeping is done in that listener after the detector has seen the event.
     */
    private GestureDetector.OnGestureListener gestureListener = new GestureDetector.SimpleOnGestureListener() {
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            Logger.debug("distanceX: " + distanceX);
            Logger.debug("distanceY: " + distanceY);
            // The first scroll event of a touch fixes the mode for the whole touch. A mostly
            // horizontal move seeks. A mostly vertical move changes volume on the right half of
            // the screen and brightness on the left. For example, with screenWidth 1080 a vertical
            // drag starting at raw x 700 picks volume.
            if (gestureStarted) {
                gestureStarted = false;
                gestureAccumulator = 0;
                if (Math.abs(distanceX) > Math.abs(distanceY)) {
                    Logger.debug("change progress first");
                    gestureMode = 1;

                    // Start point and target both begin at the live position, so a release with no
                    // further movement seeks to where playback already is.
                    gestureStartPosition = player.getCurrentPosition();
                    seekTarget = gestureStartPosition;

                    adjustProgress(distanceX);
                } else {
                    Logger.debug("change volume or brightness");
                    if (e1.getRawX() > screenWidth / 2) {
                        Logger.debug("change volume first");
                        gestureMode = 2;

                        // Volume is read once per gesture; adjustVolume adds the accumulated
                        // distance to this snapshot instead of to the changing stream volume.
                        initialVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);

                        adjustVolume(distanceY);
                    } else {
                        Logger.debug("change brightness first");
                        gestureMode = 3;
                        adjustBrightness(distanceY);
                    }
                }
            } else {
                // Later events of the same touch keep the mode chosen above.
                switch (gestureMode) {
                    case 1:
                        Logger.debug("change progress");
                        adjustProgress(distanceX);
                        break;
                    case 2:
                        Logger.debug("change volume");
                        adjustVolume(distanceY);
                        break;
                    case 3:
                        Logger.debug("change brightness");
                        adjustBrightness(distanceY);
                        break;
                }
            }
            return true;
        }

        @Override
        public boolean onDoubleTap(MotionEvent e) {
            // 双击暂停或播放
            player.setPlayWhenReady(!player.isPlaying());
            return true;
        }

        @Override
        public boolean onSingleTapConfirmed(MotionEvent e) {
            // 单击显隐控制区
            if (relateContainer.getVisibility() == View.VISIBLE) {
                // With the related list open, a tap only slides the list out and hides it when the
                // animation ends; the control bars are left alone.
                Animation ani = AnimationUtils.loadAnimation(getActivity(), R.anim.activity_right_out);
                ani.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        relateContainer.setVisibility(View.GONE);
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }
                });
                relateContainer.startAnimation(ani);
            } else {
                // Controls are shown only when neither the landscape top bar nor the portrait
                // title is on screen; otherwise the tap hides them. isShown also requires every
                // ancestor to be visible, not just the view itself.
                boolean visible = false;
                if (!landscapeTopBar.isShown() && !portraitTitle.isShown()) {
                    visible = true;
                }
                toggleControls(visible);
            }
            return true;
        }
    };
    /**
     * Built at field initialisation from getActivity() and gestureListener. It only turns raw
     * touches into the scroll, single-tap and double-tap callbacks above.
     */
    private GestureDetector gestureDetector = new GestureDetector(getActivity(), gestureListener);
    /**
     * Both animators are created lazily by animateControls and dropped in onDestroyView, so a new
     * view builds new animators with its own bar heights.
     */
    private ValueAnimator hideAnimator;
    private ValueAnimator showAnimator;
    /**
     * Video size after the per-type halving in onVideoSizeChanged. It stays zero until the first
     * size report, and zero makes updateVideoLayout fall back to MATCH_PARENT.
     */
    private int videoWidth;
    private int videoHeight;
    /**
     * Registered with the player in loadMedia whenever media is prepared. Its callbacks keep
     * buttons, progress, buffering text and layout in step with playback.
     */
    private VideoPlayer.PlaybackListener playerListener = new PlayerEventAdapter() {
        @Override
        public void onError(Exception e) {
            // Any playback error is handed to the presenter to retry with the next source.
            Logger.error("error " + e);
            ((OverviewVideoPresenter) presenter).retryWithNextSource();
        }

        @Override
        public void onVideoSizeChanged(int width, int height) {
            // paramsText shows the raw decoded size, before any halving.
            paramsText.setText(String.format("%sx%s", width, height));
            videoWidth = width;
            videoHeight = height;
            // 部分类型的视频宽或高需要减半
            switch (videoType) {
                // Type 1001 halves the width and type 1002 halves the height before the ratio is
                // computed. For example, 3840x1080 with type 1001 becomes 1920x1080, a ratio of
                // about 1.78.
                case 1001:
                    videoWidth = videoWidth / 2;
                    break;
                case 1002:
                    videoHeight = videoHeight / 2;
                    break;
            }
            // A zero dimension leaves the ratio at 1 rather than dividing by zero.
            float ratio = 1f;
            if (videoHeight != 0 && videoWidth != 0) {
                ratio = (videoWidth * 1f) / videoHeight;
            }
            aspectLayout.setAspectRatio(ratio);
            updateVideoLayout();
            Logger.debug("onVideoSizeChanged");

        }

        @Override
        public void onSourceError(Exception ex) {
            super.onSourceError(ex);
        }

        @Override
        public void onFirstFrame() {
            Logger.debug("onRenderedFirstFrame");
            bufferingText.setBackgroundColor(Color.TRANSPARENT); // 隐藏封面
        }

        @Override
        public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
            // playWhenReady, not the playback state, decides which play/stop pair shows, so a
            // buffering player that will resume shows the stop buttons.
            if (playWhenReady) {
                // 设置暂停或播放状态
                portraitPlayButton.setVisibility(View.INVISIBLE);
                portraitStopButton.setVisibility(View.VISIBLE);

                landscapePlayButton.setVisibility(View.INVISIBLE);
                landscapeStopButton.setVisibility(View.VISIBLE);
            } else {
                // 设置暂停或播放状态
                portraitPlayButton.setVisibility(View.VISIBLE);
                portraitStopButton.setVisibility(View.INVISIBLE);

                landscapePlayButton.setVisibility(View.VISIBLE);
                landscapeStopButton.setVisibility(View.INVISIBLE);
            }
            // Also restarts the progress ticker, which updateProgress schedules for every state
            // except IDLE and ENDED.
            updateProgress();

            if (playbackState == ExoPlayer.STATE_ENDED) {
                // Passes the landscape next button's enabled state, which setNextEnabled controls.
                presenter.onPlayFinished(landscapeNextButton.isEnabled());
                Logger.debug("------------------END-----------------");
            }

            if (playbackState == ExoPlayer.STATE_BUFFERING) {
                Logger.debug("------------------BUFFERING-----------------");
                // Starts the dot animation, which reposts itself every second until READY cancels
                // it.
                bufferingText.setVisibility(View.VISIBLE);
                bufferingText.post(bufferingRunnable);
            }
            if (playbackState == ExoPlayer.STATE_IDLE) {
                Logger.debug("---------------IDLE---------------");
            }
            if (playbackState == ExoPlayer.STATE_READY) {
                bufferingText.setVisibility(View.INVISIBLE);
                cancelBufferingUpdate();
                // Restarting the index makes the next buffering period begin with the blank dot
                // string.
                dotIndex = 0;
                Logger.debug("-----------------READY------------------");
                loadErrorText.setVisibility(View.GONE);
                loadingLayout.setVisibility(View.GONE);

                // Reaching READY starts the five-second bar auto-hide and lets showVrHint decide
                // whether to show the hint.
                scheduleAutoHide();
                showVrHint();
            }
        }

        @Override
        public void onPlaybackCompleted() {
            updateProgress();
        }
    };
    /**
     * Calls updateProgress, which reposts this same Runnable. A single post therefore keeps a
     * progress tick running until cancelProgressUpdate, or an IDLE or ENDED state, stops it.
     */
    private Runnable hideControlsRunnable = new Runnable() {
        @Override
        public void run() {
            updateProgress();
        }
    };
    /**
     * Posted by scheduleAutoHide with a five-second delay; it hides the control bars through
     * toggleControls(false).
     */
    private Runnable hideBarsRunnable = new Runnable() {
        @Override
        public void run() {
            toggleControls(false);
        }
    };
    /**
     * Four strings of equal width are cycled by updateBufferingText, so the text keeps its length
     * while the dots change.
     */
    private String[] bufferingDots = new String[]{"   ", ".  ", ".. ", "..."};
    /**
     * Advanced on each buffering tick and reset to 0 when the player reaches READY.
     */
    private int dotIndex = 0;
    private Runnable bufferingRunnable = new Runnable() {
        @Override
        public void run() {
            updateBufferingText();
        }
    };

    /**
     * Posted with an eight-second delay when the hint appears, and re-posted with four seconds
     * when the controls are shown again.
     */
    private Runnable hideVrHintRunnable = new Runnable() {
        @Override
        public void run() {
            vrGlassHintLayout.setVisibility(View.GONE);
        }
    };
    /**
     * Set by updatePaused. It picks the view height in updateVideoLayout and whether showVrHint
     * may show the hint.
     */
    private boolean landscape = false;
    /**
     * Set in onViewCreated. updatePaused does nothing until then, because the views it touches are
     * not bound before onCreateView.
     */
    private boolean viewCreated = false;
    private TextView portraitTitle;
    private ImageView portraitFullScreenButton;
    private ImageView portraitStopButton;
    private ImageView portraitPlayButton;
    private CustomSeekBar portraitSeekBar;
    private TextView portraitCurrentText;
    private TextView portraitTotalText;
    private RelativeLayout portraitBottomBar;
    private LinearLayout landscapeTopBar;
    private ImageView landscapeBackButton;
    private TextView landscapeTitle;
    private SimpleDraweeView landscapeTag;
    private TextView landscapeSource;
    private ImageView landscapeCollectButton;
    private ImageView landscapeListButton;
    private RelativeLayout landscapeBottomBar;
    private ImageView landscapePlayButton;
    private ImageView landscapeStopButton;
    private ImageView landscapeNextButton;
    private TextView landscapeCurrentText;
    private TextView landscapeTotalText;
    private ImageView landscapeFullScreenButton;
    private TextView bufferingText;
    private TextView playErrorText;
    private TextView loadErrorText;
    private FrameLayout loadingLayout;

    /**
     * Rounds milliseconds to the nearest second, treating negatives as zero. It prints mm:ss below
     * an hour and h:mm:ss from an hour up. For example, 3,725,400 ms becomes 3,725 s and prints
     * 1:02:05, and 59,600 ms rounds up to 60 s and prints 01:00. The fixed locale keeps the digits
     * the same whatever the device locale.
     */
    private String formatTime(long time) {
        if (time <= 0) {
            time = 0;
        }
        time += 500;
        time /= 1000;
        long sec = time % 60;
        long min = (time / 60) % 60;
        long hour = time / 3600;
        if (hour > 0) {
            return String.format(Locale.CHINA, "%d:%02d:%02d", hour, min, sec);
        } else {
            return String.format(Locale.CHINA, "%02d:%02d", min, sec);
        }
    }

    /**
     * Turns the accumulated horizontal scroll into a seek target relative to gestureStartPosition.
     * distanceX is the previous finger x minus the current one, so dragging right gives a negative
     * accumulator and a later position. A drag of one screen width moves a tenth of the duration.
     * For example, with screenWidth 1080, duration 600,000 ms and accumulator -1,080, delta is
     * -60,000 and the target is the start plus 60 s, clamped to the range 0 to duration.
     */
    private void adjustProgress(float distanceX) {
        Logger.debug("set progress: distanceX = " + distanceX);
        long current = gestureStartPosition;
        Logger.debug("set progress: current = " + current);

        long duration = player.getDuration();
        // Since current is fixed for the whole gesture, one branch applies throughout. At position
        // 0, distance is only added once it or the accumulator is negative, so backward drags are
        // dropped. At the end only forward-pointing, positive values are added. A position outside
        // 0 to duration accumulates nothing.
        if (current < duration && current > 0) {
            gestureAccumulator += distanceX;
        } else if (current == 0) {
            if (gestureAccumulator < 0) {
                gestureAccumulator += distanceX;
            } else if (distanceX < 0) {
                gestureAccumulator += distanceX;
            }
        } else if (current == duration) {
            if (gestureAccumulator > 0) {
                gestureAccumulator += distanceX;
            } else if (distanceX > 0) {
                gestureAccumulator += distanceX;
            }
        }

        // The division is done in float before the int cast, so widths below a tenth of the
        // duration still yield a delta in milliseconds.
        int delta = (int) ((gestureAccumulator / (screenWidth * 10)) * duration);
        Logger.debug("set progress: delta = " + delta);
        long progress = Math.min(Math.max(current - delta, 0), duration);
        Logger.debug("set progress: progress = " + progress);
        seekTarget = progress;
    }

    /**
     * Attaches an empty arguments Bundle; nothing in this class reads arguments.
     */
    public static VideoOverviewFragment newInstance() {
        Bundle arguments = new Bundle();
        VideoOverviewFragment fragment = new VideoOverviewFragment();
        fragment.setArguments(arguments);
        return fragment;
    }

    /**
     * Wires the controls. It runs at the end of bindViews, so every view field is already set, and
     * it also creates orientationListener, which onResume enables.
     */
    private void bindListeners() {
        surfaceContainer.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // The detector sees each event first so it can track the gesture, but DOWN and UP
                // are then claimed here whatever it returns. Returning true on DOWN keeps the
                // later MOVE and UP events coming to this view.
                boolean result = gestureDetector.onTouchEvent(event);

                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    gestureMode = -1;
                    gestureStarted = true;
                    return true;
                } else if (event.getAction() == MotionEvent.ACTION_UP) {
                    // Only a progress gesture seeks on release; volume and brightness are applied
                    // while dragging.
                    if (gestureMode == 1) {
                        // 松手后移动播放器进度条
                        player.seekTo(seekTarget);
                    }
                    return true;
                }
                return result;
            }
        });
        loadingLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Makes the same choice as a single tap on the surface, except that only the title
                // bar is toggled through setTopBarVisible, without animation or auto-hide.
                if (relateContainer.getVisibility() == View.VISIBLE) {
                    Animation ani = AnimationUtils.loadAnimation(v.getContext(), R.anim.activity_right_out);
                    ani.setAnimationListener(new Animation.AnimationListener() {
                        @Override
                        public void onAnimationStart(Animation animation) {

                        }

                        @Override
                        public void onAnimationEnd(Animation animation) {
                            relateContainer.setVisibility(View.GONE);
                        }

                        @Override
                        public void onAnimationRepeat(Animation animation) {

                        }
                    });
                    relateContainer.startAnimation(ani);
                } else {
                    boolean visible = false;
                    if (landscapeTopBar.getVisibility() != View.VISIBLE && portraitTitle.getVisibility() != View.VISIBLE) {
                        visible = true;
                    }
                    setTopBarVisible(visible);
                }
            }
        });
        playErrorText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Resets the player, then asks the presenter to open the section again, which
                // starts loading anew.
                player.reset();
                presenter.openSection();
            }
        });
        portraitPlayButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sets play first and then rewinds to 0 if playback had ended, so the button
                // restarts a finished video.
                player.setPlayWhenReady(true);
                if (player.getPlaybackState() == ExoPlayer.STATE_ENDED) {
                    player.seekTo(0);
                }
            }
        });
        portraitStopButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                player.setPlayWhenReady(false);
            }
        });
        portraitSeekBar.setOnProgressChangedListener(new CustomSeekBar.OnProgressChangedListener() {
            @Override
            public void onProgressChanged(int progress) {
                if (player.isReady()) {
                    long duration = player.getDuration();
                    // The compound assignment with a float converts the product back to long. For
                    // example, with max 1000, progress 250 and a 200,000 ms duration, the seek
                    // goes to 50,000 ms. Nothing happens until the player reports ready.
                    duration *= progress * 1f / portraitSeekBar.getMax();
                    portraitCurrentText.setText(formatTime(duration));
                    player.seekTo(duration);
                }
            }

            @Override
            public void onTrackingStop() {
                // Once dragging stops, the ticker and the five-second auto-hide restart. Both were
                // cancelled at tracking start so they neither move the bar nor hide it mid-drag.
                updateProgress();
                scheduleAutoHide();
            }

            @Override
            public void onTrackingStart() {
                cancelAutoHide();
                cancelProgressUpdate();
            }
        });
        portraitFullScreenButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing autoRotateLandscape holds the forced landscape until the orientation
                // listener sees the device in a landscape band and requests SENSOR again.
                autoRotateLandscape = false;
                getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
            }
        });
        landscapeBackButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing autoRotatePortrait holds portrait while the device stays sideways;
                // reaching a portrait band sets the flag back and releases rotation.
                autoRotatePortrait = false;
                getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            }
        });
        landscapeCollectButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes the current selected state. The button itself only changes when the
                // presenter calls updateFavoriteState.
                presenter.toggleFavorite(landscapeCollectButton.isSelected());
            }
        });
        landscapeListButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The bars are hidden first, so the related list slides in over the video alone.
                toggleControls(false);
                relateContainer.setVisibility(View.VISIBLE);
                Animation ani = AnimationUtils.loadAnimation(v.getContext(), R.anim.activity_right_in);
                relateContainer.startAnimation(ani);
            }
        });
        landscapePlayButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                player.setPlayWhenReady(true);
                if (player.getPlaybackState() == ExoPlayer.STATE_ENDED) {
                    player.seekTo(0);
                }
            }
        });
        landscapeStopButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                player.setPlayWhenReady(false);
            }
        });
        landscapeNextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                presenter.playNext();
            }
        });
        landscapeFullScreenButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Behaves like the back button: it forces portrait and holds it until the device
                // reaches a portrait band.
                autoRotatePortrait = false;
                getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            }
        });
        landscapeSeekBar.setOnProgressChangedListener(new CustomSeekBar.OnProgressChangedListener() {
            @Override
            public void onProgressChanged(int progress) {
                if (player.isReady()) {
                    long duration = player.getDuration();
                    // Mirrors the portrait seek bar, scaled by the landscape bar's own max.
                    duration *= progress * 1f / landscapeSeekBar.getMax();
                    landscapeCurrentText.setText(formatTime(duration));
                    player.seekTo(duration);
                }
            }

            @Override
            public void onTrackingStop() {
                updateProgress();
                scheduleAutoHide();
            }

            @Override
            public void onTrackingStart() {
                cancelAutoHide();
                cancelProgressUpdate();
            }
        });
        vrButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The access stack is captured before VrNavigator.launchVr is called with this
                // fragment.
                AccessStack.captureStack();
                VrNavigator.launchVr(VideoOverviewFragment.this, 0, 0);
            }
        });
        orientationListener = new OrientationEventListener(getContext()) {
            @Override
            public void onOrientationChanged(int orientation) {
                // ORIENTATION_UNKNOWN is reported when the device lies flat; it leaves both flags
                // as they are.
                if (orientation == OrientationEventListener.ORIENTATION_UNKNOWN) {
                    return;
                }
                // Angles run from 0 to 359 degrees. Only four 40-degree bands around 0, 90, 180
                // and 270 act, and angles between bands change nothing. For example, after the
                // full-screen button clears autoRotateLandscape, a phone held upright keeps
                // hitting the portrait band and stays landscape. Once it is turned to about 90
                // degrees, autoRotateLandscape becomes true, and with autoRotatePortrait also
                // true, SCREEN_ORIENTATION_SENSOR is requested.
                if ((orientation > 340 || orientation < 20)) {
                    autoRotatePortrait = true;
                    if (autoRotateLandscape) {
                        getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
                    }

                } else if (orientation > 70 && orientation < 110) {
                    autoRotateLandscape = true;
                    if (autoRotatePortrait) {
                        getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
                    }
                } else if (orientation > 160 && orientation < 200) {
                    autoRotatePortrait = true;
                    if (autoRotateLandscape) {
                        getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
                    }
                } else if (orientation > 250 && orientation < 290) {
                    autoRotateLandscape = true;
                    if (autoRotatePortrait) {
                        getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
                    }
                }
            }
        };
        closeHintText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                vrGlassHintLayout.setVisibility(View.GONE);
            }
        });
        goToMarketText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_VIEW);
                intent.setData(Uri.parse("https://item.taobao.com/item.htm?id=000000000000"));
                // Checks that some activity can handle the VIEW intent before starting it, since
                // startActivity with no handler throws. Otherwise a toast asks the user to install
                // a suitable app.
                PackageManager manager = v.getContext().getPackageManager();
                List<ResolveInfo> infoList = manager.queryIntentActivities(intent, 0);
                if (infoList != null && !infoList.isEmpty()) {
                    startActivity(intent);
                } else {
                    ToastUtil.show("请安装淘宝客户端或浏览器");
                }
            }
        });
    }

    /**
     * Bar heights are read once here, and because the animator is cached, later runs reuse these
     * values. The value runs from 0 to 1 over 350 ms linearly, sliding the bottom bar down and the
     * top bar up by their own heights. Both bars become INVISIBLE only at the end, so they stay
     * drawn while moving.
     */
    private ValueAnimator createHideAnimator() {
        final int bottomHeight = landscapeBottomBar.getBottom() - landscapeBottomBar.getTop();
        final int topHeight = landscapeTopBar.getHeight();
        ValueAnimator animator = ObjectAnimator.ofFloat(0f, (float) 1);
        animator.setInterpolator(new LinearInterpolator());
        animator.setDuration(350);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float fraction = (float) animation.getAnimatedValue();
                landscapeBottomBar.setTranslationY(fraction * bottomHeight);
                landscapeTopBar.setTranslationY(fraction * topHeight * -1);
                // The VR hint follows the bottom bar by the same offset only while both are
                // visible.
                if (vrGlassHintLayout.getVisibility() == View.VISIBLE && landscapeBottomBar.getVisibility() == View.VISIBLE) {
                    vrGlassHintLayout.setTranslationY(fraction * bottomHeight);
                }
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                landscapeBottomBar.setVisibility(View.INVISIBLE);
                landscapeTopBar.setVisibility(View.INVISIBLE);
            }
        });
        return animator;
    }

    /**
     * Reverse of the hide animator: the value runs from 1 to 0, bringing both bars back to
     * translation 0. They are made VISIBLE in onAnimationStart, so the slide-in is drawn from the
     * first frame.
     */
    private ValueAnimator createShowAnimator() {
        final int bottomHeight = landscapeBottomBar.getBottom() - landscapeBottomBar.getTop();
        final int topHeight = landscapeTopBar.getHeight();
        ValueAnimator animator = ObjectAnimator.ofFloat((float) 1, 0f);
        animator.setInterpolator(new LinearInterpolator());
        animator.setDuration(350);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float fraction = (float) animation.getAnimatedValue();
                landscapeBottomBar.setTranslationY(fraction * bottomHeight);
                landscapeTopBar.setTranslationY(fraction * topHeight * -1);
                // Unlike hiding, the hint is moved whenever it is visible, whatever the bottom
                // bar's state.
                if (vrGlassHintLayout.getVisibility() == View.VISIBLE) {
                    vrGlassHintLayout.setTranslationY(fraction * bottomHeight);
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
                landscapeBottomBar.setVisibility(View.VISIBLE);
                landscapeTopBar.setVisibility(View.VISIBLE);
            }
        });
        return animator;
    }

    /**
     * Sizes the surface for the current orientation. With no known video size, both dimensions
     * become MATCH_PARENT. Otherwise the video aspect is compared with the view aspect, where the
     * view height is the scaled 405 in portrait or the screen height in landscape.
     */
    private void updateVideoLayout() {
        if (videoHeight == 0 || videoWidth == 0) {
            ViewGroup.LayoutParams params = surfaceView.getLayoutParams();
            params.height = FrameLayout.LayoutParams.MATCH_PARENT;
            params.width = FrameLayout.LayoutParams.MATCH_PARENT;
        } else {
            float videoScale = (videoWidth * 1f) / videoHeight;
            int viewHeight;
            if (!landscape) {
                viewHeight = AutoUtils.getPercentHeightSize(405);
            } else {
                viewHeight = DeviceUtils.getScreenHeight();
            }
            int viewWidth = DeviceUtils.getScreenWidth();
            float viewScale = (viewWidth * 1f) / viewHeight;

            Logger.debug("type:" + videoType);
            Logger.debug(String.format("params: viewHeight:%s viewWidth:%s videoHeight:%s videoWidth:%s", viewHeight, viewWidth, videoHeight, videoWidth));
            ViewGroup.LayoutParams params = surfaceView.getLayoutParams();
            switch (videoType) {
                case 1001:
                case 1007:
                    // Types 1001 and 1007 get a surface twice the fitted width, and the height is
                    // left as it was. For example, a 1920x1080 video (scale 1.78) in a 1080x810
                    // view (scale 1.33) gets width 2160. A 1440x1080 video (scale 1.33) in a
                    // 1920x1080 view gets about 1080 x 1.33 x 2 = 2880.
                    if (videoScale > viewScale) {
                        params.width = viewWidth * 2;
                    } else {
                        params.width = (int) (viewHeight * videoScale * 2);
                    }
                    break;
                case 1002:
                case 1006:
                    // Types 1002 and 1006 double the fitted height instead. For example, a video
                    // of scale 2.0 in a 1080x810 view gets height 1080 / 2 x 2 = 1080.
                    if (videoScale > viewScale) {
                        params.height = (int) ((viewWidth * 1f / videoScale) * 2);
                    } else {
                        params.height = viewHeight * 2;
                    }
                    break;
                // Any other type fills the container, and aspectLayout keeps the ratio set in
                // onVideoSizeChanged.
                default:
                    params.height = FrameLayout.LayoutParams.MATCH_PARENT;
                    params.width = FrameLayout.LayoutParams.MATCH_PARENT;
            }
            surfaceView.setLayoutParams(params);
        }
    }

    /**
     * Zeroes the texts and positions of both bar sets. loadMedia calls it when switching to
     * different media, so the old times do not show while the new media loads.
     */
    private void resetProgress() {
        landscapeCurrentText.setText(formatTime(0));
        landscapeTotalText.setText(formatTime(0));
        portraitCurrentText.setText(formatTime(0));
        portraitTotalText.setText(formatTime(0));
        landscapeSeekBar.setCurrent(0);
        portraitSeekBar.setCurrent(0);
    }

    /**
     * Copies duration, position and buffered position into both bar sets, passing the seek bars
     * thousandths of the duration, then reschedules itself as the progress ticker.
     */
    private void updateProgress() {
        long duration = player.getDuration();
        long current = player.getCurrentPosition();
        long buffered = player.getBufferedPosition();
        portraitTotalText.setText(formatTime(duration));
        portraitCurrentText.setText(formatTime(current));
        portraitSeekBar.setCurrent((int) (current * 1000f / duration));
        portraitSeekBar.setSecondly((int) (buffered * 1000f / duration));

        landscapeTotalText.setText(formatTime(duration));
        landscapeCurrentText.setText(formatTime(current));
        landscapeSeekBar.setCurrent((int) (current * 1000f / duration));
        landscapeSeekBar.setSecondly((int) (buffered * 1000f / duration));

        // Any pending tick is removed first, so repeated calls never leave two ticks queued.
        cancelProgressUpdate();
        int playbackState = player.getPlaybackState();
        if (!(playbackState == ExoPlayer.STATE_IDLE || playbackState == ExoPlayer.STATE_ENDED)) {
            long delayMs;
            // While actually playing, the next tick lines up with the next whole second of
            // position, and if that is less than 200 ms away a further second is added. For
            // example, at 3,850 ms the delay is 150, raised to 1,150, and at 3,200 ms it is 800.
            // In other states it ticks every second.
            if (player.isPlaying() && playbackState == ExoPlayer.STATE_READY) {
                delayMs = 1000 - (current % 1000);
                if (delayMs < 200) {
                    delayMs += 1000;
                }
            } else {
                delayMs = 1000;
            }
            surfaceView.postDelayed(hideControlsRunnable, delayMs);
        }

    }

    private void updateBufferingText() {
        // Cycles four dot strings. The media title line is added only once setVideoType has
        // supplied one.
        String dots = bufferingDots[dotIndex % 4];
        // dotIndex modulo 4 picks the dot string; for example, index 6 gives the two-dot string.
        String text = "视频缓冲中" + dots;
        if (mediaTitle != null) {
            text += String.format("\n您正在观看%s视频，使用VR眼镜体验更佳哦！", mediaTitle);
        }
        bufferingText.setText(text);
        dotIndex++;
        // Reposts itself every second, so one post keeps the animation running until
        // cancelBufferingUpdate removes it on READY.
        bufferingText.postDelayed(bufferingRunnable, 1000);
    }

    /**
     * Acts only when debug mode is enabled. In portrait the hint is hidden. In landscape it is
     * shown only when neither the loading layout nor the load error is visible, and only when the
     * day-of-year value from the "DDD" pattern differs from the one stored in preferences, which
     * limits it to once per day-of-year value.
     */
    private void showVrHint() {
        if (DebugManager.getInstance(getActivity()).getDebugEnabled()) {
            if (!landscape) {
                vrGlassHintLayout.setVisibility(View.GONE);
            } else if (loadingLayout.getVisibility() != View.VISIBLE && loadErrorText.getVisibility() != View.VISIBLE) {
                int lastDay = PrefsUtil.getInt(getContext(), "day_last_vr_glass_market_hint", 0);
                SimpleDateFormat formatter = new SimpleDateFormat("DDD", Locale.getDefault());
                int current = Integer.parseInt(formatter.format(new Date(System.currentTimeMillis())));
                if (current != lastDay) {
                    vrGlassHintLayout.setVisibility(View.VISIBLE);
                    PrefsUtil.putInt(getContext(), "day_last_vr_glass_market_hint", current);
                    vrGlassHintLayout.setTranslationY(0);
                    // With the bottom bar hidden, the hint starts offset downward by the scaled 99
                    // units instead of at 0.
                    if (landscapeBottomBar.getVisibility() != View.VISIBLE) {
                        vrGlassHintLayout.setTranslationY(AutoUtils.getPercentHeightSize(99));
                    }
                    scheduleVrHintAutoHide();
                }
            }
        }
    }

    /**
     * Replaces any pending hide with one eight seconds away; it does nothing when the hint is not
     * visible.
     */
    private void scheduleVrHintAutoHide() {
        if (vrGlassHintLayout.getVisibility() == View.VISIBLE) {
            vrGlassHintLayout.removeCallbacks(hideVrHintRunnable);
            vrGlassHintLayout.postDelayed(hideVrHintRunnable, 8000);
        }
    }

    /**
     * Four-second variant used when the controls are shown again, so a visible hint leaves sooner.
     */
    private void rescheduleVrHintAutoHide() {
        if (vrGlassHintLayout.getVisibility() == View.VISIBLE) {
            vrGlassHintLayout.removeCallbacks(hideVrHintRunnable);
            vrGlassHintLayout.postDelayed(hideVrHintRunnable, 4000);
        }
    }

    /**
     * Cancels first so the five seconds count from the latest call, leaving at most one hide
     * pending.
     */
    private void scheduleAutoHide() {
        cancelAutoHide();
        surfaceView.postDelayed(hideBarsRunnable, 5000);
    }

    private void cancelAutoHide() {
        surfaceView.removeCallbacks(hideBarsRunnable);
    }

    private void cancelProgressUpdate() {
        surfaceView.removeCallbacks(hideControlsRunnable);
    }

    private void cancelBufferingUpdate() {
        bufferingText.removeCallbacks(bufferingRunnable);
    }

    /**
     * Changes brightness by a fixed step of 10 per scroll event whose vertical movement is beyond
     * half a pixel, whatever the movement's size. Upward movement gives a positive distanceY and
     * brightens. Events within plus or minus 0.5 are ignored, so a very slow drag may not change
     * brightness at all.
     */
    private void adjustBrightness(float distanceY) {
        if (distanceY > 0.5) {
            changeBrightness(10);
        }
        if (distanceY < -0.5) {
            changeBrightness(-10);
        }
    }

    /**
     * Looks up every view in the inflated layout, shows the params text only when the
     * show_video_params preference is set, tints the loading spinner white, and finishes by
     * binding the listeners.
     */
    private void bindViews(View view) {
        paramsText = (TextView) view.findViewById(R.id.tv_video_params);
        if (PrefsUtil.getBoolean(getActivity(), "show_video_params", false)) {
            paramsText.setVisibility(View.VISIBLE);
        }
        surfaceContainer = (FrameLayout) view.findViewById(R.id.video_surface);

        aspectLayout = (AspectRatioFrameLayout) view.findViewById(R.id.aspect_layout);
        // FIT mode makes aspectLayout keep the ratio from onVideoSizeChanged within its bounds.
        aspectLayout.setResizeMode(AspectRatioFrameLayout.RESIZE_MODE_FIT);

        surfaceView = (SurfaceView) view.findViewById(R.id.surface_view);

        loadingLayout = (FrameLayout) view.findViewById(R.id.fl_loading);
        ProgressBar loadingBar = (ProgressBar) loadingLayout.findViewById(R.id.pb_loading);
        loadingBar.getIndeterminateDrawable().setColorFilter(Color.WHITE, PorterDuff.Mode.MULTIPLY);
        bufferingText = (TextView) view.findViewById(R.id.tv_buffering);

        playErrorText = (TextView) view.findViewById(R.id.tv_play_error);
        loadErrorText = (TextView) view.findViewById(R.id.tv_loadVideoError);

        /*竖屏顶部控制区*/
        portraitTitle = (TextView) view.findViewById(R.id.title_portrait);

        /*竖屏底部控制区*/
        portraitBottomBar = (RelativeLayout) view.findViewById(R.id.rl_bottom_bar_portrait);
        portraitPlayButton = (ImageView) portraitBottomBar.findViewById(R.id.iv_play_portrait);
        portraitStopButton = (ImageView) portraitBottomBar.findViewById(R.id.iv_stop_portrait);

        portraitSeekBar = (CustomSeekBar) portraitBottomBar.findViewById(R.id.csb_video_portrait);
        portraitCurrentText = (TextView) portraitBottomBar.findViewById(R.id.tv_duration_current_portrait);
        portraitTotalText = (TextView) portraitBottomBar.findViewById(R.id.tv_duration_total_portrait);
        portraitFullScreenButton = (ImageView) portraitBottomBar.findViewById(R.id.iv_full_screen_portrait);

        /*横屏顶部控制区*/
        landscapeTopBar = (LinearLayout) view.findViewById(R.id.ll_top_bar_landscape);
        landscapeBackButton = (ImageView) landscapeTopBar.findViewById(R.id.back_landscape);
        landscapeTitle = (TextView) landscapeTopBar.findViewById(R.id.title_landscape);
        landscapeTag = (SimpleDraweeView) landscapeTopBar.findViewById(R.id.tag_landscape);
        landscapeSource = (TextView) landscapeTopBar.findViewById(R.id.source_landscape);
        landscapeCollectButton = (ImageView) landscapeTopBar.findViewById(R.id.iv_collect_landscape);
        landscapeCollectButton.setVisibility(View.VISIBLE);
        landscapeListButton = (ImageView) landscapeTopBar.findViewById(R.id.iv_list_landscape);
        landscapeListButton.setVisibility(View.VISIBLE);

        /*横屏底部控制区*/
        landscapeBottomBar = (RelativeLayout) view.findViewById(R.id.rl_bottom_bar_landscape);
        landscapePlayButton = (ImageView) landscapeBottomBar.findViewById(R.id.iv_play_landscape);
        landscapeStopButton = (ImageView) landscapeBottomBar.findViewById(R.id.iv_stop_landscape);
        landscapeNextButton = (ImageView) landscapeBottomBar.findViewById(R.id.iv_next_landscape);
        landscapeSeekBar = (CustomSeekBar) landscapeBottomBar.findViewById(R.id.csb_video_landscape);
        landscapeCurrentText = (TextView) landscapeBottomBar.findViewById(R.id.tv_duration_current_landscape);
        landscapeTotalText = (TextView) landscapeBottomBar.findViewById(R.id.tv_duration_total_landscape);
        landscapeFullScreenButton = (ImageView) landscapeBottomBar.findViewById(R.id.iv_full_screen_landscape);

        vrButton = (ImageView) view.findViewById(R.id.iv_vr_landscape);
        vrButton.setVisibility(View.VISIBLE);

        relateContainer = (FrameLayout) view.findViewById(R.id.fl_relate_container);

        vrGlassHintLayout = (LinearLayout) view.findViewById(R.id.layout_vr_glass_market_hint);
        goToMarketText = (TextView) vrGlassHintLayout.findViewById(R.id.tv_goto_market);
        closeHintText = (TextView) vrGlassHintLayout.findViewById(R.id.tv_close_hint);
        bindListeners();
    }

    /**
     * Takes one of three paths. When the player is not ready, it is released and set up afresh
     * with surface, listener and media. When it holds different media, progress is reset, the
     * buffering text's black background covers the old frame until onFirstFrame clears it, and the
     * new media is prepared. For the same media it only seeks if the position differs from
     * mediaStartTime by more than a second; for example, 12,400 against 12,000 is left alone. A
     * null videoInfo does nothing.
     */
    private void loadMedia(FullVideo videoInfo, long mediaStartTime, boolean mediaPlayWhenReady) {
        boolean isPlayerReady = player.isReady();
        if (videoInfo != null) {
            videoType = videoInfo.getVideoType();
            if (!isPlayerReady) {
                Logger.debug("loadModule player");
                player.release();
                player.setSurfaceView(surfaceView);
                player.setListener(playerListener);
                player.prepare(videoInfo);
                player.seekToPart(mediaStartTime, true);
            } else if (!videoInfo.equals(player.getVideoInfo())) {
                Logger.debug("change media uri");
                resetProgress();

                bufferingText.setBackgroundColor(Color.BLACK);
                player.pause();
                player.setSurfaceView(surfaceView);
                player.setListener(playerListener);
                player.prepare(videoInfo);
                player.seekToPart(mediaStartTime, true);
            } else {
                Logger.debug("current media uri");
                long current = player.getCurrentPosition();
                if (Math.abs(current - mediaStartTime) > 1000) {
                    Logger.debug("current " + current + " start " + mediaStartTime);
                    player.seekTo(mediaStartTime);
                }
            }
            // Applied after every path, so the caller's play or pause request wins over whatever
            // state prepare left.
            player.setPlayWhenReady(mediaPlayWhenReady);
        }
    }

    /**
     * Starts from the window brightness scaled by AlphaController.maxAlpha, or from the system
     * brightness when the window reports -1. It then adds delta and clamps the result to the range
     * 1 to maxAlpha before applying it.
     */
    public void changeBrightness(int delta) {
        Logger.debug("set brightness: delta = " + delta);
        float wb = BrightnessUtils.getWindowBrightness(getActivity());
        Logger.debug("activity brightness: " + wb);
        int current;
        if (wb == -1) {
            current = BrightnessUtils.getBrightness(getActivity());
            Logger.debug("system brightness: " + current);
        } else {
            current = (int) (wb * AlphaController.maxAlpha);
        }
        int screenBrightness = Math.max(current + delta, 1);
        screenBrightness = screenBrightness > AlphaController.maxAlpha ? AlphaController.maxAlpha : screenBrightness;
        Logger.debug("set brightness: screenBrightness = " + screenBrightness);
        BrightnessUtils.setBrightness(getActivity(), screenBrightness);
    }

    /**
     * Maps the accumulated vertical scroll onto the stream range, so dragging up by half the view
     * height moves through the whole range. For example, with viewHeight 810, maxVolume 15 and
     * accumulator 54, delta is 54 / 405 x 15 = 2, and the volume becomes initialVolume + 2,
     * clamped to the range 0 to maxVolume.
     */
    private void adjustVolume(float distanceY) {
        Logger.debug("set volume: distanceY = " + distanceY);
        int current = initialVolume;
        Logger.debug("set volume: current = " + current);
        // Mirrors adjustProgress. At volume 0, distance is only added once it or the accumulator
        // is positive, meaning upward. At the maximum it is only added once it or the accumulator
        // is negative.
        if (current < maxVolume && current > 0) {
            gestureAccumulator += distanceY;
        } else if (current == 0) {
            if (gestureAccumulator > 0) {
                gestureAccumulator += distanceY;
            } else if (distanceY > 0) {
                gestureAccumulator += distanceY;
            }
        } else if (current == maxVolume) {
            if (gestureAccumulator < 0) {
                gestureAccumulator += distanceY;
            } else if (distanceY < 0) {
                gestureAccumulator += distanceY;
            }
        }


        // viewHeight / 2 is integer division, done before the float division.
        int delta = (int) ((gestureAccumulator / (viewHeight / 2)) * maxVolume);
        Logger.debug("set volume: delta = " + delta);
        int volume = Math.min(Math.max(current + delta, 0), maxVolume);
        Logger.debug("set volume: volume = " + volume);
        // FLAG_PLAY_SOUND plays the feedback tone on each change.
        audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, volume, AudioManager.FLAG_PLAY_SOUND);
    }

    /**
     * Shows or hides the portrait title and bottom bar at once; showing also restarts the
     * five-second auto-hide.
     */
    private void setPortraitControlsVisible(boolean visible) {
        if (visible) {
            portraitTitle.setVisibility(View.VISIBLE);
            portraitBottomBar.setVisibility(View.VISIBLE);

            scheduleAutoHide();
        } else {
            portraitTitle.setVisibility(View.GONE);
            portraitBottomBar.setVisibility(View.GONE);
        }
    }

    /**
     * Slides the landscape bars. Showing also posts an immediate progress tick, since ticks are
     * cancelled while the bars are hidden, restarts auto-hide and shortens the VR hint timer.
     * Hiding stops the ticker.
     */
    private void animateControls(boolean visible) {
        if (visible) {
            if (null == showAnimator) {
                showAnimator = createShowAnimator();
            }
            showAnimator.start();
            surfaceView.post(hideControlsRunnable);
            scheduleAutoHide();
            rescheduleVrHintAutoHide();
        } else {
            if (null == hideAnimator) {
                hideAnimator = createHideAnimator();
            }
            hideAnimator.start();
            cancelProgressUpdate();
        }
    }

    /**
     * When presenter.isPaused() returns true, the landscape bars are animated; otherwise the
     * portrait controls are switched directly.
     */
    private void toggleControls(boolean visible) {
        if (presenter.isPaused()) {
            animateControls(visible);
        } else {
            setPortraitControlsVisible(visible);
        }
    }

    /**
     * Follows the same presenter.isPaused() split as toggleControls, without animation. The
     * landscape bar is reset to translation 0 because the hide animator may have left it offset.
     */
    private void setTopBarVisible(boolean visible) {
        if (presenter.isPaused()) {
            if (visible) {
                landscapeTopBar.setVisibility(View.VISIBLE);
                landscapeTopBar.setTranslationY(0);
            } else {
                landscapeTopBar.setVisibility(View.GONE);
            }
        } else {
            if (visible) {
                portraitTitle.setVisibility(View.VISIBLE);
            } else {
                portraitTitle.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Views are bound here, before onViewCreated sets viewCreated.
        View layout = inflater.inflate(R.layout.fragment_video_overview, container, false);
        bindViews(layout);
        return layout;
    }

    /**
     * A null uri hides the badge view; otherwise the badge is shown and loaded through
     * ImageLoader.
     */
    @Override
    public void setBadgeUri(Uri uri) {
        if (uri != null) {
            landscapeTag.setVisibility(View.VISIBLE);
            ImageLoader.setUri(landscapeTag, uri);
        } else {
            landscapeTag.setVisibility(View.GONE);
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        viewCreated = true;
    }

    /**
     * Loads the media, then refreshes progress at once, which also starts the progress ticker.
     */
    @Override
    public void playVideo(FullVideo videoInfo, long mediaStartTime, boolean mediaPlayWhenReady) {
        loadMedia(videoInfo, mediaStartTime, mediaPlayWhenReady);
        updateProgress();
    }

    @Override
    public void onResult(DetailContract.DetailPresenter presenter) {
        this.presenter = presenter;
    }

    /**
     * For show types other than 105 and 101, the list button is enabled and the related list is
     * set up. The first call adds a RelateVideoFragment with a new RelatePresenter to the relate
     * container, and later calls rebind that presenter to the new show and model. Types 105 and
     * 101 disable the list button.
     */
    @Override
    public void showVideo(Show show, OverviewVideoModel model) {
        if ((show.getType() != 105) && (show.getType() != 101)) {
            landscapeListButton.setEnabled(true);
            if (g().findFragmentById(R.id.fl_relate_container) == null) {
                RelateVideoFragment fragment = RelateVideoFragment.newInstance();
                relatePresenter = new RelatePresenter(fragment, show, model);
                g().beginTransaction()
                        .add(R.id.fl_relate_container, fragment)
                        .commit();
            } else {
                relatePresenter.bindTrack(show, model);
            }

        } else {
            landscapeListButton.setEnabled(false);
        }
    }

    /**
     * Replaces the loading and buffering indicators with the error message, removes any click
     * action from it and resets the player.
     */
    @Override
    public void showError(Throwable e) {
        bufferingText.setVisibility(View.GONE);
        loadingLayout.setVisibility(View.GONE);
        loadErrorText.setVisibility(View.VISIBLE);
        loadErrorText.setText(e.getMessage());
        loadErrorText.setOnClickListener(null);
        player.reset();
    }

    /**
     * The null check allows calls before bindViews. When collecting is unavailable, the button is
     * disabled but keeps its selected state.
     */
    @Override
    public void updateFavoriteState(boolean collectAvailable, boolean collected) {
        if (landscapeCollectButton != null) {
            if (collectAvailable) {
                landscapeCollectButton.setSelected(collected);
            } else {
                landscapeCollectButton.setEnabled(false);
            }
        }
    }

    /**
     * Only sets playWhenReady to true; no views change.
     */
    @Override
    public void showLoading() {
        player.setPlayWhenReady(true);
    }

    /**
     * Hides the load error and shows the loading layout.
     */
    @Override
    public void hideLoading() {
        loadErrorText.setVisibility(View.GONE);
        loadingLayout.setVisibility(View.VISIBLE);
    }

    /**
     * The playing state is read and stored through presenter.setAutoPlay before the pause call, so
     * it reflects playback as it was just before pausing.
     */
    public void pausePlayer() {
        presenter.setAutoPlay(player.isPlaying());
        player.setPlayWhenReady(false);
    }

    /**
     * Returns the playback position in milliseconds, or 0 when there is no player.
     */
    @Override
    public long getTrackId() {
        return player == null ? 0 : player.getCurrentPosition();
    }

    @Override
    public void setTitle(String title) {
        portraitTitle.setText(title);
        landscapeTitle.setText(title);
    }

    /**
     * Pads the source with two spaces on each side.
     */
    @Override
    public void setSource(String source) {
        landscapeSource.setText("  " + source + "  ");
    }

    /**
     * Stores the title used in the buffering message; until it is set, that message shows only the
     * dots.
     */
    @Override
    public void setVideoType(String title) {
        mediaTitle = title;
    }

    /**
     * Caches the audio manager and maximum music volume for the gestures and obtains the player,
     * all before onCreateView binds the views.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);

        audioManager = (AudioManager) getContext().getSystemService(Service.AUDIO_SERVICE);
        maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        player = VideoPlayer.getInstance(getContext());

    }

    /**
     * Applies an orientation change. It recomputes screenWidth and viewHeight for the swipe
     * gestures, shows one bar set at translation 0 and hides the other, and closes the related
     * list in portrait. It then re-lays out the video, restarts auto-hide and re-checks the VR
     * hint. Before onViewCreated it only logs.
     */
    @Override
    public void updatePaused(boolean isLandscape) {
        if (!viewCreated) {
            Logger.debug("View尚未初始化");
        } else {
            landscape = isLandscape;

            screenWidth = DeviceUtils.getScreenWidth();
            if (landscape) {
                viewHeight = DeviceUtils.getScreenHeight();
                landscapeTopBar.setVisibility(View.VISIBLE);
                landscapeTopBar.setTranslationY(0);
                landscapeBottomBar.setVisibility(View.VISIBLE);
                landscapeBottomBar.setTranslationY(0);
                portraitTitle.setVisibility(View.GONE);
                portraitBottomBar.setVisibility(View.GONE);
            } else {
                viewHeight = AutoUtils.getPercentHeightSize(405);
                landscapeTopBar.setVisibility(View.GONE);
                landscapeBottomBar.setVisibility(View.GONE);
                portraitTitle.setVisibility(View.VISIBLE);
                portraitBottomBar.setVisibility(View.VISIBLE);
                relateContainer.setVisibility(View.GONE);
            }
            updateVideoLayout();
            scheduleAutoHide();
            showVrHint();
        }
    }

    /**
     * The enabled state is read back on STATE_ENDED and passed to presenter.onPlayFinished.
     */
    @Override
    public void setNextEnabled(boolean nextEnabled) {
        landscapeNextButton.setEnabled(nextEnabled);
    }

    /**
     * Asks the presenter to open the section on every resume and enables orientation tracking.
     */
    @Override
    public void onResume() {
        super.onResume();
        presenter.openSection();
        orientationListener.enable();
    }

    /**
     * Notifies the presenter if one is set, records and pauses playback, and disables orientation
     * tracking so no rotation is requested while paused.
     */
    @Override
    public void onPause() {
        super.onPause();
        if (presenter != null) {
            presenter.onPause();
        }
        pausePlayer();
        orientationListener.disable();
    }

    /**
     * Stops the progress ticker and auto-hide. Each animator has its listeners removed before
     * cancel, so cancelling does not run the hide animator's end listener on the old views. Both
     * animators are nulled, so animateControls builds new ones for the next view.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        cancelAutoHide();
        cancelProgressUpdate();
        if (showAnimator != null) {
            showAnimator.removeAllUpdateListeners();
            showAnimator.removeAllListeners();
            showAnimator.cancel();
            showAnimator = null;
        }
        if (hideAnimator != null) {
            hideAnimator.removeAllUpdateListeners();
            hideAnimator.removeAllListeners();
            hideAnimator.cancel();
            hideAnimator = null;
        }
    }

}
