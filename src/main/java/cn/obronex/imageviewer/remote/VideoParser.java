/*
 * Turns a video JSON response into a VideoResult whose map groups playable videos by quality key.
 * Each entry of the video list becomes one group. Its parts are built into Video objects carrying
 * the entry's width, height and mapped quality, then wrapped as a single or multi-part FullVideo.
 * That main video is followed by one FullVideo per non-empty backup list. When two entries land on
 * the same quality key, the group whose main video is wider is kept. A parse failure gives 601,
 * and a nonzero response code is returned with its message without building any videos.
 */
package cn.obronex.imageviewer.remote;

import android.net.Uri;

import cn.obronex.api.net.AbsVideo;
import cn.obronex.api.net.FlaggedVideo;
import cn.obronex.api.net.FullVideo;
import cn.obronex.api.net.FullVideoWrapper;
import cn.obronex.api.net.MultiPartVideo;
import cn.obronex.api.net.Video;
import cn.obronex.api.net.VideoUtil;
import cn.obronex.api.show.response.video.VideoResponse;
import cn.obronex.util.JsonUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

class VideoParser{

    static VideoResult parse(String json){
        VideoResponse response;
        try{
            response = JsonUtil.fromJson(json, VideoResponse.class);
        }catch (Exception e){
            e.printStackTrace();
            return new VideoResult(601, "json content error");
        }
        int retCode = response.getCode();
        String retMsg = response.getMsg();
        VideoResult result;
        if(retCode != 0){
            //错误
            System.out.println("VideoResponse getVideoStatus: " + retMsg);
            result = new VideoResult(retCode, retMsg);
            return result;
        }
        //解析
        String vId = response.getV_id();
        // A code-0 response must include the video list, since it is read here without a null
        // check.
        List<VideoResponse.VideoListBean> listData = response.getVideo_list();
        //按清晰度分组, 每个清晰度保留一组视频(主链接及其备份链接)
        Map<Integer, List<FullVideo>> videos = new HashMap<>();
        int size = listData.size();
        for(int i=0;i<size;i++){
            List<FullVideo> singleVideoList = new ArrayList<>();
            VideoResponse.VideoListBean listBean = listData.get(i);
            int width = listBean.getWidth();
            int height = listBean.getHeight();
            String qualityString = listBean.getQuality();
            // Strings outside the seven cases, and a null quality, keep -1; for example "2k"
            // becomes 1115 while "ultra" stays -1.
            int quality = -1;
            if(qualityString != null){
                switch(qualityString){
                    case "low":
                        quality = 1110;
                        break;
                    case "normal":
                        quality = 1111;
                        break;
                    case "high":
                        quality = 1112;
                        break;
                    case "super":
                        quality = 1113;
                        break;
                    case "blu_ray":
                        quality = 1114;
                        break;
                    case "2k":
                        quality = 1115;
                        break;
                    case "4k":
                        quality = 1116;
                        break;
                }
            }
            List<VideoResponse.VideoListBean.PartsBean> partsBeans = listBean.getParts();
            // One slot per part; each entry needs at least one part, because the single-part
            // branch below reads index 0.
            Video[] videoParts = new Video[partsBeans.size()];
            //单个分段为普通视频, 多个分段组成多P视频
            for(int p=0;p<partsBeans.size();p++){
                VideoResponse.VideoListBean.PartsBean part = partsBeans.get(p);
                long duration = part.getDuration();
                String linkString = part.getLink();
                long size1 = part.getSize();
                int type = part.getType();
                boolean clip = part.isClip();
                // The link becomes a URI and the part type selects the Video kind; the casts that
                // follow require every kind returned here to extend AbsVideo.
                Video video = VideoUtil.create(Uri.parse(linkString), type);
                ((AbsVideo)video).setSize(size1);
                ((AbsVideo)video).setDuration(duration);
                ((AbsVideo)video).setWidth(width);
                ((AbsVideo)video).setHeight(height);
                ((AbsVideo)video).setQuality(quality);
                // The clip flag reaches only flagged videos, and only for main parts; backup parts
                // below do not set it.
                if(video instanceof FlaggedVideo){
                    ((FlaggedVideo)video).setEnabled(clip);
                }
                videoParts[p] = video;
            }
            FullVideo singleP;
            // Two or more parts join into one multi-part video under the response's video id; a
            // single part is simply wrapped.
            if(videoParts.length > 1){
                singleP = new MultiPartVideo(videoParts, vId);
            }else{
                singleP = new FullVideoWrapper(videoParts[0], vId);
            }
            // The main video is added first, so index 0 of each list is the main video, which the
            // width comparison below reads.
            singleVideoList.add(singleP);
            //备份链接
            List<List<VideoResponse.VideoListBean.BackupBean>> backupList = listBean.getBackup();
            if(backupList != null){
                for(int p=0;p<backupList.size();p++){
                    List<VideoResponse.VideoListBean.BackupBean> backupBeans = backupList.get(p);
                    // Null or empty backup lists are skipped rather than producing an empty video.
                    if(backupBeans != null && !backupBeans.isEmpty()){
                        // Backup parts take the entry's width, height and quality, since only
                        // duration, link, size and type are read from backup beans.
                        Video[] backupParts = new Video[backupBeans.size()];
                        for(int q=0;q<backupBeans.size();q++){
                            VideoResponse.VideoListBean.BackupBean backupBean = backupBeans.get(q);
                            long duration = backupBean.getDuration();
                            String linkString = backupBean.getLink();
                            long size1 = backupBean.getSize();
                            int type = backupBean.getType();
                            Video video = VideoUtil.create(Uri.parse(linkString), type);
                            ((AbsVideo)video).setSize(size1);
                            ((AbsVideo)video).setDuration(duration);
                            ((AbsVideo)video).setWidth(width);
                            ((AbsVideo)video).setHeight(height);
                            ((AbsVideo)video).setQuality(quality);
                            backupParts[q] = video;
                        }
                        FullVideo backupVideo;
                        if(backupParts.length > 1){
                            backupVideo = new MultiPartVideo(backupParts, vId);
                        }else{
                            backupVideo = new FullVideoWrapper(backupParts[0], vId);
                        }
                        singleVideoList.add(backupVideo);
                    }
                }
            }
            // The key comes from the quality the wrapped video reports, not from the local quality
            // variable directly.
            int f = singleP.getQuality();
            List<FullVideo> singleQualList = videos.get(f);
            if(singleQualList == null || singleQualList.isEmpty()){
                videos.put(f, singleVideoList);
            }else{
                FullVideo qualP = singleQualList.get(0);
                // Only a strictly greater width replaces the stored group, so on a tie the earlier
                // entry stays; for two "high" entries 1280 then 1920 wide, the 1920 group wins,
                // while 1920 then 1280 keeps the first.
                if(singleP.getWidth() > qualP.getWidth()){
                    //取宽度更大的
                    videos.put(f, singleVideoList);
                }
            }
        }

        // Code 0 and the server message; setVideos also builds the sorted quality list from the
        // map's keys.
        result = new VideoResult(retCode, retMsg);
        result.setVideos(videos);
        return result;
    }
}
