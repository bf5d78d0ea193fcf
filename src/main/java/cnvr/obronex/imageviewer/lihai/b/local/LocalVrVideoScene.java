/*
 * Builds a list of local videos from two bundled JSON resources, one for 3D videos and one for
 * panoramic videos. enter() starts a plain background Thread that reads and parses the 3D resource
 * first and then the panoramic one. Each entry becomes a LocalVideo whose file and cover paths lie
 * under "/3dVideo/" in external storage. The combined list is posted to the main looper, where it
 * is stored and handed to the listener. The parsers map each type string to a numeric video type
 * and skip entries with unknown types. cancel() does nothing, so a started thread always runs to
 * the end.
 */
package cnvr.obronex.imageviewer.lihai.b.local;

import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;

import cn.obronex.api.net.FlaggedVideo;
import cn.obronex.api.net.FullVideoWrapper;
import cn.obronex.api.net.SizedVideo;
import cn.obronex.storage.FileStorage;
import cn.obronex.imageviewer.R;
import cn.obronex.imageviewer.bean.LocalVideo;
import cn.obronex.imageviewer.config.AppHolder;
import cn.obronex.imageviewer.data.PhotoItem;
import cn.obronex.vr.runscene.task.LoadListener;
import cn.obronex.vr.runscene.task.PlaybackState;

