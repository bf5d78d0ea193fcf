package cn.obronex.imageviewer.app.video;

import android.content.Context;

/**
 * The VR player's way to the stream address of an episode page; VideoLoader does the work.
 */
public class StreamUrlResolver {

    public interface Callback {
        void onSuccess(String url);

        void onFailure(Throwable throwable);
    }

    public static void resolve(Context context, String pageUrl, final Callback callback) {
        VideoLoader.load(context, pageUrl, new VideoLoader.LoadCallback() {
            @Override
            public void onUrl(String url) {
                callback.onSuccess(url);
            }

            @Override
            public void onError(Throwable th) {
                callback.onFailure(th);
            }
        });
    }
}
