/*
 * Drives pushed messages straight into the message and click handlers that PushInit registers on
 * the push agent, reading those handlers from private agent fields by reflection. Setup refreshes
 * the links and waits until they are present, and only then runs PushInit.init. The tests then
 * hand UMessage objects to the handlers, switch MinePrefs settings, and check which notifications
 * were posted, read back as the titles their views render.
 */
package cn.obronex.imageviewer.push;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import cn.obronex.imageviewer.MainLoop;
import cn.obronex.imageviewer.R;
import cn.obronex.imageviewer.StandInServerTest;
import cn.obronex.imageviewer.TestApp;
import cn.obronex.imageviewer.app.mine.MinePrefs;
import cn.obronex.imageviewer.app.update.UpdateTest;
import cn.obronex.imageviewer.links.LinksManager;

import com.umeng.message.PushAgent;
import com.umeng.message.UmengMessageHandler;
import com.umeng.message.UmengNotificationClickHandler;
import com.umeng.message.entity.UMessage;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.util.ReflectionHelpers;

/** Pushed messages through the handlers the app registers: shown, left out, or leading to the update. */
public class PushTest extends StandInServerTest {

    private Application app;
    private UmengMessageHandler messages;

    @Before
    public void registerHandlers() throws InterruptedException {
        // The first test relies on notifications being on in the fresh app, and the second relies
        // on the app checking for updates by itself.
        app = TestApp.fresh(LinksManager.class, MinePrefs.class);
        LinksManager links = LinksManager.getInstance(app);
        links.refresh();
        idleUntil(links::hasLinks);
        PushInit.init(app);
        // The handler is read from a private field of the agent so that the tests can call it
        // directly instead of delivering a real push.
        messages = ReflectionHelpers.getField(PushAgent.getInstance(app), "messageHandler");
    }

    /**
     * custom selects the kind of message: "" for a plain message and "update" for an update
     * notice. title is the text the rendered notification shows.
     */
    private static UMessage message(String custom, String title) {
        UMessage message = new UMessage();
        message.display_type = "notification";
        message.custom = custom;
        message.title = title;
        message.text = "text";
        return message;
    }

    /** The titles of the notifications shown so far, as their views show them. */
    private List<String> shown() {
        List<String> titles = new ArrayList<>();
        // Each notification's custom content view is inflated against the app and its title view
        // read, so every posted notification is expected to carry a contentView.
        for (Notification n : shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications()) {
            View view = n.contentView.apply(app, null);
            titles.add(((TextView) view.findViewById(R.id.notification_title)).getText().toString());
        }
        return titles;
    }

    @Test
    public void aPlainMessageBecomesANotificationUnlessNotificationsAreOff() {
        messages.handleMessage(app, message("", "Hello"));
        assertEquals(List.of("Hello"), shown());

        // With notifications off, the second message posts nothing, and the list still holds only
        // the first title.
        MinePrefs.getInstance(app).setNotification(false);
        messages.handleMessage(app, message("", "Again"));
        assertEquals(List.of("Hello"), shown());
    }

    @Test
    public void anUpdateMessageIsShownOnlyForANewerVersionWhenTheAppDoesNotCheckItself() {
        UMessage newer = message("update", "1.1");
        // Version codes travel as strings in extra. The message with "2" is treated as newer than
        // the installed app, and the one with "1" is not.
        newer.extra.put("version_code", "2");
        UMessage installed = message("update", "1.0");
        installed.extra.put("version_code", "1");

        // While the app checks for updates by itself, even the newer notice is not shown.
        messages.handleMessage(app, newer);
        assertEquals("the app checks by itself", List.of(), shown());
        MinePrefs.getInstance(app).setAutoCheckUpdate(false);
        // With auto check off, the notice with code 1 is left out and the one with code 2 is
        // shown, so only "1.1" appears.
        messages.handleMessage(app, installed);
        messages.handleMessage(app, newer);
        assertEquals(List.of("1.1"), shown());
    }

    @Test
    public void tappingTheUpdateMessageChecksForTheUpdateAndOpensTheStore() {
        // Installs the store app that the click leads to, whose package the started activity is
        // checked against below.
        UpdateTest.installTheStore(app);
        Activity activity = Robolectric.setupActivity(Activity.class);
        UmengNotificationClickHandler clicks = ReflectionHelpers.getField(PushAgent.getInstance(app), "notificationClickHandler");

        clicks.dealWithCustomAction(activity, message("update", "1.1"));
        // The check is not finished when dealWithCustomAction returns, so the main loop is run
        // until an activity has been started.
        MainLoop.runUntil(() -> shadowOf(activity).peekNextStartedActivity() != null);
        assertEquals("com.tencent.android.qqdownloader", shadowOf(activity).getNextStartedActivity().getPackage());
    }
}
