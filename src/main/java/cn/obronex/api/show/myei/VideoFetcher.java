/*
 * Resolves one episode page into a single playable link and returns it as JSON. getVideo downloads
 * the page named by v_id, and parseVideo follows its first iframe to a player page. The link is
 * taken from a video array in the player script, else from an iframe in the player page, else from
 * resolveLink. resolveLink reads a host value from one remote response, encrypts a key found in
 * the player script through encryptKey and posts both to a remote API whose JSON url field is the
 * link. A success holds one VideoListBean with one part, with -1 for unknown size, duration, width
 * and height.
 */
package cn.obronex.api.show.myei;

import android.util.Base64;

import cn.obronex.api.show.response.video.VideoResponse;
import cn.obronex.util.AesEncryptor;
import cn.obronex.util.HttpLoader;
import cn.obronex.util.JsonUtil;

import java.io.IOException;
import java.net.URLEncoder;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.select.Elements;

public class VideoFetcher {

    /**
     * Returns the lowercase hex MD5 of the string's bytes in the platform default charset, 32
     * characters long, or an empty string if hashing throws.
     */
    public static String md5(String string) {
        byte[] hash;
        String result = "";
        try {
            hash = MessageDigest.getInstance("MD5").digest(string.getBytes());
            result = toHexString(hash);
        } catch (Exception e1) {
            e1.printStackTrace();
        }
        return result;
    }

    /**
     * The player page is loaded from the frame URL found in html. If that load fails, a network
     * error response is returned.
     */
    private String parseVideo(String html, int type, String v_id) {
        String jsonResponse = null;

        try {
            Document doc = Jsoup.parse(html);
            // A page without an iframe throws here and is reported as code 301; the frame src is
            // requested as is.
            String framePage = doc.select("iframe").first().attr("src");

            String player = "";

            try {
                player = HttpLoader.getWithHeaders(framePage, new HashMap<String, String>() {
                    {
                        this.put("User-Agent", "Mozilla/5.0 (Linux; Android 5.0; SM-G900P Build/LRX21T) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/48.0.2564.23 Mobile Safari/537.36");
                    }
                });
            } catch (IOException e1) {
                e1.printStackTrace();
                VideoResponse errorResponse = new VideoResponse();
                errorResponse.setCode(201);
                errorResponse.setMsg("network error");
                errorResponse.setV_id(v_id);
                return JsonUtil.toJson(errorResponse);
            }

            doc = Jsoup.parse(player);
            String playLink = "";
            Elements iframe = doc.select("iframe");
            // The greedy group spans from the first quote after video=[ to the last quote-bracket
            // on that line, so var video=['a.m3u8'] yields a.m3u8.
            Pattern pattern = Pattern.compile("var video=\\['(.*)'\\]");
            Matcher matcher = pattern.matcher(player);
            if (matcher.find()) {
                playLink = matcher.group(1);
                System.out.println("直接拿到了链接");
            } else if (!iframe.isEmpty()) {
                playLink = iframe.first().attr("src");
                System.out.println("直接拿到了链接");
            } else {
                // An empty result from resolveLink becomes an exception so that it reaches the
                // catch below and gives code 301.
                playLink = resolveLink(player); //解析链接
                if (playLink.isEmpty()) {
                    throw new IllegalStateException("no playable link");
                }
                System.out.println("通过解析拿到了链接");

            }

            VideoResponse videoResponse = new VideoResponse();
            videoResponse.setCode(0);
            videoResponse.setV_id(v_id);
            videoResponse.setMsg("succeed");

            VideoResponse.VideoListBean videoListBean = new VideoResponse.VideoListBean();
            // -1 marks width, height, duration and size as unknown.
            videoListBean.setHeight(-1);
            videoListBean.setWidth(-1);
            videoListBean.setQuality("normal");

            VideoResponse.VideoListBean.PartsBean partsBean = new VideoResponse.VideoListBean.PartsBean();
            partsBean.setDuration(-1L);
            partsBean.setSize(-1L);
            // The part's type is the caller's type argument passed through unchanged.
            partsBean.setType(type);
            partsBean.setLink(playLink);

            List<VideoResponse.VideoListBean.PartsBean> partsBeanList = new ArrayList<>();
            partsBeanList.add(partsBean);

            videoListBean.setParts(partsBeanList);

            List<VideoResponse.VideoListBean> videoListBeanList = new ArrayList<>();
            videoListBeanList.add(videoListBean);
            videoResponse.setVideo_list(videoListBeanList);
            jsonResponse = JsonUtil.toJson(videoResponse);

        } catch (Exception e) {
            // Any failure not handled above, such as a missing iframe or an empty resolved link,
            // gives code 301 with the v_id echoed.
            VideoResponse videoResponse = new VideoResponse();
            videoResponse.setCode(301);
            videoResponse.setMsg("parse error");
            videoResponse.setV_id(v_id);
            jsonResponse = JsonUtil.toJson(videoResponse);
        }

        return jsonResponse;

    }

