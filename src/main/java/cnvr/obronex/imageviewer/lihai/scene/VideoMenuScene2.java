/*
 * Builds the in-video popup menu for a show: a control panel (back, pause, close, viewpoint,
 * previous and next page) plus a paged list that shows either the show's related videos (mode 0)
 * or its episodes (mode 1). initUi must run first. It reads the current video data, picks the
 * mode, prepares pooled page cards, binds every button and installs a PageAdapter that fills pages
 * from the shared media, mode and itemsPerPage fields. In episode mode a tag bar of five buttons
 * groups 20-episode pages. loadPage rebuilds that bar, and updateSelection highlights the tag for
 * the pager's current page each time a page animation ends. Tapping a related item or an episode
 * updates the shared video data and navigates to the video page.
 */
package cnvr.obronex.imageviewer.lihai.scene;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.text.TextPaint;
import android.util.TypedValue;
import android.widget.TextView;

import cn.obronex.imageviewer.data.PhotoItem;
import cn.obronex.imageviewer.remote.Episode;
import cn.obronex.imageviewer.remote.Show;
import cn.obronex.storage.Logger;
import cn.obronex.vr.control.ComponentRegistry;
import cn.obronex.vr.control.SceneStack;
import cn.obronex.vr.runscene.input.TapCallback;
import cn.obronex.vr.runscene.node.Pickable;
import cn.obronex.vr.runscene.node.SceneNode;
import cn.obronex.vr.runscene.node.piece.ButtonGroupPiece;
import cn.obronex.vr.runscene.intf.view.ViewMatrix;
import cn.obronex.vr.runscene.utils.ThreadUtils;
import cn.obronex.vr.chartlet.Chartlet;
import cn.obronex.vr.scene.node.GroupProvider;
import cn.obronex.vr.scene.node.NodeGroup;
import cn.obronex.vr.scene.node.OverlayGroup;
import cn.obronex.vr.text.ImageLabel;
import cn.obronex.vr.a.a.page.PageBase;
import cn.obronex.vr.a.a.page.PageGroup;
import cn.obronex.vr.pager.PageAdapter;
import cn.obronex.vr.pager.PageLoader;
import cnvr.obronex.imageviewer.lihai.render.SceneBinder;
import cnvr.obronex.imageviewer.lihai.stage.ImageViewerScene;
import cnvr.obronex.imageviewer.lihai.scene3.ImageSourceFactory;
import cnvr.obronex.imageviewer.lihai.f.video.HeadTrackingScene;
import cnvr.obronex.imageviewer.lihai.f.video.VideoSceneData;
import cnvr.obronex.imageviewer.lihai.d.items.ItemList;
import cnvr.obronex.imageviewer.lihai.d.items.TagPanel;
import cnvr.obronex.imageviewer.lihai.d.pages.ImagePiece;
import vr.obronex.runscene.controller.SceneRenderer;
import vr.obronex.runscene.image.BitmapLoader;
import vr.obronex.runscene.image.ImageSource;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * 视频控制菜单.同时也包含相关视频列表.
 */
public class VideoMenuScene2 extends BaseScene {

    /**
     * Renderables of this scene. The constructor adds the page panel and the tag bar, and
     * onActivate resets each of them.
     */
    protected List<SceneNode> items = new ArrayList<>();

    private List<Pickable> widgets = new ArrayList<>();

    /**
     * Number of page cards kept per mode. Page n reuses card n % 3, so at most three pages hold
     * distinct content at once.
     */
    private final int poolSize = 3;
    /**
     * Items per page, used to compute a page's first item index. initUi overwrites it from the
     * prepared card: the item count in mode 0, the tag button count in mode 1.
     */
    private int itemsPerPage = 6;
    /**
     * Pooled cards for related-video pages, created on the first mode-0 initUi and reused after
     * that.
     */
    private ItemList[] list = new ItemList[poolSize];
    /**
     * Pooled cards for episode pages, created on the first mode-1 initUi and reused after that.
     */
    private TagPanel[] web = new TagPanel[poolSize];

