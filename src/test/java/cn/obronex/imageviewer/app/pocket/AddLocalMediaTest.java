/*
 * Tests adding media from the device's media store to LocalMediaStore through
 * AddLocalPhotoActivity, LocalPreviewActivity and AddLocalVideoActivity. setUp gives each test a
 * new application and Fresco, then calls fill. fill writes five small files under the external
 * files dir and registers Media for the MediaStore authority. Media answers every query with fixed
 * rows that point at those files. The photo tests go from album list to album detail, tick
 * checkboxes and press add; the preview test swipes a pager and hands the preview's result back to
 * the picker. The last test writes a version 8 database by hand and checks that the store reads
 * its rows.
 */
package cn.obronex.imageviewer.app.pocket;

import static cn.obronex.imageviewer.MainLoop.runUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import cn.obronex.imageviewer.R;
import cn.obronex.imageviewer.TestApp;
import cn.obronex.imageviewer.app.pocket.photos.addlocalp.AddLocalPhotoActivity;
import cn.obronex.imageviewer.app.pocket.photos.addlocalp.preview.LocalPreviewActivity;
import cn.obronex.imageviewer.app.pocket.video.addLocal.AddLocalVideoActivity;
import cn.obronex.imageviewer.bean.LocalPhoto;
import cn.obronex.imageviewer.bean.LocalVideo;
import cn.obronex.imageviewer.config.PipelineConfig;
import cn.obronex.imageviewer.data.DataCache;
import cn.obronex.imageviewer.database.LocalMediaStore;

import com.facebook.drawee.backends.pipeline.Fresco;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