import cnvr.obronex.imageviewer.lihai.datasource.BaseDataSource;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LocalVrVideoScene extends BaseDataSource {

    /**
     * Written only inside the runnable posted to the main looper. It stays null until a load
     * finishes without a JSON error.
     */
    private List<LocalVideo> loadedVideos;
    private boolean enabled = true;


    /**
     * 解析3D视频列表
     */
    private List<LocalVideo> parseVrVideos(String response) throws JSONException {
        if (response == null || response.length() == 0) {
            return null;
        }
        List<LocalVideo> videos = null;
        JSONObject json = new JSONObject(response);
        JSONArray items = json.getJSONArray("list");
        videos = new ArrayList<>();
        for (int i = 0; i < items.length(); i++) {
            JSONObject item = items.getJSONObject(i);
            String link = item.getString("link");
            String title = item.getString("title");
            String type = item.getString("type");
            boolean compressed = item.getBoolean("compression"); // true 压缩
            String coverImage = item.getString("coverImage");

            int videoType = 0;
            if (type != null) {
                switch (type) {
                    case "3D_LR":
                        if (compressed) {
                            videoType = 1007;
                        } else {
                            videoType = 1001;
                        }
                        break;

                    case "3D_UD":
                        if (compressed) {
                            videoType = 1006;
                        } else {
                            videoType = 1002;
                        }
                        break;
                    default:
                        // Inside the switch, continue applies to the for loop, so an entry with
                        // any other type is dropped entirely rather than added with videoType 0.
                        continue;
                }


                // The link is appended to the external storage root, for example "clip.mp4"
                // becomes "<root>/3dVideo/clip.mp4". The existence of the file is not checked.
                String path = Environment.getExternalStorageDirectory().getPath() + "/3dVideo/" + link;
                // 3D entries are wrapped in FlaggedVideo, while the panoramic parser uses
                // SizedVideo. Both are then wrapped with the same file path.
                FlaggedVideo video = new FlaggedVideo(Uri.fromFile(new File(path)), videoType);
                FullVideoWrapper wrapper = new FullVideoWrapper(video, path);
                LocalVideo video1 = new LocalVideo(wrapper);
                video1.setTitle(title);
                // The cover image is resolved under the same "/3dVideo/" directory as the video
                // itself.
                video1.setCoverImagePath(Environment.getExternalStorageDirectory().getPath() + "/3dVideo/" + coverImage);
                videos.add(video1);
            }
        }
        return videos;
    }

    /**
     * 解析全景视频列表
     */
    private List<LocalVideo> parsePanoVideos(String response) throws JSONException {
        if (response == null || response.length() == 0) {
            return null;
        }
        List<LocalVideo> videos = null;
        JSONObject json = new JSONObject(response);
        JSONArray items = json.getJSONArray("list");
        videos = new ArrayList<>();
        for (int i = 0; i < items.length(); i++) {
            JSONObject item = items.getJSONObject(i);
            String link = item.getString("link");
            String title = item.getString("title");
            String type = item.getString("type");
            String coverImage = item.getString("coverImage");


            int videoType = 0;
            if (type != null) {
                switch (type) {
                    case "pano_normal":
                        videoType = 1003;
                        break;

                    case "pano_3D_LR":
                        videoType = 1004;
                        break;
                    case "pano_3D_UD":
                        videoType = 1005;
                        break;
                    default:
                        continue;
                }


                // Builds the same external-storage path as the 3D parser, so both lists point into
                // one directory.
                String path = Environment.getExternalStorageDirectory().getPath() + "/3dVideo/" + link;
                SizedVideo video = new SizedVideo(Uri.fromFile(new File(path)), videoType);
                FullVideoWrapper wrapper = new FullVideoWrapper(video, path);
                LocalVideo video1 = new LocalVideo(wrapper);
                video1.setTitle(title);
                video1.setCoverImagePath(Environment.getExternalStorageDirectory().getPath() + "/3dVideo/" + coverImage);
                videos.add(video1);
            }
        }
        return videos;
    }

    /**
     * Maps "3d" to R.raw.td_video and "pano" to R.raw.pano_video. Any other name, null or an empty
     * string yields null, which the parsers turn into a null list.
     */
    private String readRawAsset(String name) throws IOException {
        String json = null;
        if (name != null && !name.isEmpty()) {
            if (name.equals("3d")) {
                // FileStorage.readRaw uses the application context held by AppHolder, so this call
                // needs no Context from the scene.
                json = FileStorage.readRaw(AppHolder.context, R.raw.td_video);
            } else if (name.equals("pano")) {
                json = FileStorage.readRaw(AppHolder.context, R.raw.pano_video);
            }
        }

        return json;
    }

    /**
     * Left empty: the thread started by enter() cannot be stopped, and its result is still posted.
     */
    @Override
    public void cancel() {

    }

    @Override
    public void enter(PlaybackState transition, final LoadListener listener) {
        // A new thread is started on every call. Two quick enter() calls both post results, and
        // the last one to finish sets loadedVideos.
        new Thread(new Runnable() {
            @Override
            public void run() {
                String s3d = null;
                try {
                    s3d = readRawAsset("3d");
                } catch (IOException e) {
                    // A read failure is only printed. s3d stays null, parseVrVideos returns null,
                    // and the panoramic list is still loaded and delivered on its own.
                    e.printStackTrace();
                }
                final List<LocalVideo> allVideos = new ArrayList<>();
                List<LocalVideo> videos3D = null;
                try {
                    videos3D = parseVrVideos(s3d);
                } catch (JSONException e) {
                    // A malformed 3D resource ends the whole load, so the panoramic resource is
                    // never read. The listener only gets onStart, posted to the main thread.
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            listener.onStart();
                        }
                    });
                    return;
                }
                String sPano = null;
                try {
                    sPano = readRawAsset("pano");
                } catch (IOException e) {
                    e.printStackTrace();
                }
                List<LocalVideo> videosPano = null;
                try {
                    videosPano = parsePanoVideos(sPano);
                } catch (JSONException e) {
                    // A malformed panoramic resource also discards any 3D videos already parsed,
                    // and again only onStart reaches the listener.
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            listener.onStart();
                        }
                    });
                    return;
                }
                // Null lists come from missing or empty resources, and skipping them lets the
                // other resource still populate the result. The 3D entries always come before the
                // panoramic ones.
                if (videos3D != null) {
                    allVideos.addAll(videos3D);
                }
                if (videosPano != null) {
                    allVideos.addAll(videosPano);
                }
                if (listener != null) {
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            // Assigned inside the main-thread runnable, so the field changes on
                            // the same thread that receives onLoaded.
                            loadedVideos = allVideos;
                            listener.onLoaded(allVideos, true);
                        }
                    });

                }
            }
        }).start();
    }

    @Override
    public void exit(PlaybackState transition, LoadListener listener) {
    }

    @Override
    public boolean isActive() {
        return false;
    }

    @Override
    public boolean isPaused() {
        return enabled;
    }

    @Override
    public int getStatus() {
        return 0;
    }

    @Override
    public List<? extends PhotoItem> getItems() {
        return loadedVideos;
    }
}
