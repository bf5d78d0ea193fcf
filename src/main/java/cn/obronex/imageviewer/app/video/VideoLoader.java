package cn.obronex.imageviewer.app.video;

import android.content.Context;

import cn.obronex.api.show.pptv.PptvUtil;
import cn.obronex.api.show.pptv.PptvVideoParser;
import cn.obronex.api.show.response.video.VideoResponse;
import cn.obronex.util.JsonUtil;

import java.io.IOException;
import java.util.List;

/**
 * Turns an episode's play page into the address of its stream, off the main thread: the page
 * names the video id, the play service lists its addresses by quality, and the last (best) one is
 * handed on.
 */
public class VideoLoader {

    public interface LoadCallback {
        void onUrl(String url);

        void onError(Throwable th);
    }

    /**
     * The callback runs on the worker thread, and not at all once the returned handle is
     * cancelled.
     */
    public static PlaybackListener load(Context context, final String pageUrl, final LoadCallback callback) {
        final Task task = new Task();
        new Thread(new Runnable() {
            @Override
            public void run() {
                String url = null;
                Throwable error = null;
                try {
                    String json = new PptvVideoParser().fetchVideoList(PptvUtil.fetchVideoId(pageUrl), -1, false);
                    VideoResponse response = JsonUtil.fromJson(json, VideoResponse.class);
                    if (response.getCode() != 0) {
                        error = new IOException(response.getMsg());
                    } else {
                        List<VideoResponse.VideoListBean> videos = response.getVideo_list();
                        url = videos.get(videos.size() - 1).getParts().get(0).getLink();
                    }
                } catch (Exception e) {
                    error = e;
                }
                if (task.finish()) {
                    if (error == null) {
                        callback.onUrl(url);
                    } else {
                        callback.onError(error);
                    }
                }
            }
        }).start();
        return task;
    }

    private static class Task implements PlaybackListener {
        private boolean cancelled;
        private boolean finished;

        /**
         * True when the result may still be delivered.
         */
        synchronized boolean finish() {
            finished = true;
            return !cancelled;
        }

        @Override
        public synchronized void cancel() {
            cancelled = true;
        }

        @Override
        public synchronized boolean isFinished() {
            return finished;
        }
    }
}
