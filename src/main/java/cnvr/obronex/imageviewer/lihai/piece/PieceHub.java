/*
 * Gathers the viewer's UI pieces into one table of build requests. Each public field holds a piece
 * instance; the constructor pairs most of them with a numbered layout source and a builder, and
 * getPieces returns the finished array. Two request forms are used: JSON layouts are read and
 * parsed into PieceInfo by loadPieceInfo during construction and get a fresh builder per piece,
 * while .data layouts are passed as a FilePath with one shared model instantiator, plane model and
 * shader path. The showroom entries take their targets from the SceneHub held in sceneBridge.
 */
package cnvr.obronex.imageviewer.lihai.piece;

import cn.obronex.imageviewer.config.AppHolder;
import cn.obronex.vr.path.FilePath;
import cn.obronex.vr.runscene.bean.PieceInfo;
import cn.obronex.vr.runscene.node.BuildRequest;
import cn.obronex.vr.runscene.node.SceneNode;
import cn.obronex.vr.runscene.node.piece.ButtonGroupPiece;
import cn.obronex.vr.runscene.utils.JsonUtils;
import cn.obronex.vr.runscene.utils.TextFileReader;

import cnvr.obronex.imageviewer.lihai.scene2.SceneGroup;
import cnvr.obronex.imageviewer.lihai.scene2.SceneHub;
import cnvr.obronex.imageviewer.lihai.scene2.ShowRoom;
import cnvr.obronex.imageviewer.lihai.render.GameConfig;
import cnvr.obronex.imageviewer.lihai.scene.panel.ImagePagerPanel;
import cnvr.obronex.imageviewer.lihai.scene.panel.ListPanel;
import cnvr.obronex.imageviewer.lihai.scene.panel.PlaybackPanel;
import cnvr.obronex.imageviewer.lihai.scene.panel.ScenePanel;
import cnvr.obronex.imageviewer.lihai.scene.panel.GroupedShapeScene;
import cnvr.obronex.imageviewer.lihai.scene.panel.IndexedPrepareScene;
import cnvr.obronex.imageviewer.lihai.scene.panel.ObjectGroupScene;
import cnvr.obronex.imageviewer.lihai.scene.panel.PageCarouselScene;
import cnvr.obronex.imageviewer.lihai.scene.panel.SeekPlayerScene;
import cnvr.obronex.imageviewer.lihai.scene.panel.ShapeScene;
import cnvr.obronex.imageviewer.lihai.d.pages.ContentPiece;
import cnvr.obronex.imageviewer.lihai.d.pages.GalleryPage;
import cnvr.obronex.imageviewer.lihai.d.pages.LabelledImagePiece;
import cnvr.obronex.imageviewer.lihai.d.pages.ImagePiece;
import cnvr.obronex.imageviewer.lihai.d.pages.PageSwitcher;
import cnvr.obronex.imageviewer.lihai.d.pages.PhotoFrame;
import cnvr.obronex.imageviewer.lihai.d.pages.PicturePiece;
import cnvr.obronex.imageviewer.lihai.d.pages.RangeItemView;
import cnvr.obronex.imageviewer.lihai.d.pages.TextPiece;

