/*
 * In debug mode, replaces a scene's remote show with a local video file under external storage,
 * chosen by matching the show id. If a file is chosen, the wrapper becomes the scene's source and
 * the PhotoItem video source is cleared. If nothing matches, the scene is left unchanged.
 */
package cnvr.obronex.imageviewer.lihai.f.video;

import android.net.Uri;
import android.os.Environment;

import cn.obronex.api.net.FlaggedVideo;
import cn.obronex.api.net.FullVideoWrapper;
import cn.obronex.api.net.SizedVideo;
import cn.obronex.imageviewer.data.PhotoItem;
import cn.obronex.imageviewer.remote.Show;
import cn.obronex.storage.Logger;
import cnvr.obronex.imageviewer.lihai.render.GameConfig;

import java.io.File;

/***
 * 调试模式下将指定的在线视频替换为本地视频文件
 */
public class VideoSourceResolver {
    public void resolveVideoSource(VideoSceneData sceneData) {
        // Outside debug mode this method does nothing.
        if (GameConfig.debugMode) {
            FullVideoWrapper videoWrapper = null;
            PhotoItem remoteResource = sceneData.getVideoSource();
            if (remoteResource != null) {
                // Only Show items carry an id to match against, so other PhotoItem types leave the
                // wrapper null.
                if (remoteResource instanceof Show) {
                    String source = ((Show) remoteResource).getShowId();
                    Logger.error("视频连接：" + source);
                    // The substring checks run first and pick a SizedVideo. The switch then
                    // compares the whole id, and a match there overwrites any earlier pick with a
                    // FlaggedVideo.
                    if (source.contains("Australia.mp4")) {
                        // The path is built by appending to the string form of the external
                        // storage directory.
                        videoWrapper = new FullVideoWrapper(new SizedVideo(Uri.fromFile(new File(Environment.getExternalStorageDirectory() + "/3dVideo/pano/VlasoffCay.mp4")), 1003), "");
                    } else if (source.contains("Park.mp4")) {
                        videoWrapper = new FullVideoWrapper(new SizedVideo(Uri.fromFile(new File(Environment.getExternalStorageDirectory() + "/3dVideo/pano/360RollerCoaster at Seoul Grand Park.mp4")), 1003), "");
                    }
                    switch (source) {
                        case "http://www.bilibili.com/video/av8496733/": {
                            videoWrapper = new FullVideoWrapper(new FlaggedVideo(Uri.fromFile(new File(Environment.getExternalStorageDirectory() + "/3dVideo/Disney.mp4")), 1007), "");
                            break;
                        }
                        case "http://www.bilibili.com/video/av8508246/": {
                            videoWrapper = new FullVideoWrapper(new FlaggedVideo(Uri.fromFile(new File(Environment.getExternalStorageDirectory() + "/3dVideo/Dragon.mp4")), 1007), "");
                            break;
                        }
                        case "http://www.bilibili.com/video/av8510209/": {
                            videoWrapper = new FullVideoWrapper(new FlaggedVideo(Uri.fromFile(new File(Environment.getExternalStorageDirectory() + "/3dVideo/Astroboy.mp4")), 1007), "");
                            break;
                        }
                    }
                }
            }
            // The video source is cleared only when a replacement was found, so the scene does not
            // end up with both a local source and a remote source.
            if (videoWrapper != null) {
                sceneData.setSource(videoWrapper);
                sceneData.setVideoSource((PhotoItem) null);
            }

        }
    }
}
