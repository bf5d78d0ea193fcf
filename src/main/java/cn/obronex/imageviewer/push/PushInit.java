/*
 * Registers Umeng push handlers during application start-up and then initialises sharing. One
 * handler decides whether an arriving push is shown, based on the display type, version codes and
 * two user preferences. Another handler draws shown notifications with a custom layout. A click
 * handler reacts to the update keyword by checking for and starting an update on a worker thread.
 * It falls back to a toast when any step fails.
 */
package cn.obronex.imageviewer.push;

import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.NotificationCompat;
import android.text.format.DateFormat;
import android.widget.RemoteViews;

import cn.obronex.imageviewer.R;
import cn.obronex.imageviewer.ShareHelper;
import cn.obronex.imageviewer.app.mine.MinePrefs;
import cn.obronex.imageviewer.app.update.UpdateInfo;
import cn.obronex.imageviewer.app.update.UpdateManager;
import cn.obronex.imageviewer.app.update.UpdateManagerImpl;
import cn.obronex.imageviewer.app.view.ToastUtil;
import cn.obronex.imageviewer.config.DeviceUtils;
import cn.obronex.imageviewer.links.LinksManager;

import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;
import com.umeng.message.UTrack;
import com.umeng.message.UmengMessageHandler;
import com.umeng.message.UmengNotificationClickHandler;
import com.umeng.message.entity.UMessage;

public class PushInit {

    private static final String tag = PushInit.class.getSimpleName();

    public static void init(final Application application) {
        configureUmeng(application);
        ShareHelper.init(application);
    }

    private static void configureUmeng(final Application application) {

        // Disables the library's automatic activity duration tracking and debug mode.
        MobclickAgent.openActivityDurationTrack(false);
        MobclickAgent.setDebugMode(false);

        UmengNotificationClickHandler clickHandler = new UmengNotificationClickHandler() {
            @Override
            public void dealWithCustomAction(final Context context, UMessage uMessage) {
                super.dealWithCustomAction(context, uMessage);
                // Only a custom payload equal to the update keyword resource triggers the update
                // flow. Other custom actions get the default handling only.
                if (uMessage.custom.equals(application.getString(R.string.umeng_notification_custom_keyword_update))) {
                    // The update fetch does network work, so it runs off the main thread.
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                UpdateManager manager = new UpdateManagerImpl();
                                LinksManager linksManager = LinksManager.getInstance(context);
                                UpdateInfo info = manager.fetchUpdateInfo(linksManager.getLink("update_info"));
                                if (info != null) {
                                    if (manager.isNewVersion(context, info)) {
                                        // startUpdate receives the click context cast to an
                                        // Activity. A failed cast or any other exception lands in
                                        // the catch below.
                                        manager.startUpdate((Activity) context, info);
                                    }
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                                // The toast is posted to the main looper because the failure
                                // happens on the worker thread.
                                new Handler(Looper.getMainLooper()).post(new Runnable() {
                                    @Override
                                    public void run() {
                                        ToastUtil.show("出现错误，请在“我的”页面检查更新");
                                    }
                                });
                            }
                        }
                    }).start();
                }
            }
        };
        PushAgent.getInstance(application).setNotificationClickHandler(clickHandler);

        UmengMessageHandler messageHandler = new UmengMessageHandler() {
            @Override
            public void dealWithCustomMessage(Context context, UMessage uMessage) {
                super.dealWithCustomMessage(context, uMessage);
            }

            @Override
            public Notification getNotification(Context context, UMessage uMessage) {
                NotificationCompat.Builder builder = new NotificationCompat.Builder(context);
                RemoteViews remoteViews = new RemoteViews(context.getPackageName(), R.layout.notification_view);
                remoteViews.setTextViewText(R.id.notification_title, uMessage.title);
                remoteViews.setTextViewText(R.id.notification_text, uMessage.text);
                remoteViews.setTextViewText(R.id.notification_when, DateFormat.format("HH:mm", System.currentTimeMillis()));
                // getLargeIcon is called twice, once to test for null and once to set the bitmap.
                // Without an icon, the layout's default image stays.
                if (getLargeIcon(context, uMessage) != null) {
                    remoteViews.setImageViewBitmap(R.id.notification_large_icon, getLargeIcon(context, uMessage));
                }
                // Lollipop and later get the white logo as the small icon, and older releases get
                // the tab logo.
                int svrNotificationIdIcon = Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP ? R.drawable.logo_white : R.drawable.tab_inform_logo;
                builder.setContent(remoteViews)
                        .setAutoCancel(true)
                        .setWhen(System.currentTimeMillis())
                        .setSmallIcon(svrNotificationIdIcon);
                Notification nf = builder.build();
                // The custom layout is also assigned directly to contentView on the built
                // notification.
                nf.contentView = remoteViews;
                return nf;
            }

            @Override
            public void handleMessage(Context context, UMessage uMessage) {
                // Filtering applies only to notification-type messages. Any other display type
                // goes straight to the default handler.
                if (uMessage.display_type.equals("notification")) {
                    if (uMessage.custom.equals(application.getString(R.string.umeng_notification_custom_keyword_update))) {
                        String extraKey = application.getString(R.string.umeng_notification_custom_keyword_update_extra_version_code);
                        boolean checkUpdate = MinePrefs.getInstance(application).isAutoCheckUpdate();
                        // The pushed version code comes from the message extras under the
                        // configured key. A missing or non-numeric value makes parseInt throw.
                        int versionCode = Integer.parseInt(uMessage.extra.get(extraKey));
                        int currentVerCode = DeviceUtils.getVersionCode(application);
                        // no update notification when already up to date
                        if (currentVerCode >= versionCode
                                || checkUpdate) {
                            // A suppressed update message is reported as dismissed, and nothing
                            // is shown.
                            UTrack.getInstance(context.getApplicationContext()).trackMsgDismissed(uMessage);
                            return;
                        }
                    }
                    // The user's notification preference decides between the default display and
                    // reporting the message as dismissed.
                    if (MinePrefs.getInstance(application).isNotification()) {
                        super.handleMessage(context, uMessage);
                    } else {
                        UTrack.getInstance(context.getApplicationContext()).trackMsgDismissed(uMessage);
                    }
                } else {
                    super.handleMessage(context, uMessage);
                }
            }
        };
        PushAgent.getInstance(application).setMessageHandler(messageHandler);
    }
}