public class PieceHub {
    /**
     * Holds one request per piece, in id order from 0 to 43. It is filled once by the constructor
     * and never replaced.
     */
    private BuildRequest[] pieces;
    /**
     * Created in its field initializer, so the constructor can read its panel and rooms for
     * requests 37 to 43.
     */
    public SceneHub sceneBridge = new SceneHub();
    /**
     * Built at id 10 from videopart.json with ContentPiece.Factory.
     */
    public ContentPiece videoPartPiece = new ContentPiece();
    public GalleryPage galleryPiece = new GalleryPage();
    /**
     * Each ButtonGroupPiece field is a separate instance, built from its own JSON layout with a
     * new ButtonGroupBuilder (ids 0, 16, 20, 21, 28, 31, 32, 35 and 36).
     */
    public ButtonGroupPiece tabPart = new ButtonGroupPiece();
    /**
     * Every field typed with a scene.panel class is built from a .data file with the shared
     * instantiator, except videoMenuPiece, which comes from videomenu.json with
     * SeekPlayerScene.PieceFactory at id 15.
     */
    public ShapeScene indexPiece = new ShapeScene();
    public IndexedPrepareScene rightPiece = new IndexedPrepareScene();
    public IndexedPrepareScene right2x4Piece = new IndexedPrepareScene();
    /**
     * listPiece, btnListPiece, overviewPiece, list2Piece and videoListPiece share a type but are
     * distinct instances, each fed its own .data file (ids 4 to 7 and 11).
     */
    public PageCarouselScene listPiece = new PageCarouselScene();
    public PageCarouselScene btnListPiece = new PageCarouselScene();
    public PageCarouselScene overviewPiece = new PageCarouselScene();
    public PageCarouselScene list2Piece = new PageCarouselScene();
    public GroupedShapeScene overviewfPiece = new GroupedShapeScene();
    public PageSwitcher helpPiece = new PageSwitcher();
    public PageCarouselScene videoListPiece = new PageCarouselScene();
    public ScenePanel comicDetailPiece = new ScenePanel();
    public ListPanel chapterListPiece = new ListPanel();
    public SeekPlayerScene videoMenuPiece = new SeekPlayerScene();
    public ButtonGroupPiece popupHome = new ButtonGroupPiece();
    public PlaybackPanel brightPiece = new PlaybackPanel();
    public ImagePagerPanel flipOverPiece = new ImagePagerPanel();

    /**
     * tipsPiece, webViewPiece and overflowPiece each come from one JSON layout with their own
     * factory (ids 19, 26 and 27).
     */
    public PicturePiece tipsPiece = new PicturePiece();
    public ButtonGroupPiece videoEnd = new ButtonGroupPiece();
    public ButtonGroupPiece angleTrigger = new ButtonGroupPiece();
    public RangeItemView webViewPiece = new RangeItemView();
    public ObjectGroupScene listPanelPiece = new ObjectGroupScene();
    /**
     * ImagePiece here is the imported d.pages type, which shadows this package's ImagePiece class.
     * indexPartPiece is built from part/index.data at id 23, while modulePiece, videoSelect and
     * timeline use ImagePiece.Factory with JSON layouts.
     */
    public ImagePiece indexPartPiece = new ImagePiece();
    public ImagePiece modulePiece = new ImagePiece();
    public ImagePiece videoSelect = new ImagePiece();
    public TextPiece overflowPiece = new TextPiece();
    /**
     * The mine and comic pages' overlay: drawn over the page and never picked, as a page's overlay
     * is (PageScene.setOverlay). No layout fills it.
     */
    public SceneNode overlay = new SceneNode() {
    };
    public ButtonGroupPiece channelList = new ButtonGroupPiece();
    public ButtonGroupPiece searchBar = new ButtonGroupPiece();
    /**
     * Deprecated, yet still built: it holds request 29 from tab.data, so dropping the field also
     * means dropping that entry and leaving a gap in the ids.
     */
    @Deprecated
    public IndexedPrepareScene tabPiece = new IndexedPrepareScene();
    public PhotoFrame guidePiece = new PhotoFrame();
    public ButtonGroupPiece videoPageBar = new ButtonGroupPiece();
    public LabelledImagePiece searchPiece = new LabelledImagePiece();
    public ImagePiece timeline = new ImagePiece();
    public ButtonGroupPiece galleryBtn = new ButtonGroupPiece();
    public ButtonGroupPiece galleryRefresh = new ButtonGroupPiece();

