/*
 * Status subclass carrying quality-keyed videos plus their sorted keys, which Episode.prepare
 * caches.
 */
package cn.obronex.imageviewer.remote;

import cn.obronex.api.net.FullVideo;
import cn.obronex.imageviewer.data.Status;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * 视频解析的结果, 成功时有按清晰度分组的视频, 失败时有状态、失败信息
 */

public final class VideoResult extends Status {
    private Map<Integer, List<FullVideo>> videos;
    private List<Integer> qualities;

    public VideoResult(int code, String msg) {
        super(code, msg);
    }

    public List<Integer> getQualities() {
        return qualities;
    }

    public void setVideos(Map<Integer, List<FullVideo>> videos) {
        this.videos = videos;
        // Only a non-empty map rebuilds qualities, in ascending key order; keys {1113, 1111} give
        // [1111, 1113]. A null or empty map leaves qualities as before, which is null on a new
        // result.
        if(videos != null && !videos.isEmpty()){
            //初始化清晰度列表
            this.qualities = new ArrayList<>(videos.keySet());
            Collections.sort(qualities);
        }
    }

    public Map<Integer, List<FullVideo>> getVideos(){
        return videos;
    }
}
