package test.vr;

import static cn.obronex.imageviewer.MainLoop.runUntil;
import static org.junit.Assert.assertFalse;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;

import cn.obronex.imageviewer.R;
import cn.obronex.imageviewer.Screens;
import cn.obronex.imageviewer.app.home.HomeActivity;
import cn.obronex.imageviewer.app.pocket.AddLocalMediaTest;
import cn.obronex.vr.a.a.page.PageGroup;
import cn.obronex.vr.a.a.page.PageScene;
import cn.obronex.vr.scene.node.ContainerNode;

import cnvr.obronex.imageviewer.lihai.piece.PieceHub;
import cnvr.obronex.imageviewer.lihai.scene.group.PieceGroup;
import cnvr.obronex.imageviewer.lihai.stage.ImageViewerScene;

import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.io.IOException;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

/**
 * The VR pocket's local photos and videos: the media store's files (as AddLocalMediaTest has
 * them) listed by the pocket's add tile, one added, and opened in VR, a photo with taps on the
 * screen, a video by gaze alone.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class VrLocalMediaTest {

    private FPSCtrlActivity vr;
    private PieceHub pieces;

    @Before
    public void setUp() throws IOException {
        // The background work in the order it is handed out: the chosen file's save before the
        // pocket's list reads it again, as the page's fade leaves it time to on a device.
        RxJavaPlugins.setIoSchedulerHandler(io -> Schedulers.single());
        Application app = VrHost.app();
        AddLocalMediaTest.fill(app);
        for (String video : new String[]{"Movies/lake.mp4", "Movies/party.mp4"}) {
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(app, Uri.fromFile(new File(app.getExternalFilesDir(null), video))),
                    new ShadowMediaPlayer.MediaInfo(60_000, 0));
        }
        HomeActivity home = Screens.open(new Intent(app, HomeActivity.class));
        vr = VrHost.enterFrom(home.findViewById(R.id.iv_vr));
        pieces = ImageViewerScene.getSceneController();
    }

    @After
    public void tearDown() {
        RxJavaPlugins.setIoSchedulerHandler(null);
    }

    @Test
    public void aPhotoAddedFromTheMediaStoreOpensInTheGallery() {
        // the pocket's local tab, its photos, their add tile
        VrHost.tap(vr, pieces.tabPart.getButtons().get(3));
        VrHost.shows("VR_page_pocket_class");
        VrHost.tap(vr, VrHost.cells(pieces.listPanelPiece.getGroup(), 0).getItems().get(0).getPanel());
        VrHost.shows("VR_page_pocket_OVERVIEW");
        VrHost.tap(vr, addTile());
        VrHost.shows("VR_page_pocket_Add");
        PageGroup store = lists(3);
        VrHost.tap(vr, store.getItems().get(0).getPanel());

        VrHost.shows("VR_page_pocket_OVERVIEW");
        VrHost.tap(vr, VrHost.cells(pieces.listPanelPiece.getGroup(), 1).getItems().get(1).getPanel());
        VrHost.shows("VR_page_gallery");
        // the photo itself shows, not the page's loading or failure view
        runUntil(() -> {
            PageScene photo = pieces.galleryPiece.getCurrentPicture();
            return photo != null && photo.isRenderVisible();
        });
    }

    @Test
    public void byGazeAloneAVideoAddedFromTheMediaStorePlays() {
        VrHost.gaze(pieces.tabPart.getButtons().get(3));
        VrHost.shows("VR_page_pocket_class");
        VrHost.gaze(VrHost.cells(pieces.listPanelPiece.getGroup(), 1).getItems().get(1).getPanel());
        VrHost.shows("VR_page_pocket_OVERVIEW");
        VrHost.gaze(addTile());
        VrHost.shows("VR_page_pocket_Add");
        PageGroup store = lists(2);
        VrHost.gaze(store.getItems().get(0).getPanel());

        VrHost.shows("VR_page_pocket_OVERVIEW");
        VrHost.gaze(VrHost.cells(pieces.listPanelPiece.getGroup(), 1).getItems().get(1).getPanel());
        VrHost.shows("VR_page_video");
        VrHost.plays();
    }

    /** The add tile before the pocket's own local items. */
    private ContainerNode addTile() {
        PageGroup[] page = new PageGroup[1];
        runUntil(() -> (page[0] = (PageGroup) pieces.listPanelPiece.getGroup().getCurrentContent()) instanceof PieceGroup
                && ((PieceGroup) page[0]).getGroup().getPanel().isEnabled());
        return ((PieceGroup) page[0]).getGroup().getPanel();
    }

    /** The media store's list shows its files of the kind, and no more. */
    private PageGroup lists(int files) {
        PageGroup store = VrHost.cells(pieces.listPanelPiece.getGroup(), files - 1);
        assertFalse(store.getItems().get(files).getPanel().isEnabled());
        return store;
    }
}