    /**
     * Field initializers run before this body, so every this.… target named in the array already
     * holds its instance. A JSON layout that cannot be read or parsed fails here, during
     * construction.
     */
    public PieceHub() {
        // One instantiator, plane model path and shader path are shared by every .data request
        // rather than created per entry.
        ModelInstantiator modelInstantiator = new ModelInstantiator();
        FilePath frameModel = FilePath.of("mo/model/plane.g3db");
        FilePath panelShader = FilePath.of("mo/ModelAction");
        // Entries using loadPieceInfo parse their JSON now, in array order, each with a new
        // builder instance. The showroom room keys match their JSON file names, e.g. "kitchen"
        // with showroom/kitchen.json at id 42, so adding a room needs both a rooms entry and a
        // file of the same name.
        this.pieces = new BuildRequest[]{
                new BuildRequest(0, PieceHub.loadPieceInfo("mo/unitydata2/TabPart.json"), this.tabPart, new ButtonGroupPiece.ButtonGroupBuilder()),
                new BuildRequest(1, FilePath.of("mo/unitydata/index.data"), this.indexPiece, modelInstantiator, frameModel, panelShader),
                new BuildRequest(2, FilePath.of("mo/unitydata/right.data"), this.rightPiece, modelInstantiator, frameModel, panelShader),
                new BuildRequest(3, FilePath.of("mo/unitydata/right2x4.data"), this.right2x4Piece, modelInstantiator, frameModel, panelShader),
                new BuildRequest(4, FilePath.of("mo/unitydata/list.data"), this.listPiece, modelInstantiator, frameModel, panelShader),
                new BuildRequest(5, FilePath.of("mo/unitydata/btnlist.data"), this.btnListPiece, modelInstantiator, frameModel, panelShader),
                new BuildRequest(6, FilePath.of("mo/unitydata/overview.data"), this.overviewPiece, modelInstantiator, frameModel, panelShader),
                new BuildRequest(7, FilePath.of("mo/unitydata/list2.data"), this.list2Piece, modelInstantiator, frameModel, panelShader),
                new BuildRequest(8, FilePath.of("mo/unitydata/overviewf.data"), this.overviewfPiece, modelInstantiator, frameModel, panelShader),
                new BuildRequest(9, PieceHub.loadPieceInfo("mo/unitydata2/help.json"), this.helpPiece, new PageSwitcher.PageSwitcherBuilder()),
                new BuildRequest(10, PieceHub.loadPieceInfo("mo/unitydata2/videopart.json"), this.videoPartPiece, new ContentPiece.Factory()),
                new BuildRequest(11, FilePath.of("mo/unitydata/videolist.data"), this.videoListPiece, modelInstantiator, frameModel, panelShader),
                new BuildRequest(12, PieceHub.loadPieceInfo("mo/unitydata2/gallery/gallery.json"), this.galleryPiece, new GalleryPage.GalleryPageBuilder()),
                new BuildRequest(13, FilePath.of("mo/unitydata/comic_detail.data"), this.comicDetailPiece, modelInstantiator, frameModel, panelShader),
                new BuildRequest(14, FilePath.of("mo/unitydata/chapterlist.data"), this.chapterListPiece, modelInstantiator, frameModel, panelShader),
                new BuildRequest(15, PieceHub.loadPieceInfo("mo/unitydata2/menu/videomenu.json"), this.videoMenuPiece, new SeekPlayerScene.PieceFactory()),
                new BuildRequest(16, PieceHub.loadPieceInfo("mo/unitydata2/menu/popuphome.json"), this.popupHome, new ButtonGroupPiece.ButtonGroupBuilder()),
                new BuildRequest(17, FilePath.of("mo/unitydata/menu/bright.data"), this.brightPiece, modelInstantiator, frameModel, panelShader),
                new BuildRequest(18, FilePath.of("mo/unitydata/menu/flipover.data"), this.flipOverPiece, modelInstantiator, frameModel, panelShader),
                new BuildRequest(19, PieceHub.loadPieceInfo("mo/unitydata2/menu/Tips.json"), this.tipsPiece, new PicturePiece.Factory()),
                new BuildRequest(20, PieceHub.loadPieceInfo("mo/unitydata2/menu/video_end.json"), this.videoEnd, new ButtonGroupPiece.ButtonGroupBuilder()),
                new BuildRequest(21, PieceHub.loadPieceInfo("mo/unitydata2/menu/angle_trigger.json"), this.angleTrigger, new ButtonGroupPiece.ButtonGroupBuilder()),
                new BuildRequest(22, FilePath.of("mo/unitydata/part/listpanel.data"), this.listPanelPiece, modelInstantiator, frameModel, panelShader),
                new BuildRequest(23, FilePath.of("mo/unitydata/part/index.data"), this.indexPartPiece, modelInstantiator, frameModel, panelShader),
                new BuildRequest(24, PieceHub.loadPieceInfo("mo/unitydata2/module.json"), this.modulePiece, new ImagePiece.Factory()),
                new BuildRequest(25, PieceHub.loadPieceInfo("mo/unitydata2/menu/video_select.json"), this.videoSelect, new ImagePiece.Factory()),
                new BuildRequest(26, PieceHub.loadPieceInfo("mo/unitydata2/webview.json"), this.webViewPiece, new RangeItemView.RangeItemFactory()),
                new BuildRequest(27, PieceHub.loadPieceInfo("mo/unitydata2/OverflowIndex.json"), this.overflowPiece, new TextPiece.Factory()),
                new BuildRequest(28, PieceHub.loadPieceInfo("mo/unitydata2/ChannelList.json"), this.channelList, new ButtonGroupPiece.ButtonGroupBuilder()),
                new BuildRequest(29, FilePath.of("mo/unitydata/tab.data"), this.tabPiece, modelInstantiator, frameModel, panelShader),
                new BuildRequest(30, PieceHub.loadPieceInfo("mo/unitydata2/menu/Guide.json"), this.guidePiece, new PhotoFrame.PhotoFrameBuilder()),
                new BuildRequest(31, PieceHub.loadPieceInfo("mo/unitydata2/menu/Video_PageBar.json"), this.videoPageBar, new ButtonGroupPiece.ButtonGroupBuilder()),
                new BuildRequest(32, PieceHub.loadPieceInfo("mo/unitydata2/SearchBar.json"), this.searchBar, new ButtonGroupPiece.ButtonGroupBuilder()),
                new BuildRequest(33, PieceHub.loadPieceInfo("mo/unitydata2/search.json"), this.searchPiece, new LabelledImagePiece.Factory()),
                new BuildRequest(34, PieceHub.loadPieceInfo("mo/unitydata2/timeline.json"), this.timeline, new ImagePiece.Factory()),
                new BuildRequest(35, PieceHub.loadPieceInfo("mo/unitydata2/gallery/gallery_btn.json"), this.galleryBtn, new ButtonGroupPiece.ButtonGroupBuilder()),
                new BuildRequest(36, PieceHub.loadPieceInfo("mo/unitydata2/menu/gallery_refresh.json"), this.galleryRefresh, new ButtonGroupPiece.ButtonGroupBuilder()),
                new BuildRequest(37, PieceHub.loadPieceInfo("mo/unitydata2/showroom/panel.json"), this.sceneBridge.panel, new SceneGroup.Factory()),
                new BuildRequest(38, PieceHub.loadPieceInfo("mo/unitydata2/showroom/caffee_show.json"), this.sceneBridge.rooms.get("caffee_show"), new ShowRoom.Factory()),
                new BuildRequest(39, PieceHub.loadPieceInfo("mo/unitydata2/showroom/coffee_parlor.json"), this.sceneBridge.rooms.get("coffee_parlor"), new ShowRoom.Factory()),
                new BuildRequest(40, PieceHub.loadPieceInfo("mo/unitydata2/showroom/coffee_stage.json"), this.sceneBridge.rooms.get("coffee_stage"), new ShowRoom.Factory()),
                new BuildRequest(41, PieceHub.loadPieceInfo("mo/unitydata2/showroom/fuhua.json"), this.sceneBridge.rooms.get("fuhua"), new ShowRoom.Factory()),
                new BuildRequest(42, PieceHub.loadPieceInfo("mo/unitydata2/showroom/kitchen.json"), this.sceneBridge.rooms.get("kitchen"), new ShowRoom.Factory()),
                new BuildRequest(43, PieceHub.loadPieceInfo("mo/unitydata2/showroom/office.json"), this.sceneBridge.rooms.get("office"), new ShowRoom.Factory())
        };
        if (GameConfig.debugMode) {
        }
    }

    /**
     * Reads the file as text through AppHolder.context and maps the JSON onto a PieceInfo; for
     * example "mo/unitydata2/help.json" yields the info used for piece 9.
     */
    public static PieceInfo loadPieceInfo(String filePath) {
        return JsonUtils.fromJson(PieceInfo.class, TextFileReader.readText(AppHolder.context, FilePath.of(filePath)));
    }

    /**
     * Returns the internal array itself, not a copy, so a caller that writes into it changes the
     * table every later caller sees.
     */
    public BuildRequest[] getPieces() {
        return this.pieces;
    }

    public void reset() {
    }
}
