/*
 * Wraps the Umeng social SDK behind plain platform names, so callers never handle SHARE_MEDIA. A
 * static block registers the platform keys and SDK flags when the class loads, and init prepares
 * the SDK with the Application. authorize and share turn a display name into a SHARE_MEDIA and
 * call the SDK. They relay each SDK callback to the local listener interfaces, turning the media
 * back into its name. Each ShareContent type builds the matching SDK media object in its
 * constructor and passes setter values into it. share picks that object by runtime type.
 */
package cn.obronex.imageviewer;

import android.app.Activity;
import android.app.Application;
import android.content.Context;

import com.umeng.socialize.Config;
import com.umeng.socialize.PlatformConfig;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMVideo;
import com.umeng.socialize.media.UMWeb;

import java.io.File;
import java.util.Map;

public class ShareHelper {
    static {
        // Runs once, when the class is first loaded, so these registrations are in place before
        // any share or authorize call.
        PlatformConfig.setWeixin("YOUR_WEIXIN_APP_ID", "YOUR_WEIXIN_APP_SECRET");              //微信 appid appsecret
        PlatformConfig.setSinaWeibo("YOUR_SINA_APP_KEY", "YOUR_SINA_APP_SECRET", "http://sns.whalecloud.com/"); //新浪微博 appkey appsecret
        PlatformConfig.setQQZone("YOUR_QQ_APP_ID", "YOUR_QQ_APP_KEY");  // QQ和QZone appid appkey
        // Both are global SDK flags, so they apply to every later call.
        Config.isJumptoAppStore = true; Config.DEBUG = true;
    }

    /**
     * Reverse of platformToMedia for the four supported platforms. Any other media returns null,
     * and listeners then receive null as the platform name.
     */
    private static String mediaToPlatform(SHARE_MEDIA platform) {
        String productName = null;
        if (platform == SHARE_MEDIA.SINA) {
            productName = "微博";
        } else if (platform == SHARE_MEDIA.WEIXIN) {
            productName = "微信好友";
        } else if (platform == SHARE_MEDIA.WEIXIN_CIRCLE) {
            productName = "微信朋友圈";
        } else if (platform == SHARE_MEDIA.QQ) {
            productName = "QQ";
        }
        return productName;
    }

    /**
     * Unknown names fall through the switch and return null, which both callers report as an
     * error. A null name throws NullPointerException, because Java's string switch does not accept
     * null.
     */
    private static SHARE_MEDIA platformToMedia(String platform) {
        SHARE_MEDIA sm = null;
        switch (platform) {
            case "微博":
                sm = SHARE_MEDIA.SINA;
                break;
            case "微信好友":
                sm = SHARE_MEDIA.WEIXIN;
                break;
            case "微信朋友圈":
                sm = SHARE_MEDIA.WEIXIN_CIRCLE;
                break;
            case "QQ":
                sm = SHARE_MEDIA.QQ;
                break;
        }
        return sm;
    }

    /**
     * No-op listener, so callers can override only the callbacks they need.
     */
    public static class EmptyShareListener implements ShareListener {

        @Override
        public void onStart(String platform) {

        }

        @Override
        public void onError(String platform, Throwable error) {

        }

        @Override
        public void onResult(String platform) {

        }

        @Override
        public void onCancel(String platform) {

        }
    }

    /**
     * Every callback receives the display name, not the SDK enum.
     */
    public interface ShareListener {
        void onStart(String platform);
        void onError(String platform,Throwable error);
        void onResult(String platform);
        void onCancel(String platform);

    }

    /**
     * action is the SDK's integer, passed through unchanged. Locally, -1 marks an unknown
     * platform.
     */
    public interface AuthListener {
        void onStart(String platform);
        void onError(String platform,int action, Throwable t);
        void onComplete(String platform,int action, Map<String, String> data);
        void onCancel(String platform,int action);
    }

    /**
     * When listener is null nothing happens, not even the SDK call, because all the work is inside
     * the null check.
     */
    public static void authorize(final Activity activity, String platform, final AuthListener listener) {
        if (listener != null) {
            SHARE_MEDIA share_media = platformToMedia(platform);
            if (share_media == null) {
                // An unknown platform is reported synchronously, before the SDK is touched.
                listener.onError(platform,-1,new IllegalArgumentException("no such platform"));
                return;
            }
            UMShareAPI umShareAPI = UMShareAPI.get(activity);
            // Each SDK callback is relayed with its media turned back into the display name.
            umShareAPI.getPlatformInfo(activity,share_media , new UMAuthListener() {
                @Override
                public void onStart(SHARE_MEDIA share_media) {
                    listener.onStart(mediaToPlatform(share_media));
                }

                @Override
                public void onComplete(SHARE_MEDIA share_media, int i, Map<String, String> map) {
                    listener.onComplete(mediaToPlatform(share_media),i,map);
                }

                @Override
                public void onError(SHARE_MEDIA share_media, int i, Throwable throwable) {
                    listener.onError(mediaToPlatform(share_media),i,throwable);
                }

                @Override
                public void onCancel(SHARE_MEDIA share_media, int i) {
                    listener.onCancel(mediaToPlatform(share_media),i);
                }
            });
        }
    }