    /**
     * Maps each signed byte to 0-255 and pads values below 16 with a leading zero, so bytes 0x0a
     * and 0xff give "0aff".
     */
    public static String toHexString(byte[] b) {
        StringBuffer buffer = new StringBuffer();
        for (int i = 0; i < b.length; ++i) {
            int x = b[i];
            if (x < 0) {
                x = 256 + x;
            }

            if (x < 16) {
                buffer.append("0");
            }
            buffer.append(Integer.toHexString(x));
        }
        return buffer.toString().toLowerCase();
    }

    /**
     * Returns an empty string whenever a step fails. A failed first request leaves response empty,
     * so up stays empty and the post still goes out with it.
     */
    private String resolveLink(String html) {
        String response = "";
        try {
            response = HttpLoader.getWithHeaders("http://data.video.qiyi.com/v.mp4", new HashMap<String, String>() {
                {
                    this.put("User-Agent", "Mozilla/5.0 (Linux; Android 5.0; SM-G900P Build/LRX21T) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/48.0.2564.23 Mobile Safari/537.36");
                }
            });

        } catch (Exception e1) {
            e1.printStackTrace();
        }

        Pattern pattern = Pattern.compile("http:\\/\\/([^\\\"]*)\\/v.mp4");
        Matcher matcher = pattern.matcher(response);
        String up = "";
        if (matcher.find()) {
            up = matcher.group(1);
        }
        // The key is the alphanumeric argument of get(...) inside encodeURIComponent in the player
        // script; without it no post is made and the result is empty.
        pattern = Pattern.compile("encodeURIComponent\\(get\\(\"([A-Z0-9a-z]*)\"\\)");
        matcher = pattern.matcher(html);
        if (matcher.find()) {
            String getKey = matcher.group(1);
            System.out.println("getkey" + "  " + getKey);
            String originKey = encryptKey(getKey);
            try {
                Map<String, String> params = new HashMap<>();
                // If encryptKey returned null, URLEncoder.encode throws and the catch below leads
                // to the empty result.
                params.put("key", URLEncoder.encode(originKey, "utf-8"));
                params.put("v", "https://www.zxfuli.com");
                params.put("t", "phone");
                params.put("up", up);
                params.put("ptype", "");
                response = HttpLoader.postForm("http://api.tianxianle.com/mm5.php", params);
                JSONObject jsonObject = new JSONObject(response);
                // The link is the url field of the JSON reply; a non-JSON reply or a missing field
                // throws and falls through to the empty result.
                return jsonObject.getString("url");

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return "";
    }

    /**
     * Returns the AES output from AesEncryptor as Base64 text, or null if encryption throws; the
     * first two arguments are fixed, the second being the MD5 hex of a fixed string. Android's
     * DEFAULT flags wrap the Base64 text into lines.
     */
    private String encryptKey(String key) {
        String ciphertext = null;
        try {
            byte[] keybytes = AesEncryptor.encrypt("contentDocuments".getBytes("utf-8"), md5("contentWindowHig").getBytes("utf-8"), key.getBytes("utf-8"));
            ciphertext = Base64.encodeToString(keybytes, Base64.DEFAULT);
        } catch (Exception e1) {
            e1.printStackTrace();
        }
        return ciphertext;
    }


    /**
     * A null or empty v_id gives code 101 with no request; otherwise the page is fetched with
     * HttpLoader.get and parsed, and an IOException gives code 201.
     */
    public String getVideo(String v_id, int type) {

        String json = null;
        System.out.println(v_id);
        if (v_id == null || v_id.isEmpty()) {
            VideoResponse videoResponse = new VideoResponse();
            videoResponse.setCode(101);
            videoResponse.setMsg("id error");
            videoResponse.setV_id(v_id);
            json = JsonUtil.toJson(videoResponse);
        } else {
            String html = "";
            try {
                html = HttpLoader.get(v_id);

            } catch (IOException e) {
                e.printStackTrace();
                VideoResponse videoResponse = new VideoResponse();
                videoResponse.setCode(201);
                videoResponse.setMsg("network error");
                videoResponse.setV_id(v_id);
                json = JsonUtil.toJson(videoResponse);
                return json;
            }
            json = parseVideo(html, type, v_id);
        }
        return json;
    }

}
