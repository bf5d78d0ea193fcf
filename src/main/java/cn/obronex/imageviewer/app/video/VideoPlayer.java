/*
 * Plays a video made of one or more parts through a single ExoPlayer SimpleExoPlayer, joining the
 * parts into one concatenated source and exposing positions and durations as if they were one
 * timeline. release() builds or rebuilds the player and must run before prepare(). prepare() turns
 * a FullVideo's parts into media sources in one of three ways: from a local m3u8 playlist, from
 * the part list directly, or after an asynchronous HEAD request (loadParts and resolveSuffix) that
 * picks the format first. partDurations, filled by prepare, lets seekToPart, getDuration,
 * getCurrentPosition and getBufferedPosition convert between a global millisecond offset and a
 * part index plus an in-part offset. Player events go to a single PlaybackListener, and the
 * position is saved to the RecordStore whenever a video is replaced or reset.
 */
package cn.obronex.imageviewer.app.video;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.text.TextUtils;
import android.util.SparseLongArray;
import android.view.Surface;
import android.view.SurfaceView;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.Observable;
import io.reactivex.disposables.Disposable;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.ObservableEmitter;

import cn.obronex.api.net.Video;
import cn.obronex.imageviewer.push.Analytics;
import cn.obronex.imageviewer.trackdata.RecordStore;
import cn.obronex.imageviewer.trackdata.RecordStoreImpl;
import cn.obronex.imageviewer.network.HttpClientManager;
import cn.obronex.util.RegexUtil;
import cn.obronex.storage.FileStorage;
import cn.obronex.storage.Logger;

import com.google.android.exoplayer2.trackselection.TrackSelectionArray;
import com.google.android.exoplayer2.ExoPlayerFactory;
import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.PlaybackParameters;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.source.hls.HlsMediaSource;
import com.google.android.exoplayer2.source.ExtractorMediaSource;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.Timeline;

import java.io.File;
import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

public class VideoPlayer {

    /**
     * Null until release() first runs and again after reset(); every public method that touches
     * the player checks it first.
     */
    private SimpleExoPlayer player;
    private final RecordStore progressStore;
    private cn.obronex.api.net.FullVideo videoInfo;
    /**
     * Volatile so the double-checked locking in getInstance never publishes a half-built instance.
     */
    private volatile static VideoPlayer instance;

    private PlaybackListener listener;
    /**
     * Static and shared by every metered data source factory and by the adaptive track selection,
     * so bandwidth estimates carry over across player rebuilds and videos.
     */
    private static final DefaultBandwidthMeter bandwidthMeter = new DefaultBandwidthMeter();
    private PlayerEventHandler eventHandler;
    /**
     * Created in release() on the calling thread's Looper and handed to every media source, which
     * posts its events through it.
     */
    private Handler handler;
    private Context context;
    /**
     * Maps part index to part length in ms; replaced by each prepare and null until the first one.
     */
    private SparseLongArray partDurations;
    /** Bumped whenever prepare adopts a new video, so pending format requests can tell they are stale. */
    private int prepareGeneration;

    /**
     * Keeps only the application context, so the process-wide singleton holds no Activity.
     */
    private VideoPlayer(Context context) {
        this.context = context.getApplicationContext();
        progressStore = new RecordStoreImpl(context);
    }

    /**
     * The context from the first call is the one kept; contexts passed to later calls are ignored.
     */
    public static VideoPlayer getInstance(Context context) {
        if (instance == null) {
            synchronized (VideoPlayer.class) {
                if (instance == null) {
                    instance = new VideoPlayer(context);
                }
            }
        }
        return instance;
    }


    /**
     * Only the manifest-loading factory (forManifest true) gets bandwidthMeter; chunk factories
     * get null. Non-local URIs go through the shared OkHttp client. "file" and "rtmp" count as
     * local and use DefaultDataSourceFactory instead.
     */
    private com.google.android.exoplayer2.upstream.DataSource.Factory createDataSourceFactory(boolean forManifest, boolean isLocal) {
        return isLocal ?
                new DefaultDataSourceFactory(context, "Mozilla/5.0 (iPad; CPU OS 9_1 like Mac OS X) AppleWebKit/601.1.46 (KHTML, like Gecko) Version/9.0 Mobile/13B143 Safari/601.1", forManifest ? bandwidthMeter : null) :
                new com.google.android.exoplayer2.ext.okhttp.OkHttpDataSourceFactory(HttpClientManager.getInstance(context).getClient(), "Mozilla/5.0 (iPad; CPU OS 9_1 like Mac OS X) AppleWebKit/601.1.46 (KHTML, like Gecko) Version/9.0 Mobile/13B143 Safari/601.1", forManifest ? bandwidthMeter : null);
    }

