/*
 * Turns a Bilibili page address into a JSON response that lists playable video links. parseVideos
 * first asks resolveCid for a cid, which comes either from the bangumi episode source API or from
 * patterns scraped out of the page HTML. It then passes the cid to fetchVideoList, which requests
 * a signed play-url for quality ids 1 to 3 and splits each XML reply into main parts and backup
 * links. Exceptions that reach parseVideos are caught and turned into a VideoResponse carrying an
 * error code and the original id.
 */
package cn.obronex.api.show.bilibili;

import cn.obronex.api.show.response.video.VideoResponse;
import cn.obronex.util.HttpLoader;
import cn.obronex.util.JsonUtil;
import cn.obronex.util.RegexUtil;

import java.io.IOException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class VideoParser {
    
    
    /**
     * Thrown by resolveCid when the episode source reply has code -40301; parseVideos maps it to
     * response code 701 with the message "area limited".
     */
    private class AreaLimitedException extends Exception{
        
    }
    
    /**
     * 解析视频id获取真实视频地址id
     *
     * @param id 视频id
     * @return 真实视频地址id ,如果没有解析出来就返回null
     * @throws IOException           当网络出现连接错误时抛出
     * @throws AreaLimitedException  当地区限制时抛出
     * @throws JSONException         当json错误时抛出
     */
    private String resolveCid(String id) throws IOException, AreaLimitedException, JSONException {
        // Stays null when no pattern yields a cid, and parseVideos reports that as code 301.
        String cid = null;
        // A bangumi address is resolved through the episode source API. The episode id comes from
        // a trailing #digits fragment, so "…/anime/12/#345" gives 345; failing that, it is read
        // from first_ep_id on the fetched page.
        if (RegexUtil.findFirstMatch(new String[]{"https?://bangumi\\.bilibili\\.com/"}, id) != null) {
            String episodeId = RegexUtil.findFirstGroup(new String[]{"#(\\d+)$"}, id, 1);
            if (episodeId == null) {
                String html = HttpLoader.get(id);
                episodeId = RegexUtil.findFirstGroup(new String[]{"first_ep_id = \"(\\d+)\""}, html, 1);
            }
            if (episodeId != null) {
                Map<String, String> params = new HashMap<>();
                params.put("episode_id", episodeId);
                String sourceJson = HttpLoader.postForm("http://bangumi.bilibili.com/web_api/get_source", params);
                JSONObject jsonObject = new JSONObject(sourceJson);
                // Only -40301 is checked here. Any other reply goes on to read result.cid, and
                // org.json throws JSONException if result is absent.
                if (jsonObject.getInt("code") == -40301) {
                    throw new AreaLimitedException();
                }
                // The numeric cid is turned into a string by concatenation.
                cid = jsonObject.getJSONObject("result").getInt("cid") + "";
            }
        } else {
            String html = HttpLoader.get(id);
            // The patterns cover several page layouts: a plain cid=, a "cid: " field, a flashvars
            // attribute (whose whole query string is captured), a secure player URL and a live
            // ROOMID.
            String temp = RegexUtil.findFirstGroup(new String[]{"(cid=\\d+)", "(cid: \\d+)", "flashvars=\"([^\"]+)\"", "\"https://[a-z]+\\.bilibili\\.com/secure,(cid=\\d+)(?:&aid=\\d+)?\"", "(ROOMID = \\d+)"}, html, 1);
            if (temp != null) {
                // Normalises each form to key=value. "cid: 123" becomes "cid=123", and "ROOMID =
                // 45" becomes "cid=45", so a live room id is treated as the cid.
                temp = temp.replace(": ", "=").replace("ROOMID = ", "cid=");
                // With split limit 2, any later '=' stays inside the value. The value is then cut
                // at the first '&', so "cid=99&aid=7" gives key cid and value 99; a flashvars
                // string whose first key is not cid yields no cid.
                String[] keyVal = temp.split("=", 2);
                if (keyVal.length >= 2) {
                    String key = keyVal[0];
                    String value = keyVal[1].split("&")[0];
                    if ("cid".equals(key)) {
                        // Live pages take the value directly; other pages also end up using the
                        // same value after the option scan.
                        if (RegexUtil.findFirstMatch(new String[]{"https?://live\\.bilibili\\.com/"}, id) != null) {
                            cid = value;
                        } else {
                            //keyword match
                            String[] keywords = RegexUtil.findAllGroups(new String[]{"<option value=\\'([^\\']*)\\'"}, html, 1);
                            RegexUtil.findAllGroups(new String[]{"<option value=.*>\\s*([^<>]+)\\s*</option>"}, html, 1);
                            if (keywords != null) {
                                cid = value;
                            } else {
                                cid = value;
                            }
                        }
                    } else if ("vid".equals(key)) {
                        //not supported

                    } else if ("ykid".equals(key)) {
                        //not supported

                    } else if ("uid".equals(key)) {
                        //not supported
                    }
                }

            }

        }
        return cid;
    }

    /**
     * Encodes bytes as lower-case hex, two characters per byte. Masking with 0xFF stops negative
     * bytes from sign-extending, and single digits get a leading zero, so byte 0x0A gives "0a" and
     * (byte)0xF0 gives "f0". A 16-byte MD5 digest therefore becomes 32 characters.
     */
    private static String toHex(byte[] data) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < data.length; i++) {
            String temp = Integer.toHexString(0xFF & data[i]);
            if (temp.length() == 1) {
                sb.append('0');
            }
            sb.append(temp);
        }
        return sb.toString();
    }
    
    
    
    /**
     * Adds one VideoListBean per quality id in the order 1, 2, 3; a reply with no durl element
     * still adds an empty bean. Every part and backup carries the given type and clip values.
     * Exceptions other than NoSuchAlgorithmException end the loop and reach the caller.
     */
    private List<VideoResponse.VideoListBean> fetchVideoList(String cid, int type, boolean clip, boolean isBangumi) throws Exception {
        List<VideoResponse.VideoListBean> result = new ArrayList<>();
        for (int qualityId = 1; qualityId <= 3; qualityId++) {
            try {
                // The timestamp is taken fresh on each iteration and is part of the signed query,
                // so the sign must be computed over exactly the query string that is sent.
                long ts = System.currentTimeMillis();
                MessageDigest md = MessageDigest.getInstance("MD5");
                String xmlBody;
                String temp;
                // the sign is the MD5 of the query followed by the secret
                if (isBangumi) {
                    // Bangumi requests add module=bangumi, go to the bangumi host and are signed
                    // with a different suffix from the interface endpoint.
                    temp = String.format("cid=%s&module=bangumi&player=1&quality=%s&ts=%s", cid, qualityId, ts);
                    md.update((temp + "BANGUMI_SIGN_SECRET_PLACEHOLDER").getBytes());
                    temp = "http://bangumi.bilibili.com/player/web_api/playurl?" + temp + "&sign=" + toHex(md.digest());
                    xmlBody = HttpLoader.get(temp);
                } else {
                    temp = String.format("cid=%s&player=1&quality=%s&ts=%s", cid, qualityId, ts);
                    md.update((temp + "INTERFACE_SIGN_SECRET_PLACEHOLDER").getBytes());
                    temp = "http://interface.bilibili.com/playurl?" + temp + "&sign=" + toHex(md.digest());
                    xmlBody = HttpLoader.get(temp);
                }
                VideoResponse.VideoListBean videoListBean = new VideoResponse.VideoListBean();
                // Each durl element is one segment of the video; the lazy match keeps neighbouring
                // segments apart.
                String[] durls = RegexUtil.findAllMatches(new String[]{"<durl>[\\s\\S]+?</durl>"}, xmlBody);
                if (durls != null && durls.length > 0) {
                    String quality = null;
                    switch (qualityId) {
                        case 1:
                            quality = "normal";
                            break;
                        case 2:
                            quality = "high";
                            break;
                        case 3:
                            quality = "super";
                            break;
                    }
                    List<VideoResponse.VideoListBean.PartsBean> parts = new ArrayList<>();
                    List<List<VideoResponse.VideoListBean.BackupBean>> backups = new ArrayList<>();
                    // Parts follow the order of the reply; a segment whose url list is empty adds
                    // nothing to parts or backups.
                    for (int i = 0; i < durls.length; i++) {
                        String durl = durls[i];
                        String length = RegexUtil.findFirstGroup(new String[]{"<length>(\\d+)</length>"}, durl, 1);
                        String size = RegexUtil.findFirstGroup(new String[]{"<size>(\\d+)</size>"}, durl, 1);
                        String[] urls = RegexUtil.findAllGroups(new String[]{"<url><!\\[CDATA\\[([\\s\\S]+?)]]></url>"}, durl, 1);
                        if (urls != null && urls.length != 0) {
                            // the first url is the main part, the others are backups
                            for (int j = 0; j < urls.length; j++) {
                                if (j == 0) {
                                    VideoResponse.VideoListBean.PartsBean partsBean = new VideoResponse.VideoListBean.PartsBean();
                                    partsBean.setLink(urls[j]);
                                    // length and size come from the same segment. If either tag is
                                    // missing, Long.parseLong(null) throws NumberFormatException,
                                    // which escapes this method and parseVideos reports as 301.
                                    partsBean.setDuration(Long.parseLong(length));
                                    partsBean.setSize(Long.parseLong(size));
                                    partsBean.setType(type);
                                    partsBean.setClip(clip);
                                    parts.add(partsBean);
                                } else {
                                    List<VideoResponse.VideoListBean.BackupBean> bean;
                                    // backups is indexed by url position, so backups.get(k)
                                    // collects the (k+1)-th alternative of every segment. For
                                    // example, two segments each with urls [a,b,c] give backups
                                    // [[b1,b2],[c1,c2]].
                                    if (backups.size() > j - 1) {
                                        bean = backups.get(j - 1);
                                    } else {
                                        bean = new ArrayList<>();
                                        backups.add(bean);
                                    }
                                    VideoResponse.VideoListBean.BackupBean backupBean = new VideoResponse.VideoListBean.BackupBean();
                                    backupBean.setLink(urls[j]);
                                    backupBean.setDuration(Long.parseLong(length));
                                    backupBean.setSize(Long.parseLong(size));
                                    backupBean.setType(type);
                                    backupBean.setClip(clip);
                                    bean.add(backupBean);
                                }
                            }
                        }
                    }
                    videoListBean.setQuality(quality);
                    videoListBean.setParts(parts);
                    videoListBean.setBackup(backups);
                }
                result.add(videoListBean);
            } catch (NoSuchAlgorithmException e) {
                e.printStackTrace();
            }

        }
        return result;
    }
    
    
    /**
     * A type of 0 becomes 1000 before it is stamped on every part. The response code is 101 for a
     * null or empty id, 701 for an area limit, 301 for any other resolve or fetch failure or a
     * null cid, and 0 together with the video list on success.
     */
    public String parseVideos(String id,int type,boolean clip) {
        if (type == 0) {
            type = 1000;
        }
        if (id != null && !id.isEmpty()) {
            String cid;
            try {
                cid = resolveCid(id);
            }catch (Exception e){
                e.printStackTrace();
                VideoResponse response = new VideoResponse();
                if (e instanceof AreaLimitedException) {
                    response.setCode(701);
                    response.setMsg("area limited");
                }else {
                    response.setCode(301);
                    response.setMsg("parse error");
                }
                response.setV_id(id);
                return JsonUtil.toJson(response);
            }
            if (cid == null) {
                VideoResponse response = new VideoResponse();
                response.setCode(301);
                response.setMsg("parse error");
                response.setV_id(id);
                return JsonUtil.toJson(response);
            }
            List<VideoResponse.VideoListBean> videoList;
            try {
                // Movie pages under bangumi.bilibili.com/movie use the plain interface endpoint,
                // and other bangumi addresses use the bangumi endpoint. This check is a substring
                // test, unlike the regex used in resolveCid.
                boolean isBangumi = !id.contains("bangumi.bilibili.com/movie") && id.contains("bangumi.bilibili.com");
                videoList = fetchVideoList(cid, type, clip, isBangumi);
            }catch (Exception e){
                e.printStackTrace();
                VideoResponse response = new VideoResponse();
                response.setCode(301);
                response.setMsg("parse error");
                response.setV_id(id);
                return JsonUtil.toJson(response);
            }
            VideoResponse response = new VideoResponse();
            response.setCode(0);
            response.setMsg("succeed");
            response.setV_id(id);
            response.setVideo_list(videoList);
            return JsonUtil.toJson(response);
        }else {
            VideoResponse response = new VideoResponse();
            response.setCode(101);
            response.setMsg("id error");
            response.setV_id(id);
            return JsonUtil.toJson(response);
        }
    }
    
    
}
