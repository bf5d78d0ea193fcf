/*
 * Drives the home screen through Robolectric to one pocket tab's pictures and opens the first of
 * them in the gallery. It then enters VR, checks the VR data source and the first cell's texture,
 * and returns to the phone screen to check the gallery again. setUp stores one picture in the
 * library and one in the downloads, each backed by a real 6x4 JPEG in the files directory. The two
 * tests differ only in the tab label and picture id passed to roundTrip; shownIn2d and uris reduce
 * what each side shows to uri strings for comparison with uri(id).
 */
package cn.obronex.imageviewer.vr;

import static cn.obronex.imageviewer.MainLoop.runUntil;
import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import cn.obronex.api.image.DefaultImage;
import cn.obronex.imageviewer.R;
import cn.obronex.imageviewer.Screens;
import cn.obronex.imageviewer.app.gallery.GalleryDataSource;
import cn.obronex.imageviewer.app.gallery.ImageGalleryActivity;
import cn.obronex.imageviewer.app.home.HomeActivity;
import cn.obronex.imageviewer.app.pocket.PocketFragment;
import cn.obronex.imageviewer.config.PrefsUtil;
import cn.obronex.imageviewer.data.DataCache;
import cn.obronex.imageviewer.data.PhotoItem;
import cn.obronex.imageviewer.database.DownloadDao;
import cn.obronex.imageviewer.library.LibraryRepositoryImpl;
import cn.obronex.imageviewer.picture.Picture;
import cn.obronex.vr.control.SceneStack;

import cnvr.obronex.imageviewer.lihai.datasource.BaseDataSource;
import cnvr.obronex.imageviewer.lihai.flow.pocket.FlowSceneData;
import cnvr.obronex.imageviewer.lihai.scene3.VrSceneBase;
import cnvr.obronex.imageviewer.lihai.stage.ImageViewerScene;

import com.badlogic.gdx.graphics.g3d.Material;
import com.badlogic.gdx.graphics.g3d.attributes.TextureAttribute;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.ImageIO;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import test.vr.FPSCtrlActivity;
import test.vr.VrHost;