    /**
     * Picks the ExoPlayer source class from the suffix when one is given, otherwise from the URI
     * itself.
     */
    private com.google.android.exoplayer2.source.MediaSource createMediaSource(Uri uri, String suffix) {
        int type;
        if (TextUtils.isEmpty(suffix)) {
            type = com.google.android.exoplayer2.util.Util.inferContentType(uri); //从后缀判断
        } else {
            // resolveSuffix returns the suffix with its leading dot, so ".m3u8" becomes "..m3u8"
            // here; that name still ends in ".m3u8", which the type inference looks at.
            type = com.google.android.exoplayer2.util.Util.inferContentType("." + suffix);
        }
        String scheme = uri.getScheme();
        // Any other scheme, including http and https, is treated as remote and loaded through
        // OkHttp.
        boolean isLocal = "file".equals(scheme) || "rtmp".equalsIgnoreCase(scheme);
        com.google.android.exoplayer2.upstream.DataSource.Factory dataSourceFactory = createDataSourceFactory(true, isLocal);
        com.google.android.exoplayer2.source.MediaSource mediaSource;
        // The cases follow ExoPlayer's content-type constants: 0 DASH, 1 SmoothStreaming, 2 HLS, 3
        // other (progressive files).
        switch (type) {
            case 0:
                // For DASH and SmoothStreaming, the factory built with true (which carries
                // bandwidthMeter) feeds the chunk source and the unmetered one loads the manifest;
                // HLS and progressive sources get only the metered one.
                mediaSource = new com.google.android.exoplayer2.source.dash.DashMediaSource(uri, createDataSourceFactory(false, isLocal),
                        new com.google.android.exoplayer2.source.dash.DefaultDashChunkSource.Factory(dataSourceFactory), handler, eventHandler);
                break;
            case 1:
                mediaSource = new com.google.android.exoplayer2.source.smoothstreaming.SsMediaSource(uri, createDataSourceFactory(false, isLocal),
                        new com.google.android.exoplayer2.source.smoothstreaming.DefaultSsChunkSource.Factory(dataSourceFactory), handler, eventHandler);
                break;
            case 2:
                mediaSource = new HlsMediaSource(uri, dataSourceFactory, handler, eventHandler);
                break;
            case 3:
                mediaSource = new ExtractorMediaSource(uri, dataSourceFactory,
                        new com.google.android.exoplayer2.extractor.DefaultExtractorsFactory(), handler, eventHandler);
                break;
            default:
                // Reached only if inferContentType returns a value outside 0 to 3.
                throw new IllegalStateException("Unsupported type: " + type);
        }
        return mediaSource;
    }

    /**
     * Forwards first-frame and size events and drops them while no PlaybackListener is set.
     */
    private SimpleExoPlayer.VideoListener videoListener = new SimpleExoPlayer.VideoListener() {

        @Override
        public void onRenderedFirstFrame() {
            if (listener != null)
                listener.onFirstFrame();
        }

        @Override
        public void onVideoSizeChanged(int width, int height, int unappliedRotationDegrees, float pixelWidthHeightRatio) {
            if (listener != null)
                listener.onVideoSizeChanged(width, height);
        }
    };

    private Player.EventListener playerListener = new Player.EventListener() {
        @Override
        public void onTracksChanged(TrackGroupArray trackGroups, TrackSelectionArray trackSelections) {

        }

        @Override
        public void onPlaybackParametersChanged(PlaybackParameters playbackParameters) {

        }

        @Override
        public void onTimelineChanged(Timeline timeline, Object manifest) {

        }

        @Override
        public void onRepeatModeChanged(int repeatMode) {

        }

        @Override
        public void onLoadingChanged(boolean isLoading) {
            if (listener != null)
                listener.onLoadingChanged(isLoading);
        }

        // States 1 to 4 (ExoPlayer's idle, buffering, ready, ended) pass through unchanged; any
        // other value reaches the listener as 0.
        @Override
        public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
            if (listener != null) {
                int state = 0;
                switch (playbackState) {
                    case 2:
                        state = 2;
                        break;
                    case 4:
                        state = 4;
                        break;
                    case 3:
                        state = 3;
                        break;
                    case 1:
                        state = 1;
                        break;
                }
                listener.onPlayerStateChanged(playWhenReady, state);
            }
        }