    /**
     * Unlike authorize, sharing goes ahead without a listener; only the callback registration is
     * skipped.
     */
    public static void share(Activity activity, String platform, ShareContent content, String title, final ShareListener listener) {
        ShareAction shareAction = new ShareAction(activity);
        SHARE_MEDIA share_media = platformToMedia(platform);
        if (share_media == null) {
            if (listener != null) {
                listener.onError(platform,new IllegalArgumentException("no such platform"));
            }
            return;
        }
        shareAction.setPlatform(share_media);
        if (listener != null) {
            shareAction.setCallback(new UMShareListener() {
                @Override
                public void onStart(SHARE_MEDIA share_media) {
                    listener.onStart(mediaToPlatform(share_media));
                }

                @Override
                public void onResult(SHARE_MEDIA share_media) {
                    listener.onResult(mediaToPlatform(share_media));
                }

                @Override
                public void onError(SHARE_MEDIA share_media, Throwable throwable) {
                    listener.onError(mediaToPlatform(share_media),throwable);
                }

                @Override
                public void onCancel(SHARE_MEDIA share_media) {
                    listener.onCancel(mediaToPlatform(share_media));
                }
            });
        }
        // Media is chosen by runtime type. For a null or any other ShareContent, no media is
        // attached and only the title text is shared.
        if (content instanceof ImageContent) {
            shareAction.withMedia(((ImageContent) content).getImage());
        } else if (content instanceof VideoContent) {
            shareAction.withMedia(((VideoContent) content).getVideo());
        } else if (content instanceof WebContent) {
            shareAction.withMedia(((WebContent) content).getWeb());
        }
        // title becomes the share text.
        shareAction.withText(title);
        shareAction.share();
    }

    /**
     * Marker type that lets share accept any of the three content classes.
     */
    public interface ShareContent {

    }

    /**
     * Only the UMVideo built from the URL reaches the SDK. The other fields just record the values
     * that were set.
     */
    public static class VideoContent implements ShareContent {
        private UMVideo video;
        private String url;
        private String title;
        private String description;
        private ImageContent thumb;

        public VideoContent(String url) {
            this.url = url;
            video = new UMVideo(url);
        }

        public UMVideo getVideo() {
            return video;
        }

        /**
         * image must not be null, because its UMImage is read straight away.
         */
        public void setThumb(ImageContent image) {
            this.thumb = image;
            video.setThumb(image.getImage());
        }

        public void setTitle(String title) {
            this.title = title;
            video.setTitle(title);
        }

        public void setDescription(String description) {
            this.description = description;
            video.setDescription(description);
        }
    }

    /**
     * Mirrors VideoContent, but builds a UMWeb for a link.
     */
    public static class WebContent implements ShareContent {
        private UMWeb web;
        private String url;
        private String title;
        private String description;
        private ImageContent thumb;

        public WebContent(String url) {
            this.url = url;
            web = new UMWeb(url);
        }

        public UMWeb getWeb() {
            return web;
        }

        /**
         * image must not be null, because its UMImage is read straight away.
         */
        public void setThumb(ImageContent image) {
            this.thumb = image;
            web.setThumb(image.getImage());
        }

        public void setTitle(String title) {
            this.title = title;
            web.setTitle(title);
        }

        public void setDescription(String description) {
            this.description = description;
            web.setDescription(description);
        }
    }

    /**
     * Built from either a File or a path. Only the field for the source that was used is set, and
     * the UMImage is created at once.
     */
    public static class ImageContent implements ShareContent {
        private UMImage image;
        private Context context;
        private String path;
        private File file;

        public ImageContent(Context context, File file) {
            this.context = context;
            this.file = file;
            image = new UMImage(context, file);
        }

        public ImageContent(Context context, String path) {
            this.context = context;
            this.path = path;
            image = new UMImage(context, path);
        }

        public UMImage getImage() {
            return image;
        }
    }

    /**
     * Gets the SDK with the Application as its context.
     */
    public static void init(Application application) {
        UMShareAPI.get(application);
    }
}