    /**
     * - 模式0表示相关视频列表
     * - 模式1表示剧集列表
     */
    private int mode = 1;
    /*当前显示的分页标签组*/
    private int current = 0;
    /*分页标签组总数*/
    private int page = 1;

    /**
     * 剧集数超过这个值时,分页标签分为多组显示
     */
    private final int LARGE_SET_SIZE = 100;
    /**
     * 带分页（选择标签的按钮组）的每页项目数
     */
    private final int PAGE_SIZE = 20;
    /**
     * When true, initUi returns early without building the menu.
     */
    private boolean busy = false;

    /**
     * Episode index to highlight. initUi sets it from the title match and also uses it to choose
     * the starting pager page.
     */
    private int selectedIndex = 0;

    private SceneRenderer renderer;

    /**
     * Show that drives the menu. initUi sets it to null on every early exit, and the tap listeners
     * and the adapter check for null, so they do nothing in that case.
     */
    private PhotoItem media;

    private Pickable.PickListener onItemClick = new TapCallback() {
        @Override
        public void onTriggered(Pickable pickable, int index) {
            if (media != null) {
                // The tapped node's group index is the related video's position, which
                // instantiatePage stores with setIndex.
                GroupProvider node = (GroupProvider) pickable;
                int id = node.getGroup().getIndex();
                try {
                    List<Show> shows = ((Show) media).getRelates();
                    if (id < shows.size()) {
                        PhotoItem data = shows.get(id);
                        // Reuses the current video scene's data object and swaps only its source,
                        // so the video page opens with the tapped related show.
                        VideoSceneData param = ((HeadTrackingScene) getScene().getCurrentScene()).getVideoData();
                        param.setVideoSource(data);
                        SceneStack.getInstance().navigateTo(VideoMenuScene2.this.getScene(), "VR_page_video", param);
                        // Makes the same model-page switch as the close button, after the
                        // navigation has been requested.
                        ImageViewerScene.getModelManager().switchPage(0, false);
                    }
                } catch (Show.RelateNotPreparedException e) {
                    e.printStackTrace();
                }
            }
        }
    };
    /**
     * Handles taps on an episode tag. The label's layer holds the episode index written in
     * instantiatePage.
     */
    private Pickable.PickListener onEpisodeClick = new TapCallback() {
        @Override
        public void onTriggered(Pickable pickable, int index) {
            if (media != null) {
                ImageLabel label = ((ImageLabel) pickable);
                int layer = label.getLayer();
                try {
                    List<Episode> episodes = (((Show) media).getEpisodes());
                    if (layer < episodes.size()) {
                        VideoSceneData param = ((HeadTrackingScene) getScene().getCurrentScene()).getVideoData();
                        // Builds the page for the chosen episode id on the shared data, keeps the
                        // same show as source and clears the stored duration to 0 before
                        // navigating.
                        param.createPage(episodes.get(layer).getEpisodeId());
                        param.setVideoSource(media);
                        param.setDuration(0L);
                        SceneStack.getInstance().navigateTo(VideoMenuScene2.this.getScene(), "VR_page_video", param);
                        ImageViewerScene.getModelManager().switchPage(0, false);
                    }
                } catch (Show.EpisodeNotPreparedException e) {
                    e.printStackTrace();
                }
            }
        }
    };
    /**
     * 点击导航按钮后显示相应页面
     */
    TapCallback onNavClick = new TapCallback() {
        @Override
        public void onTriggered(Pickable pickable, int index) {
            // A tag's layer is the index of a 20-episode pager page, set in loadPage, so this
            // jumps the pager straight to that page. updateSelection then runs when the page
            // animation ends.
            ImageViewerScene.getSceneController().videoSelect.getPageLoader().setPage(((ImageLabel) pickable).getLayer());
        }
    };
    /**
     * Renders an episode title as three equal cells side by side over a stretched background, with
     * white, black and white text, one cell per label state.
     */
    private ImageLabel.BitmapRenderer titleFactory = new ImageLabel.BitmapRenderer() {
        @Override
        public Bitmap render(Context context, String text, float[] visibilityBox, ImageSource indices) throws IOException {
            // Null becomes empty text. Other text gets one space on each side as padding.
            if (text == null) text = "";
            else text = " " + text + " ";
            Paint paint = new Paint();
            paint.setAntiAlias(true);
            int height = 60;
            // Keeps the visibility box's aspect ratio for one cell at height 60, then triples it.
            // For example, box {2, 1} gives round(60 / 1 * 2) * 3 = 360, so each cell is 120 wide.
            int width = Math.round(height / visibilityBox[1] * visibilityBox[0]) * 3;
            Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            Bitmap bg = BitmapLoader.loadBitmap(context, ImageSource.fromAsset("mo/image/popupmenu/videomenu/btn_video_select.png"));
            /*背景图拉伸为三倍宽*/
            canvas.drawBitmap(bg, new Rect(0, 0, bg.getWidth(), bg.getHeight()), new Rect(0, 0, width, height), paint);
            // The background is only needed for this one draw, so it is recycled at once.
            bg.recycle();
            /*使用TextView来绘制字符*/
            TextView textView = new TextView(getScene());
            textView.setIncludeFontPadding(false);
            textView.setPadding(5, 5, 5, 5);
            textView.getPaint().setAntiAlias(true);
            // Laid out to one cell's width, so with setSingleLine(false) the text wraps inside a
            // third of the bitmap.
            textView.layout(0, 0, width / 3, height);
            textView.setText(text);
            textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, 20);
            textView.setSingleLine(false);
            // Draws the same TextView three times and changes only the text colour between passes.
            for (int i = 0; i < 3; i++) {
                switch (i) {
                    case 0:
                        textView.setTextColor(Color.WHITE);
                        break;
                    case 1:
                        textView.setTextColor(Color.BLACK);
                        break;
                    case 2:
                        textView.setTextColor(Color.WHITE);
                        break;
                }
                /*将完整的UI背景分成3块*/
                Bitmap part = Bitmap.createBitmap(width / 3, height, Bitmap.Config.ARGB_8888);
                /*文字渲染到该背景块上*/
                Canvas card = new Canvas(part);
                textView.draw(card);
                // Each cell is copied to x = i * width / 3. With width 360 that is 0, 120 and 240.
                canvas.drawBitmap(part, i * width / 3, 0, paint);
                part.recycle();
            }
            return bitmap;
        }
    };
    /**
     * Renders a tag-bar label as three cells: white, then the same teal twice. The text is drawn
     * straight onto the bitmap with a TextPaint.
     */
    private ImageLabel.BitmapRenderer labelFactory = new ImageLabel.BitmapRenderer() {
        @Override
        public Bitmap render(Context context, String text, float[] visibilityBox, ImageSource indices) throws IOException {
            if (text == null) text = "";
            else text = " " + text + " ";
            float fontSize = 15;
            TextPaint paint = new TextPaint();
            paint.setTypeface(Typeface.create("宋体", Typeface.BOLD));
            paint.setTextSize(fontSize);
            paint.setFakeBoldText(true);
            paint.setTextAlign(Paint.Align.CENTER);
            paint.setAntiAlias(true);
            // Height is the font size plus 15, which is 30 here.
            int height = (int) (fontSize + 15);
            // Same aspect-ratio rule as titleFactory. For example, box {4, 1} gives round(30 / 1 *
            // 4) * 3 = 360.
            int width = Math.round(height / visibilityBox[1] * visibilityBox[0]) * 3;
            Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            /*居中时垂直位置的修正*/
            Paint.FontMetricsInt fontMetrics = paint.getFontMetricsInt();
            // top is negative and bottom is positive, so this baseline centres the glyph box
            // vertically. For example, metrics top -14 and bottom 4 give (30 - 4 + 14) / 2 = 20.
            int baseline = (height - fontMetrics.bottom - fontMetrics.top) / 2;
            for (int i = 0; i < 3; i++) {
                switch (i) {
                    case 0:
                        paint.setColor(Color.WHITE);
                        break;
                    case 1:
                        paint.setColor(Color.argb(255, 0, 182, 182));
                        break;
                    case 2:
                        paint.setColor(Color.argb(255, 0, 182, 182));
                        break;
                }
                // With Align.CENTER, x is the centre of each cell. For width 360 that is 60, 180
                // and 300.
                canvas.drawText(text, i * width / 3 + width / 3 / 2, baseline, paint);
            }
            return bitmap;
        }
    };

    /**
     * Registers the pager panel and the tag bar through addRenderable, so both end up in items.
     */
    VideoMenuScene2(SceneRenderer host) {
        this.renderer = host;
        addRenderable(ImageViewerScene.getSceneController().videoSelect);
        addRenderable(ImageViewerScene.getSceneController().videoPageBar);
    }

    /**
     * page is a pager page index. Each tag group covers five pages, so group current owns pages
     * current*5 to current*5+4. For example, with current 0, page 3 only refreshes the highlight,
     * while page 7 loads group 7 / 5 = 1.
     */
    private void showPage(int page) {
        /*页号在当前标签组范围内时只更新选中状态,否则加载对应的标签组*/
        if (page >= current * 5 && page < (current * 5 + 5)) {
            updateSelection();
        } else {
            final int limit = page / 5;
            loadPage(limit);
        }
    }

    /**
     * limit is a tag-group index. Negative values, and values not below the group count, are
     * ignored; this is what stops the arrow buttons at either end.
     */
    private void loadPage(final int limit) {
        if (limit >= 0) {
            ButtonGroupPiece scene = ImageViewerScene.getSceneController().videoPageBar;
            int count = 0;
            int total = 0;
            try {
                // If the episodes are not prepared, total stays 0, so size is 0 and every tag is
                // hidden.
                total = ((Show) media).getEpisodes().size();
            } catch (Show.EpisodeNotPreparedException e) {
                e.printStackTrace();
            }
            // This is the number of 20-episode pages. For example, 45 episodes give (45 + 19) / 20 =
            // 3 pages, labelled 1~20, 21~40 and 41~45.
            int size = (total + PAGE_SIZE - 1) / PAGE_SIZE;
            // A group holds 5 tags of 20 episodes, which is 100 episodes. For example, 230
            // episodes give (230 + 99) / 100 = 3 groups, and 100 or fewer give a single group.
            if (total > LARGE_SET_SIZE) {
                page = (total + LARGE_SET_SIZE - 1) / LARGE_SET_SIZE;
            } else {
                page = 1;
            }
            if (limit < page) {
                current = limit;
                /*左箭头*/
                if (current == 0) {
                    scene.getButtons().get(0).setPickable(false);
                    scene.getButtons().get(0).setRenderable(false);
                } else {
                    scene.getButtons().get(0).setPickable(true);
                    scene.getButtons().get(0).setRenderable(true);
                }
                /*右箭头*/
                if (current == page - 1) {
                    scene.getButtons().get(1).setPickable(false);
                    scene.getButtons().get(1).setRenderable(false);
                } else {
                    scene.getButtons().get(1).setPickable(true);
                    scene.getButtons().get(1).setRenderable(true);
                }
                // First pager page shown by this group.
                count = current * 5;
                List<ImageLabel> buttons = scene.getTagButtons();
                for (int i = 0; i < 5; i++) {
                    ImageLabel label = buttons.get(i);
                    // For example, with total 230 and current 2, count runs from 10 to 14. Tag 10
                    // reads "201~220", tag 11 is the last page and reads "221~230", and tags 12 to
                    // 14 are hidden.
                    if (count < size) {
                        label.setLayer(count);
                        label.setRenderable(true);
                        // setListener is given both the label renderer and the tap listener.
                        label.setListener(labelFactory);
                        label.setListener(onNavClick);
                        if (count == size - 1) {
                            label.loadText(getScene(), count * PAGE_SIZE + 1 + "~" + total);
                        } else {
                            label.loadText(getScene(), count * PAGE_SIZE + 1 + "~" + (count + 1) * PAGE_SIZE);
                        }
                    } else {
                        label.setRenderable(false);
                    }
                    count++;
                }
                // Refreshes the highlight so it matches the newly assigned tags.
                updateSelection();
            }
        }
    }

    /**
     * 更新选项状态
     */
    private void updateSelection() {
        // Current pager page. The tag whose layer equals it is shown reversed and made unpickable,
        // so it cannot be tapped again. Every other tag is reset and pickable.
        int limit = ImageViewerScene.getSceneController().videoSelect.getPageLoader().getPage();
        List<ImageLabel> labels = ImageViewerScene.getSceneController().videoPageBar.getTagButtons();
        for (int i = 0; i < 5; i++) {
            ImageLabel label = labels.get(i);
            label.resetIndices();
            label.setPickable(true);
            if (label.getLayer() == limit) {
                label.reverseIndices();
                label.setPickable(false);
            }
            // Called for each of the five tags, highlighted or not.
            label.setIndex(0, true);
        }
    }

    @Override
    public SceneRenderer getScene() {
        return renderer;
    }

    @Override
    public void applyView(ViewMatrix matrix) {
    }

    @Override
    public void addRenderable(SceneNode renderable) {
        items.add(renderable);
    }

    @Override
    public List<SceneNode> getRenderables() {
        return items;
    }

    /**
     * 根据视频数据初始化相关视频列表或剧集列表以及控制按钮
     */
    @Override
    public void initUi() {
        // Cleared first, so that every return below leaves media null.
        media = null;
        HeadTrackingScene scene = (HeadTrackingScene) getScene().getCurrentScene();
        VideoSceneData param = scene.getVideoData();
        media = param.getVideoSource();
        if (media instanceof Show) {
            // Episode mode needs a movie-like show with a non-empty episode list. Otherwise, or
            // when the episodes are not prepared, the related-video mode is used.
            boolean flag = false;
            try {
                if (((Show) media).isMovieLike()) {
                    List<Episode> episodes = ((Show) media).getEpisodes();
                    if (episodes != null && !episodes.isEmpty()) {
                        flag = true;
                    }
                }
            } catch (Show.EpisodeNotPreparedException e) {
                e.printStackTrace();
            }
            if (flag) {
                mode = 1;
            } else {
                mode = 0;
            }
        }
        ImagePiece panel = ImageViewerScene.getSceneController().videoSelect;
        // Only a movie-like Show goes on, and only when not busy and the panel has finished
        // loading. So mode 0 is reached only when the episode list is empty or not prepared.
        if (media == null || !(media instanceof Show) || !((Show) media).isMovieLike()) {
            media = null;
            return;
        } else if (busy || !panel.isLoadComplete()) {
            media = null;
            return;
        }
        if (mode == 0) {
            // Related videos are loaded on a new thread. When the episodes are not prepared and
            // the relate load succeeds, releaseAll refreshes the pager so pages rebuild from the
            // loaded list.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    if (media != null) {
                        try {
                            boolean nonServer = !((Show) media).isEpisodesPrepared();
                            if (nonServer && ((Show) media).prepareRelates().isSuccess()) {
                                ImageViewerScene.getSceneController().videoSelect.getPageLoader().releaseAll(getScene());
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            }).start();
            // The pool is built once; a null first card means it has not been created yet.
            if (list[0] == null) {
                for (int i = 0; i < poolSize; i++) {
                    list[i] = ImageViewerScene.getFuzzyShaderHolder().videoRelate.copyItemList();
                    list[i].prepare(getScene());
                }
            }
            // Page size follows the card's item count.
            itemsPerPage = list[0].getItems().size();
            ButtonGroupPiece piece = ImageViewerScene.getSceneController().videoPageBar;
            // The tag bar is not drawn in related-video mode.
            piece.setRender(false);
        } else if (mode == 1) {
            if (web[0] == null) {
                for (int i = 0; i < poolSize; i++) {
                    web[i] = ImageViewerScene.getFuzzyShaderHolder().videoAnthology.copy();
                    web[i].prepare(getScene());
                }
            }
            itemsPerPage = web[0].getTagButtons().size();

            ButtonGroupPiece piece = ImageViewerScene.getSceneController().videoPageBar;
            piece.setRender(true);
            // The arrows move one tag group back or forward; loadPage ignores groups out of range.
            SceneBinder.attachModel((Chartlet) piece.getButtons().get(0), "mo/image/webview/browser_btn_back.png").setListener(new TapCallback() {
                @Override
                public void onTriggered(Pickable pickable, int pointerId) {
                    loadPage(current - 1);
                }
            });
            SceneBinder.attachModel((Chartlet) piece.getButtons().get(1), "mo/image/webview/browser_btn_forward.png").setListener(new TapCallback() {
                @Override
                public void onTriggered(Pickable pickable, int pointerId) {
                    loadPage(current + 1);
                }
            });
            // Starts at the first tag group. showPage loads another group later if the opening
            // page lies outside it.
            int limit = 0;
            loadPage(limit);
            if (media instanceof Show && ((Show) media).isMovieLike()) {
                String keyword = param.getTitle();
                if (keyword == null) {
                    selectedIndex = 0;
                } else {
                    // The episode is looked up by comparing the title with each episode id, and
                    // only for server shows. When nothing matches, selectedIndex is 0.
                    selectedIndex = 0;
                    boolean fromServer = ((Show) media).isEpisodesPrepared();
                    if (fromServer) {
                        try {
                            List<Episode> episodes = ((Show) media).getEpisodes();
                            for (int i = 0; i < episodes.size(); i++) {
                                Episode episode = episodes.get(i);
                                if (keyword.equals(episode.getEpisodeId())) {
                                    selectedIndex = i;
                                    break;
                                }
                            }
                        } catch (Show.EpisodeNotPreparedException e) {
                            selectedIndex = 0;
                        }
                    }
                }
            } else {
                selectedIndex = 0;
                Exception exception = new Exception("类型不对");
                exception.printStackTrace();
            }
            // Keeps the highlight index from going negative.
            if (selectedIndex < 0) selectedIndex = 0;
        }
        // Panel models 0 to 5 are bound in a fixed order: back (model page 2), pause toggle, close
        // (model page 0), viewpoint, previous page and next page.
        SceneBinder.attachModel((Chartlet) panel.getModels().get(0), "mo/image/popupmenu/videomenu/panel_back.png").setListener(new TapCallback() {
            @Override
            public void onTriggered(Pickable pickable, int pointerId) {
                ImageViewerScene.getModelManager().switchPage(2, false);
            }
        });
        SceneBinder.attachModel((Chartlet) panel.getModels().get(1), "mo/image/popupmenu/videomenu/panel_pause.png").setListener(new TapCallback() {
            @Override
            public void onTriggered(Pickable pickable, int pointerId) {
                ImageViewerScene.getSceneController().videoPartPiece.togglePlayback();
            }
        });
        SceneBinder.attachModel((Chartlet) panel.getModels().get(2), "mo/image/popupmenu/videomenu/panel_close.png").setListener(new TapCallback() {
            @Override
            public void onTriggered(Pickable pickable, int pointerId) {
                ImageViewerScene.getModelManager().switchPage(0, false);
            }
        });
        SceneBinder.attachModel((Chartlet) panel.getModels().get(3), "mo/image/popupmenu/videomenu/panel_viewpoint.png").setListener(new TapCallback() {
            @Override
            public void onTriggered(Pickable pickable, int pointerId) {
                // Switches the scheduler state, then closes to model page 0 as the close button
                // does.
                ComponentRegistry.startScheduler().switchState(0, true, false);
                ImageViewerScene.getModelManager().switchPage(0, false);
            }
        });
        SceneBinder.attachModel((Chartlet) panel.getModels().get(4), "mo/image/btn_flow_front.png").setListener(new TapCallback() {
            @Override
            public void onTriggered(Pickable pickable, int pointerId) {
                // The previous page stops at 0.
                int page = panel.getPageLoader().getPage() - 1;
                if (page >= 0) {
                    panel.getPageLoader().setPage(page);
                }
            }
        });
        SceneBinder.attachModel((Chartlet) panel.getModels().get(5), "mo/image/btn_flow_next.png").setListener(new TapCallback() {
            @Override
            public void onTriggered(Pickable pickable, int pointerId) {
                int page = panel.getPageLoader().getPage() + 1;
                // The next page stops below the adapter's count.
                if (page < panel.getPageLoader().getAdapter().getCount()) {
                    panel.getPageLoader().setPage(page);
                }
            }
        });
        panel.getPageLoader().setListener(new PageLoader.PageListener() {
            @Override
            public void onPageChanged(int page) {
            }

            @Override
            public void onAnimationEnd() {
                // After each page animation, the panel is flashed and the tag bar is brought in
                // line with the new page through showPage.
                panel.flash();
                int page = panel.getPageLoader().getPage();
                showPage(page);
            }
        });
        panel.getPageLoader().setAdapter(new PageAdapter() {
            @Override
            public int getCount() {
                // Returns 0 after flashing the panel when media is null or the relates are
                // unavailable.
                if (media != null) {
                    if (mode == 0) {
                        try {
                            List<Show> list = ((Show) media).getRelates();
                            if (list != null) {
                                // Related pages use a fixed 6 per page, whatever itemsPerPage is.
                                // For example, 12 relates give (12 + 5) / 6 = 2 pages.
                                return (list.size() + 5) / 6;
                            }
                        } catch (Show.RelateNotPreparedException e) {
                            e.printStackTrace();
                        }
                        panel.flash();
                        return 0;
                    } else if (media instanceof Show && ((Show) media).isMovieLike()) {
                        // Episode mode falls back to one page while the episodes are not prepared;
                        // otherwise it uses ceil(n / 20). For example, 45 episodes give 3 pages.
                        int page = 1;
                        try {
                            if (((Show) media).isEpisodesPrepared()) {
                                Logger.info(((Show) media).getEpisodes().size() + "连续剧总集数");
                                page = (((Show) media).getEpisodes().size() + PAGE_SIZE - 1) / PAGE_SIZE;//总剧集页数
                            }
                        } catch (Exception e) {
                        }
                        return page;
                    }
                }
                panel.flash();
                return 0;
            }

            @Override
            public Object createPage(PageLoader container, int position) {
                return instantiatePage(container, position);
            }

            @Override
            public void destroyPage(PageLoader container, int position, Object object) {
                destroyPage(container, position, (PageBase) object);
            }

            // Fills the pooled card for this position starting at item itemsPerPage * position.
            // index is a one-element array so the loop, and the runnable in mode 1, can advance
            // it.
            public PageBase instantiatePage(PageLoader container, int position) {
                PageBase card = null;
                Logger.info("instantiateItem" + position);
                if (media != null) {
                    final int[] index = {itemsPerPage * position};
                    if (mode == 0) {
                        try {
                            /*卡片按位置循环复用*/
                            card = list[position % poolSize];
                            /*页面渲染几何体集合*/
                            List<NodeGroup> group = ((PageGroup) card).getItems();
                            /*相关视频列表*/
                            List<Show> relates = ((Show) media).getRelates();
                            for (int i = 0; i < group.size(); i++) {
                                NodeGroup geometry = group.get(i);
                                // Slots past the end of the list are deactivated, but index still
                                // advances so each slot keeps its position.
                                if (relates == null || index[0] >= relates.size()) {
                                    geometry.setActive(false);
                                    index[0]++;
                                } else {
                                    Show relate = relates.get(index[0]);
                                    /*设置封面图*/
                                    geometry.getPanel().load(ImageSourceFactory.createFromItem(relate), 1, 0);
                                    if(geometry instanceof OverlayGroup){
                                        OverlayGroup overlayGroup = (OverlayGroup)geometry;
                                        overlayGroup.getOverlay().drawText(getScene(),relate.getTitle());
                                    }
                                    /*设置中心图标*/
                                    SceneBinder.attachModel(geometry.getFrame(), "mo/image/btn_eye.png");
                                    // Stores the relate's list position, which onItemClick reads
                                    // back through getIndex.
                                    geometry.setIndex(index[0]);
                                    geometry.setActive(true);
                                    geometry.dispatchEvent(onItemClick);
                                    index[0]++;
                                }
                            }
                        } catch (Show.RelateNotPreparedException e) {
                            e.printStackTrace();
                        }
                    } else if (mode == 1) {
                        try {
                            /*卡片按位置循环复用*/
                            card = web[position % poolSize];
                            final List<Episode> episodes = ((Show) media).getEpisodes();
                            List<ImageLabel> labels = ((TagPanel) card).getTagButtons();
                            // The labels are filled inside a runnable handed to
                            // ThreadUtils.runInThread. The episode list and the label list are
                            // read before that.
                            ThreadUtils.runInThread(new Runnable() {
                                @Override
                                public void run() {
                                    for (int i = 0; i < labels.size(); i++) {
                                        ImageLabel label = labels.get(i);
                                        if (index[0] < episodes.size()) {
                                            Episode episode = episodes.get(index[0]);
                                            label.setListener(titleFactory);
                                            label.loadText(getScene(), episode.getTitle());
                                            // The layer is the episode index, which onEpisodeClick
                                            // uses to pick the episode.
                                            label.setLayer(index[0]);
                                            label.setListener(onEpisodeClick);
                                            label.setRenderable(true);
                                            label.setPickable(true);
                                            label.resetIndices();
                                            label.setCacheKey(3);
                                            /*高亮当前选中的剧集*/
                                            if (selectedIndex == index[0]) {
                                                label.reverseIndices();
                                                label.setPickable(false);
                                                label.setIndex(0, true);
                                            }
                                        } else {
                                            // Labels beyond the last episode are hidden and cannot
                                            // be picked.
                                            label.setRenderable(false);
                                            label.setPickable(false);
                                        }
                                        index[0]++;
                                    }
                                }
                            });
                        } catch (Show.EpisodeNotPreparedException e) {
                            e.printStackTrace();
                        }
                    }
                }
                return card;
            }

            public void destroyPage(PageLoader container, int position, PageBase card) {
                Logger.info("destroyItem");
                // Only resets the card, because the card stays in the pool and is reused for later
                // positions.
                card.reset();
            }
        });
        /*显示页面组*/
        panel.setRender(true);
        if (mode == 1) {
            // Opens on the page that holds the selected episode. For example, selectedIndex 45
            // gives page 45 / 20 = 2.
            panel.getPageLoader().setPage(selectedIndex / PAGE_SIZE);
        } else {
            panel.getPageLoader().setPage(0);
        }
        // Runs last, after the adapter and the starting page are set. The relate-loading thread
        // makes the same call to refresh pages.
        panel.getPageLoader().releaseAll(getScene());
    }

    @Override
    public void onActivate() {
        // Resets each registered renderable whenever the scene is activated.
        if (items != null) {
            for (SceneNode item : items) {
                item.reset();
            }
        }
    }
}