        @Override
        public void onPlayerError(com.google.android.exoplayer2.ExoPlaybackException error) {
            // Any exception while building the report, such as a null cause or a null videoInfo,
            // is swallowed so the listener below is still told.
            try {
                Analytics.reportError(context, error.getCause().toString() + "\n" + videoInfo.toString());
            } catch (Exception ignored) {
            }
            if (listener != null)
                listener.onError(error);
        }

        // Every position discontinuity, including the player moving into the next concatenated
        // part, is forwarded as onPlaybackCompleted.
        @Override
        public void onPositionDiscontinuity() {
            if (listener != null)
                listener.onPlaybackCompleted();
        }
    };

    private ExtractorMediaSource.EventListener sourceListener = new ExtractorMediaSource.EventListener() {
        @Override
        public void onLoadError(IOException error) {
            if (listener != null)
                listener.onSourceError(error);
        }
    };

    /**
     * Finds the stream format from the Content-Type of a HEAD response; it returns ".m3u8" or null
     * and throws IOException if the request fails.
     */
    public String resolveSuffix(String uriString) throws IOException {
        OkHttpClient client = HttpClientManager.getInstance(context).getClient();
        // execute() blocks until the response arrives, so this must run off the main thread, as
        // loadParts does on the io scheduler.
        Response response = client.newCall(new Request.Builder()
                .head()
                .url(uriString)
                .build()
        ).execute();
        ResponseBody body = response.body();
        String suffix = null;
        if (body != null) {
            MediaType mediaType = body.contentType();
            if (mediaType != null) {
                String type = mediaType.type();
                String subType = mediaType.subtype();
                if (type != null) {
                    if (type.startsWith("video")) {
                        Logger.info("video link contentType:" + type + " subType:" + subType);
                    } else if (type.startsWith("application")) {
                        if (subType != null) {
                            // Example: "application/vnd.apple.mpegurl" gives ".m3u8";
                            // "application/octet-stream" gives ".m3u8" only if the URL contains
                            // "m3u8", and otherwise null.
                            if (subType.startsWith("x-mpeg") ||
                                    subType.startsWith("vnd.apple.")) {
                                suffix = ".m3u8";
                            } else if (subType.startsWith("octet-stream") && uriString.contains("m3u8")) {
                                suffix = ".m3u8";
                            }
                        }
                    }
                }
            }
        }
        // Only the headers are needed, so the response is closed here, which releases its
        // connection.
        response.close();
        return suffix;
    }

    public void seekTo(long position) {
        seekToPart(position, false);
    }

    /**
     * Turns a global position into a part index and an offset within that part, using the part
     * lengths in partDurations.
     */
    public void seekToPart(long position, boolean resetIfEnded) {
        Logger.debug("seek to :" + position);

        if (player != null) {
            // With resetIfEnded, a position at or past the total length restarts from 0.
            if (resetIfEnded && position >= getDuration()) {
                position = 0;
            }
            Long duration;
            int preIndex = 0;
            int index = 0;
            long preActualDuration = 0;
            long currentActualDuration = 0;
            // Walks the parts until the running sum reaches the position. Example: parts of 10000,
            // 20000 and 30000 ms with position 25000 stop at part 1 with 10000 ms before it,
            // giving seekTo(1, 15000).
            do {
                preIndex = index;
                duration = partDurations.get(index, -1L);
                index++;
                preActualDuration += currentActualDuration;
                currentActualDuration = duration == -1 ? 0 : duration;
            } while (preActualDuration + currentActualDuration < position && index < partDurations.size());

            long seekTo = position - preActualDuration;
            if (preIndex < 0) {
                preIndex = 0;
            }
            if (seekTo < 0) {
                seekTo = 0;
            }

            player.seekTo(preIndex, seekTo);
        }
    }


    public void setSurface(Surface surface) {
        if (player != null) {
            player.setVideoSurface(surface);
        }
    }

    public void setSurfaceView(SurfaceView surfaceView) {
        if (player != null) {
            player.setVideoSurfaceView(surfaceView);
        }
    }

    /**
     * Replaces the current video with fullVideoInfo and prepares the player, or hands off to
     * loadParts when the format must first be fetched; problems reach the listener as
     * onSourceError.
     */
    public void prepare(final cn.obronex.api.net.FullVideo fullVideoInfo) {
        if (player != null) {
            // Returns before saving any progress, so the current video stays loaded.
            if (fullVideoInfo == null) {
                if (listener != null)
                    listener.onSourceError(new Exception("视频为空"));
                return;
            }

            // Saves the outgoing video's position before videoInfo is replaced; the write runs on
            // the io scheduler and its result is not awaited.
            if (videoInfo != null)
                progressStore.updateRecord(videoInfo, getCurrentPosition())
                        .subscribeOn(Schedulers.io())
                        .subscribe();

            Video[] videos = fullVideoInfo.getVideos();
            if (videos == null || videos.length == 0) {
                if (listener != null)
                    listener.onSourceError(new Exception("视频为空"));
                return;
            }

            // Kept so that a failed playlist read can restore the earlier state and undo the
            // generation bump.
            cn.obronex.api.net.FullVideo previousInfo = videoInfo;
            SparseLongArray previousDurations = partDurations;
            videoInfo = fullVideoInfo;
            prepareGeneration++;
            this.partDurations = new SparseLongArray();
            com.google.android.exoplayer2.source.MediaSource mediaSource = null;

            if (videos.length == 1) {
                Video particle = videos[0];
                String source = fullVideoInfo.getIdentification();
                String url = particle.getUri().getPath();

                // A single local .m3u8 file is parsed here into one source per playlist entry
                // instead of being handed to ExoPlayer as HLS.
                if ("file".equals(particle.getUri().getScheme()) &&
                        url.endsWith(".m3u8")) {
                    try {
                        source = FileStorage.readString(new File(url));
                        // EXTINF values are whole seconds and are stored in ms, so "#EXTINF:12,"
                        // becomes 12000; part URLs are taken from each "http" up to the next "#".
                        String[] durations = RegexUtil.findAllGroups(new String[]{"#EXTINF:(\\d+),"}, source, 1);
                        String[] parts = RegexUtil.findAllGroups(new String[]{"(http.*?)#"}, source, 1);
                        // These returns log and leave the player unprepared, with no listener
                        // callback and no rollback.
                        if (durations == null || parts == null) {
                            Logger.error("video null");
                            return;
                        } else if (durations.length != parts.length) {
                            Logger.error("video wrong length");
                            return;
                        }

                        for (int i = 0; i < durations.length; i++) {
                            partDurations.put(i, Long.parseLong(durations[i]) * 1000);
                        }

                        com.google.android.exoplayer2.source.MediaSource[] mediaSources = new com.google.android.exoplayer2.source.MediaSource[parts.length];
                        for (int i = 0; i < parts.length; i++) {
                            mediaSources[i] = createMediaSource(Uri.parse(parts[i]), null);
                        }
                        mediaSource = new com.google.android.exoplayer2.source.ConcatenatingMediaSource(mediaSources);
                    } catch (IOException e) {
                        e.printStackTrace();
                        // Rollback: the previous video, its part lengths and its generation become
                        // current again, so its pending loadParts result stays valid.
                        videoInfo = previousInfo;
                        partDurations = previousDurations;
                        prepareGeneration--;
                        if (listener != null)
                            listener.onSourceError(e);
                        return;
                    }
                }
            }

            // Either more than one part, or one part that is not a local m3u8; each part's length
            // comes from Video.getDuration().
            if (mediaSource == null) {
                for (int i = 0; i < videos.length; i++) {
                    Logger.debug("part : " + i + " duration " + videos[i].getDuration());
                    Logger.debug(videos[i].getUri().toString());
                    partDurations.put(i, videos[i].getDuration());
                }

                com.google.android.exoplayer2.source.MediaSource[] mediaSources = new com.google.android.exoplayer2.source.MediaSource[videos.length];
                for (int i = 0; i < videos.length; i++) {
                    Uri uri = videos[i].getUri();
                    String uriString = uri.toString();
                    // The first part matching both substrings sends every part through loadParts,
                    // which fills partDurations again once the format is known.
                    if (uriString.contains("player.s1905.com") && uriString.contains("_youku")) {
                        loadParts(videos, uriString);// 此类链接需先请求以确定视频格式
                        return;
                    }
                    mediaSources[i] = createMediaSource(uri, null);
                }
                mediaSource = new com.google.android.exoplayer2.source.ConcatenatingMediaSource(mediaSources);
            }
            // Both flags reset position and state, so playback of the new video starts at its
            // beginning.
            player.prepare(mediaSource, true, true);

        }
    }

    /**
     * Resolves the format of uriString off the main thread, then builds and prepares every part on
     * the main thread using that suffix.
     */
    private void loadParts(Video[] videos, String uriString) {
        // Captured so that a result arriving after a newer prepare, or an error from it, is
        // ignored.
        final int generation = prepareGeneration;
        Observable.create(new ObservableOnSubscribe<String>() {
            @Override
            public void subscribe(ObservableEmitter<String> emitter) throws Exception {
                String suffix = resolveSuffix(uriString);
                if (suffix == null) {
                    // RxJava 2 rejects null in onNext, so a marker string stands for "no suffix"
                    // and is turned back into null when it arrives.
                    suffix = "wtf";
                }
                emitter.onNext(suffix);
                emitter.onComplete();
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer() {
                    @Override
                    public void onSubscribe(Disposable d) {
                    }

                    public void onNext(String suffix) {
                        // A newer video was prepared while this request was pending.
                        if (generation != prepareGeneration) return;
                        if ("wtf".equals(suffix)) suffix = null;
                        for (int i = 0; i < videos.length; i++) {
                            Logger.debug("part : " + i + " duration " + videos[i].getDuration());
                            Logger.debug(videos[i].getUri().toString());
                            partDurations.put(i, videos[i].getDuration());
                        }

                        com.google.android.exoplayer2.source.MediaSource[] mediaSources = new com.google.android.exoplayer2.source.MediaSource[videos.length];

                        for (int i = 0; i < videos.length; i++) {
                            Uri uri = videos[i].getUri();
                            mediaSources[i] = createMediaSource(uri, suffix);
                        }
                        com.google.android.exoplayer2.source.MediaSource mediaSource = new com.google.android.exoplayer2.source.ConcatenatingMediaSource(mediaSources);
                        // reset() between the request and its answer leaves player null, and then
                        // nothing is prepared.
                        if (player != null) {
                            player.prepare(mediaSource, true, true);
                        }
                    }

                    @Override
                    public void onNext(Object value) {
                        onNext((String) value);
                    }

                    @Override
                    public void onComplete() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Errors from resolveSuffix, such as a failed HEAD request, reach the
                        // listener only if no newer video was prepared meanwhile.
                        if (generation == prepareGeneration && listener != null)
                            listener.onSourceError(new Exception(e));
                    }
                });
    }

    private com.google.android.exoplayer2.upstream.BandwidthMeter.EventListener bandwidthListener = new com.google.android.exoplayer2.upstream.BandwidthMeter.EventListener() {
        @Override
        public void onBandwidthSample(int elapsedMs, long bytes, long bitrate) {
            Logger.debug("elapsedMs: " + elapsedMs);
            Logger.debug("bytes: " + bytes);
            Logger.debug("bitrate: " + bitrate);
        }
    };

    public void setListener(PlaybackListener listener) {
        this.listener = listener;
    }

    public void setPlayWhenReady(boolean autoPlay) {
        if (player != null) {
            player.setPlayWhenReady(autoPlay);
        }
    }

    public boolean isReady() {
        return player != null;
    }

    /**
     * Despite the name, this both tears down any existing player and creates a fresh one with all
     * listeners attached, so it must run before prepare().
     */
    public void release() {
        if (player != null) {
            player.removeListener(playerListener);
            player.removeListener(eventHandler);
            player.clearVideoListener(videoListener);
            player.setAudioDebugListener(null);
            player.setVideoDebugListener(null);
            player.clearMetadataOutput(eventHandler);
            player.release();
            player = null;
        }

        // new Handler() binds to the calling thread's Looper, so this must be called on a thread
        // that has one.
        handler = new Handler();
        com.google.android.exoplayer2.trackselection.AdaptiveTrackSelection.Factory videoTrackSelectionFactory = new com.google.android.exoplayer2.trackselection.AdaptiveTrackSelection.Factory(bandwidthMeter);
        com.google.android.exoplayer2.trackselection.DefaultTrackSelector trackSelector = new com.google.android.exoplayer2.trackselection.DefaultTrackSelector(videoTrackSelectionFactory);

        eventHandler = new PlayerEventHandler(trackSelector);

        // No DRM session manager is given, and mode 0 turns extension renderers off.
        com.google.android.exoplayer2.DefaultRenderersFactory factory = new com.google.android.exoplayer2.DefaultRenderersFactory(context, null, 0);

        player = ExoPlayerFactory.newSimpleInstance(factory, trackSelector, new com.google.android.exoplayer2.DefaultLoadControl());

        // The listeners are attached in the same set that the teardown above and reset() remove.
        player.setVideoListener(videoListener);
        player.addListener(playerListener);
        player.addListener(eventHandler);
        player.setAudioDebugListener(eventHandler);
        player.setVideoDebugListener(eventHandler);
        player.setMetadataOutput(eventHandler);
    }

    public void pause() {
        if (player != null) {
            player.n();
        }
    }

    public cn.obronex.api.net.FullVideo getVideoInfo() {
        return videoInfo;
    }

    /**
     * Reports playWhenReady, so it is also true while buffering or after the end of playback.
     */
    public boolean isPlaying() {
        return player != null && player.getPlayWhenReady();
    }

    public void start() {
        if (player != null)
            player.d();
    }

    /**
     * Returns 1 (idle) when there is no player; states 1 to 4 pass through as they are, and any
     * other value also gives 1.
     */
    public int getPlaybackState() {
        int result = 1;
        if (player != null) {
            if (player.getPlaybackState() == 1) {
                result = 1;
            } else if (player.getPlaybackState() == 2) {
                result = 2;
            } else if (player.getPlaybackState() == 3) {
                result = 3;
            } else if (player.getPlaybackState() == 4) {
                result = 4;
            }
        }
        return result;
    }


    /**
     * in ms
     */
    public long getDuration() {
        // With several parts, the known part lengths are summed; a sum of 0 (no lengths known)
        // falls back to the player's own duration, which covers the concatenated timeline. A
        // single part always uses the player's duration.
        if (player != null) {
            if (partDurations.size() > 1) {
                long total = 0L;
                for (int i = 0; i < partDurations.size(); i++) {
                    total += partDurations.get(i);
                }
                return total == 0 ? player.getDuration() : total;
            } else {
                return player.getDuration();
            }
        }
        return 0L;
    }

    /**
     * Adds the lengths of the parts before the current window to the in-part position. Example:
     * parts of 10000 and 20000 ms, window 2 at 5000 ms gives 35000.
     */
    public long getCurrentPosition() {
        if (player != null) {
            int part = player.getCurrentWindowIndex();
            long preDurations = 0L;
            for (int i = 0; i < part; i++) {
                // SparseLongArray.get returns 0 for a missing index, so a part with no known
                // length adds nothing.
                preDurations += partDurations.get(i);
            }
            return preDurations + player.getCurrentPosition();
        }
        Logger.debug("null exolpayer");
        return 0L;
    }

    /**
     * Same offset rule as getCurrentPosition, applied to the buffered position within the current
     * part.
     */
    public long getBufferedPosition() {
        if (player != null) {
            int part = player.getCurrentWindowIndex();
            long preDurations = 0;
            for (int i = 0; i < part; i++) {
                preDurations += partDurations.get(i);
            }
            return preDurations + player.getBufferedPosition();
        }
        return 0;
    }

    /**
     * Saves progress, then shuts down the player without building a new one; release() is needed
     * before the instance can play again.
     */
    public void reset() {
        if (player != null) {
            if (videoInfo != null) {
                progressStore.updateRecord(videoInfo, getCurrentPosition())
                        .subscribeOn(Schedulers.io())
                        .subscribe();
            }
            // Cleared before the teardown, so no callbacks from it reach the old screen.
            listener = null;
            player.removeListener(playerListener);
            player.removeListener(eventHandler);
            player.clearVideoListener(videoListener);
            player.setAudioDebugListener(null);
            player.setVideoDebugListener(null);
            player.clearMetadataOutput(eventHandler);
            player.release();
            player = null;
            // partDurations and handler are kept and are only replaced by the next prepare or
            // release.
            videoInfo = null;
        }
    }

    /**
     * Callbacks come from the player and source listeners above; the state passed to
     * onPlayerStateChanged is 0 to 4 as mapped there.
     */
    public interface PlaybackListener {
        void onError(Exception e);

        void onVideoSizeChanged(int width, int height);

        void onFirstFrame();

        void onPlaybackCompleted();

        void onLoadingChanged(boolean isLoading);

        void onSourceError(Exception e);

        void onPlayerStateChanged(boolean playWhenReady, int playbackState);
    }
}
