/*
 * Checks the id, fetches the watch page and pulls the play address with a regular expression. When
 * found, the address is wrapped in one part inside one video, with unknown duration, size and
 * dimensions set to -1, and the reply is returned as JSON.
 */
package cn.obronex.api.show.dilidili;

import cn.obronex.api.show.response.video.VideoResponse;
import cn.obronex.util.HttpLoader;
import cn.obronex.util.JsonUtil;
import cn.obronex.util.RegexUtil;

import java.io.IOException;
import java.util.Collections;

/**
 * Reads the play address from a watch page (the id is its URL): the player script sets
 * sourceUrl = "...". The answer holds one video with one part. Codes: 101 empty id, 201 network,
 * 301 no address on the page.
 */
public class DilidiliVideoApi {

    public String fetchVideo(String id, int type) {
        VideoResponse response = new VideoResponse();
        // Set before the check so an error reply still names the requested page.
        response.setV_id(id);
        if (id == null || id.isEmpty()) {
            response.setCode(101);
            response.setMsg("id error");
            return JsonUtil.toJson(response);
        }
        String link;
        try {
            // Group 1 is the text between the quotes; whitespace on either side of = is allowed,
            // so sourceUrl="a" and sourceUrl = "a" both give a.
            link = RegexUtil.findFirstGroup(new String[]{"sourceUrl\\s*=\\s*\"([^\"]+)\""}, HttpLoader.get(id), 1);
        } catch (IOException e) {
            e.printStackTrace();
            response.setCode(201);
            response.setMsg("network error");
            return JsonUtil.toJson(response);
        }
        // A null result is treated as no address on the page.
        if (link == null) {
            response.setCode(301);
            response.setMsg("parse error");
            return JsonUtil.toJson(response);
        }
        VideoResponse.VideoListBean.PartsBean part = new VideoResponse.VideoListBean.PartsBean();
        part.setLink(link);
        // The caller's type is copied into the part unchanged.
        part.setType(type);
        // -1 marks duration and size as unknown, since the page gives neither.
        part.setDuration(-1L);
        part.setSize(-1L);
        VideoResponse.VideoListBean video = new VideoResponse.VideoListBean();
        // The quality label is fixed, as the page offers a single address.
        video.setQuality("normal");
        video.setWidth(-1);
        video.setHeight(-1);
        // singletonList is immutable, so the part list cannot be added to later.
        video.setParts(Collections.singletonList(part));
        response.setCode(0);
        response.setMsg("succeed");
        response.setVideo_list(Collections.singletonList(video));
        return JsonUtil.toJson(response);
    }
}