/**
 * The pocket's pictures into VR and back: the collected and the downloaded pictures, opened over
 * their tab, show in VR and again in 2-D.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
public class VrPocketPicturesTest {

    private Application app;

    @Before
    public void setUp() throws Exception {
        app = Screens.fresh(false);
        // Both stacks are reached statically, so they are emptied here to keep one test's screens
        // and pages from reaching the next.
        ActivityStack.getActivities().clear();
        AccessStack.getPendingPages().clear();
        PrefsUtil.putBoolean(app, "glass_set", true);
        // blockingFirst waits for the repository's first emission, so the collected picture is
        // stored before any screen opens.
        new LibraryRepositoryImpl(app).addPicture(picture("collected")).blockingFirst();
        Picture downloaded = picture("downloaded");
        // The downloaded picture is saved with its own image as its only image, which is the one
        // uri roundTrip later expects.
        DownloadDao.getInstance(app).savePicture(downloaded, List.of(downloaded.getImage()));
    }

    /** A picture whose image is a file, as a downloaded one is, of 6x4 pixels. */
    private Picture picture(String id) throws Exception {
        // The file name is the id, so the two pictures never share a file, and uri(id) rebuilds
        // this same path.
        File file = new File(app.getFilesDir(), id + ".jpg");
        // A real blank JPEG is written so it can be decoded; its width of 6 is what roundTrip
        // waits for on the VR cell's texture.
        ImageIO.write(new BufferedImage(6, 4, BufferedImage.TYPE_INT_RGB), "jpg", file);
        Picture picture = new Picture("picture_baidu", id, 2000);
        picture.setImage(new DefaultImage(Uri.fromFile(file)));
        return picture;
    }

    /**
     * Rebuilds as a string the file uri that picture(id) set, so expected and shown lists compare
     * as plain strings.
     */
    private String uri(String id) {
        return Uri.fromFile(new File(app.getFilesDir(), id + ".jpg")).toString();
    }

    @Test
    public void theCollectedPicturesComeBackFromVr() {
        roundTrip("收藏", "collected");
    }

    @Test
    public void theDownloadedPicturesComeBackFromVr() {
        roundTrip("下载", "downloaded");
    }

    /** Opens the pictures of the tab, goes into VR and back to 2-D, seeing the picture each time. */
    private void roundTrip(String tab, String picture) {
        HomeActivity home = Screens.open(new Intent(app, HomeActivity.class));
        home.findViewById(R.id.iv_pocket).performClick();
        Screens.text(home.findViewById(R.id.tl_pocket), tab).performClick();
        // the tab's pictures row
        ((View) Screens.text(((PocketFragment) home.getCurrentFragment()).getCurrentPage().getView(), "图片").getParent().getParent()).performClick();
        // Each tab holds one picture from setUp, so the gallery must list that uri and no other.
        assertEquals(List.of(uri(picture)), shownIn2d(home, tab));

        home.findViewById(R.id.iv_vr).performClick();
        Screens.open(Screens.started());
        FPSCtrlActivity headset = VrHost.start(FPSCtrlActivity.class, Screens.started());
        VrHost.shows("VR_page_pocket_OVERVIEW");
        // The data source is reached as the listener of the current scene's tracking state; the
        // casts fail if the scene or listener is of another type.
        BaseDataSource shownInVr = (BaseDataSource) ((VrSceneBase) SceneStack.getInstance().getCurrentScene())
                .getHolder().getTrackingState().getListener();
        // Items arrive asynchronously and are null until then, so the check waits for them.
        runUntil(() -> shownInVr.getItems() != null);
        assertEquals(List.of(uri(picture)), uris(shownInVr.getItems()));
        // its cell shows the picture's file
        Material cell = VrHost.cells(ImageViewerScene.getSceneController().listPanelPiece.getGroup(), 0)
                .getItems().get(0).getPanel().getEngine().materials.first();
        // A width of 6 matches the 6x4 file written in picture(), so this waits until the first
        // cell's diffuse texture comes from it.
        runUntil(() -> ((TextureAttribute) cell.get(TextureAttribute.Diffuse)).textureDescription.texture.getWidth() == 6);

        // the phone's back-to-2-D button
        headset.findViewById(vr.obronex.runscene.R.id.s2_phone).performClick();
        // The intent started by the button is opened as a new home activity, whose pictures must
        // again be the single one.
        HomeActivity back = Screens.open(Screens.started());
        assertEquals(List.of(uri(picture)), shownIn2d(back, tab));
    }

    /**
     * The pictures of the page over the pocket's tabs, which names its tab: those the gallery
     * opened from its first picture holds.
     */
    private static List<String> shownIn2d(HomeActivity home, String tab) {
        PocketFragment pocket = (PocketFragment) home.getCurrentFragment();
        // The page over the tabs appears after the row click, not at once, so it is awaited before
        // its view is read.
        runUntil(() -> pocket.getAboveFragment() != null);
        View above = pocket.getAboveFragment().getView();
        // Its result is unused; the lookup stands for the rule that the page names its tab.
        Screens.text(above, tab);
        RecyclerView grid = above.findViewById(R.id.rv_detail);
        runUntil(() -> grid.getChildCount() > 0);
        grid.getChildAt(0).performClick();
        assertEquals(ImageGalleryActivity.class.getName(), Screens.started().getComponent().getClassName());
        List<String> shown = new ArrayList<>();
        // The gallery's first page is read from the shared data cache, blocking until it loads,
        // and each entry adds its picture's uri.
        for (GalleryDataSource page : DataCache.getInstance().getGallery().loadFirstPage().blockingFirst().getValue()) {
            shown.add(page.getPicture().getUri().toString());
        }
        return shown;
    }

    /**
     * Every item must be a Picture or the cast throws; the uri taken is that of its image, as
     * picture() set it.
     */
    private static List<String> uris(List<? extends PhotoItem> items) {
        List<String> uris = new ArrayList<>();
        for (PhotoItem item : items) {
            uris.add(((Picture) item).getImage().getUri().toString());
        }
        return uris;
    }
}