/** Photos and videos of the device's media store added to the pocket's local list. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AddLocalMediaTest {

    /** A 1x1 PNG: what the image pipeline shows for a photo or a video's first frame. */
    private static final byte[] PNG = Base64.getDecoder().decode(
            "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mP8z8DwHwAFBQIAX8jx0gAAAABJRU5ErkJggg==");

    /**
     * Static so that Media, which Robolectric creates itself, can build paths from it; fill sets
     * it before the provider is registered.
     */
    private static File dir;

    private Application app;

    /** The media store: two camera photos and a screenshot, and two videos. */
    public static class Media extends ContentProvider {
        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
            // One column set serves both photo and video queries; photos carry a duration of 0.
            // Paths are built from dir at query time, so they match the files fill wrote.
            MatrixCursor cursor = new MatrixCursor(new String[]{MediaStore.MediaColumns.DATA, MediaStore.MediaColumns.TITLE,
                    MediaStore.MediaColumns.WIDTH, MediaStore.MediaColumns.HEIGHT, MediaStore.MediaColumns.SIZE, MediaStore.Video.Media.DURATION});
            // The video content URI gets the two videos; any other URI, the image one included,
            // gets the three photos. lake is 3840x1920, a 2:1 frame the video test relies on.
            if (uri.equals(MediaStore.Video.Media.EXTERNAL_CONTENT_URI)) {
                cursor.addRow(new Object[]{dir + "/Movies/lake.mp4", "lake", 3840, 1920, 1000L, 60000L});
                cursor.addRow(new Object[]{dir + "/Movies/party.mp4", "party", 1280, 720, 2000L, 90000L});
            } else {
                // Two rows in DCIM/Camera and one in Pictures/Screenshots make two albums, holding
                // 2 photos and 1.
                cursor.addRow(new Object[]{dir + "/DCIM/Camera/a.jpg", "a", 640, 480, 10L, 0L});
                cursor.addRow(new Object[]{dir + "/Pictures/Screenshots/s.png", "s", 720, 1280, 10L, 0L});
                cursor.addRow(new Object[]{dir + "/DCIM/Camera/b.jpg", "b", 640, 480, 10L, 0L});
            }
            return cursor;
        }

        @Override
        public boolean onCreate() {
            // Returning true tells the framework the provider loaded.
            return true;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            // The write methods change nothing: insert returns null, delete and update report zero
            // rows.
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    @Before
    public void setUp() throws IOException {
        app = TestApp.fresh(LocalMediaStore.class);
        Fresco.initialize(app, PipelineConfig.createConfig(app));
        fill(app);
    }

    /** Puts the media store's files on the device and the media store in place (the VR pocket's test reads them too). */
    public static void fill(Application app) throws IOException {
        // Every path is under this application's own external files dir.
        dir = app.getExternalFilesDir(null);
        for (String file : new String[]{"DCIM/Camera/a.jpg", "DCIM/Camera/b.jpg", "Pictures/Screenshots/s.png", "Movies/lake.mp4", "Movies/party.mp4"}) {
            File media = new File(dir, file);
            // Creates the folders; the album names shown are these folder names.
            media.getParentFile().mkdirs();
            try (FileOutputStream out = new FileOutputStream(media)) {
                // Every file, the .mp4 ones too, holds the same PNG bytes, so the image pipeline
                // can decode something for each.
                out.write(PNG);
            }
        }
        // Registers Media under MediaStore.AUTHORITY, so queries on media store URIs reach it.
        Robolectric.buildContentProvider(Media.class).create(MediaStore.AUTHORITY);
    }

    private static void click(View view) {
        // Fails if the view has no click listener; idling then runs whatever the click posted.
        assertTrue(view.performClick());
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    @Test
    public void photosPickedInAnAlbumAreAddedToThePocket() {
        Activity activity = Robolectric.buildActivity(AddLocalPhotoActivity.class).setup().get();
        RecyclerView albums = activity.findViewById(R.id.rv_list);
        runUntil(() -> albums.getChildCount() == 2);
        // One album a folder, in no set order.
        int camera = "Camera".equals(text(albums.getChildAt(0), R.id.title)) ? 0 : 1;
        assertEquals("Camera", text(albums.getChildAt(camera), R.id.title));
        // The subtitle shows the photo count followed by 张: 2 for Camera, 1 for Screenshots.
        assertEquals("2张", text(albums.getChildAt(camera), R.id.subtitle));
        assertEquals("Screenshots", text(albums.getChildAt(1 - camera), R.id.title));
        assertEquals("1张", text(albums.getChildAt(1 - camera), R.id.subtitle));

        click(albums.getChildAt(camera));
        assertEquals("Camera", text(activity.getWindow().getDecorView(), R.id.tv_title));
        RecyclerView photos = activity.findViewById(R.id.rv_detail);
        runUntil(() -> photos.getChildCount() == 2);
        // Ticked in reverse order; the stored names are sorted before comparing, so neither click
        // order nor storage order matters.
        click(photos.getChildAt(1).findViewById(R.id.checkBox));
        click(photos.getChildAt(0).findViewById(R.id.checkBox));
        assertEquals("已选：2", text(activity.getWindow().getDecorView(), R.id.tv_current_selected));

        // The add control is clicked through the parent of tv_add.
        click((View) activity.findViewById(R.id.tv_add).getParent());
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals("cn.obronex.imageviewer.app.pocket.photos.addlocalp.detail.LocalPhotoDetailFragment.RESULT_ACTION_TO_LOCAL_PHOTO",
                shadowOf(activity).getResultIntent().getAction());
        LocalMediaStore store = LocalMediaStore.getInstance(app);
        runUntil(() -> store.getPhotos().size() == 2);
        List<String> added = new ArrayList<>();
        for (LocalPhoto photo : store.getPhotos()) {
            // Only file names are compared, because the full paths begin with this test's own dir.
            added.add(new File(photo.getDistinction()).getName());
        }
        Collections.sort(added);
        assertEquals(List.of("a.jpg", "b.jpg"), added);
    }

    /** Drags the pager leftwards over most of its width, as a finger swipes to the next page. */
    private static void swipeLeft(View pager) {
        // One gesture sharing a down time: moves come 20 ms apart and the up at 100 ms, from 90%
        // to 10% of the width. On a 720-pixel pager the x values are 648, 504, 288 and 72.
        long now = SystemClock.uptimeMillis();
        float y = pager.getHeight() / 2f;
        float[] xs = {pager.getWidth() * 0.9f, pager.getWidth() * 0.7f, pager.getWidth() * 0.4f, pager.getWidth() * 0.1f};
        pager.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, xs[0], y, 0));
        for (int i = 1; i < xs.length; i++) {
            pager.dispatchTouchEvent(MotionEvent.obtain(now, now + 20 * i, MotionEvent.ACTION_MOVE, xs[i], y, 0));
        }
        pager.dispatchTouchEvent(MotionEvent.obtain(now, now + 100, MotionEvent.ACTION_UP, xs[xs.length - 1], y, 0));
        // Lets the pager settle onto the page the drag moved it to.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void thePhotoSwipedToInThePreviewIsTheOneChosenAndAdded() {
        Activity activity = Robolectric.buildActivity(AddLocalPhotoActivity.class).setup().get();
        RecyclerView albums = activity.findViewById(R.id.rv_list);
        runUntil(() -> albums.getChildCount() == 2);
        click(albums.getChildAt("Camera".equals(text(albums.getChildAt(0), R.id.title)) ? 0 : 1));
        RecyclerView photos = activity.findViewById(R.id.rv_detail);
        runUntil(() -> photos.getChildCount() == 2);

        // Tapping the photo itself, not its checkbox, opens the preview for a result.
        click(photos.getChildAt(0));
        ShadowActivity.IntentForResult opened = shadowOf(activity).getNextStartedActivityForResult();
        // The preview is built from the captured intent, so it gets the same extras.
        Activity preview = Robolectric.buildActivity(LocalPreviewActivity.class, opened.intent).setup().get();
        // The photo at index 1 of the list DataCache holds is the one after the tapped photo,
        // where the swipe should land.
        String second = DataCache.getInstance().getLocalPhotos().get(1).getDistinction();
        swipeLeft(preview.findViewById(R.id.viewpager));
        click(preview.findViewById(R.id.select));
        assertTrue(preview.findViewById(R.id.checkBox).isSelected());
        // count shows that one photo is chosen.
        assertEquals("1", text(preview.getWindow().getDecorView(), R.id.count));
        click(preview.findViewById(R.id.add));
        assertTrue(preview.isFinishing());

        // Passes the preview's result code and intent back to the picker, which then finishes and
        // adds the photo.
        shadowOf(activity).receiveResult(opened.intent, shadowOf(preview).getResultCode(), shadowOf(preview).getResultIntent());
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());
        LocalMediaStore store = LocalMediaStore.getInstance(app);
        runUntil(() -> store.getPhotos().size() == 1);
        // The stored photo is the one swiped to, not the one first tapped.
        assertEquals(second, store.getPhotos().get(0).getDistinction());
    }

    @Test
    public void aVideoPickedWithItsKindIsAddedToThePocket() {
        Activity activity = Robolectric.buildActivity(AddLocalVideoActivity.class).setup().get();
        RecyclerView videos = activity.findViewById(R.id.rv_add_local_video);
        runUntil(() -> videos.getChildCount() == 2);
        View lake = videos.getChildAt(0);
        // The kind is asked once the first frame shows; a 2:1 frame is offered as a panorama.
        runUntil(() -> {
            // Clicked again on every loop turn until a dialog exists, since clicks before the
            // first frame loads open nothing.
            lake.findViewById(R.id.checkBox).performClick();
            return ShadowAlertDialog.getLatestAlertDialog() != null;
        });
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // Position 5 is preselected for the 2:1 lake video.
        assertEquals(5, dialog.getListView().getCheckedItemPosition());
        // Picking item 1 and confirming changes the row's type text to 3D左右.
        shadowOf(dialog).clickOnItem(1);
        click(dialog.getButton(AlertDialog.BUTTON_POSITIVE));
        runUntil(() -> "3D左右".equals(text(videos.getChildAt(0), R.id.type)));

        click(activity.findViewById(R.id.tv_add));
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        LocalMediaStore store = LocalMediaStore.getInstance(app);
        runUntil(() -> store.getVideos().size() == 1);
        LocalVideo added = store.getVideos().get(0);
        assertEquals("lake", added.getTitle());
        // The choice is stored as video type 1001.
        assertEquals(1001, added.getVideo().getVideoType());
    }

    @Test
    public void photosAndVideosAddedBeforeTheUpdateAreStillInThePocket() {
        // What an earlier version of the app kept in its own database.
        String photo = new File(dir, "DCIM/Camera/a.jpg").getPath();
        String video = new File(dir, "Movies/lake.mp4").getPath();
        // Writes ImageViewer.db directly, with both tables and one row in each, before
        // LocalMediaStore opens it for the first time.
        SQLiteDatabase old = app.openOrCreateDatabase("ImageViewer.db", 0, null);
        old.execSQL("CREATE TABLE local_photo ( path TEXT NOT NULL UNIQUE ON CONFLICT REPLACE, title TEXT, height INTEGER, width INTEGER, date_added INTEGER )");
        old.execSQL("CREATE TABLE local_video ( path TEXT NOT NULL UNIQUE ON CONFLICT REPLACE, title TEXT, type INTEGER NOT NULL, height INTEGER, width INTEGER, duration INTEGER, date_added INTEGER )");
        old.execSQL("INSERT INTO local_photo VALUES (?, 'a', 64, 64, 1000)", new Object[]{photo});
        old.execSQL("INSERT INTO local_video VALUES (?, 'lake', 1001, 64, 128, 5000, 1000)", new Object[]{video});
        old.setVersion(8);
        // Closed so that the store opens the file itself and finds version 8.
        old.close();

        LocalMediaStore store = LocalMediaStore.getInstance(app);
        // Read right after getInstance, with no runUntil, so the rows must be there at once.
        assertEquals(1, store.getPhotos().size());
        // The photo row's path comes back as the image URI's path.
        assertEquals(photo, store.getPhotos().get(0).getImage().getUri().getPath());
        assertEquals(1, store.getVideos().size());
        assertEquals("lake", store.getVideos().get(0).getTitle());
    }
}
