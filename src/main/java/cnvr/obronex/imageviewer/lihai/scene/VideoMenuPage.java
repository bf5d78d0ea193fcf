/*
 * Drives the image pager popup on the flipOverPiece. bindModel stores the scene and image loader
 * it serves, and initUi textures the panel's button and seek bar, makes the button report the
 * bar's index to the current listener and close the popup, then fills the panel through
 * bindByType. That method picks a binding by loader type; each binding loads the panel's images
 * and position and installs a listener that moves the gallery to the chosen index. isPlayable
 * feeds the main menu's first flip flag.
 */
package cnvr.obronex.imageviewer.lihai.scene;

import cn.obronex.imageviewer.data.PhotoItem;
import cn.obronex.imageviewer.picture.Picture;
import cn.obronex.vr.runscene.input.TapCallback;
import cn.obronex.vr.runscene.intf.view.ViewMatrix;
import cn.obronex.vr.runscene.node.Pickable;
import cn.obronex.vr.runscene.node.SceneNode;
import cn.obronex.vr.chartlet.Chartlet;

import cnvr.obronex.imageviewer.lihai.stage.ImageViewerScene;
import cnvr.obronex.imageviewer.lihai.scene3.VrSceneBase;
import cnvr.obronex.imageviewer.lihai.browse.GalleryPage;
import cnvr.obronex.imageviewer.lihai.browse.GalleryScene;
import cnvr.obronex.imageviewer.lihai.browse.ScenePager;
import cnvr.obronex.imageviewer.lihai.browse.loader.ComicChapterLoader;
import cnvr.obronex.imageviewer.lihai.browse.loader.ImageListLoader;
import cnvr.obronex.imageviewer.lihai.browse.loader.LoadScene;
import cnvr.obronex.imageviewer.lihai.render.SceneBinder;
import cnvr.obronex.imageviewer.lihai.scene.panel.ImagePagerPanel;

import vr.obronex.runscene.controller.SceneRenderer;

import java.util.ArrayList;
import java.util.List;

public class VideoMenuPage extends BaseScene {
    private SceneRenderer scene;
    private VrSceneBase model;
    protected List<SceneNode> items = new ArrayList<SceneNode>();
    private List<Pickable> renderables = new ArrayList<Pickable>();
    /**
     * Receives the seek bar index when the panel's button is tapped; while null, the tap only
     * closes the popup.
     */
    private OnIndexSelectListener listener;

    private ImageListLoader provider; //用于获取指定index的资源

    public interface OnIndexSelectListener{
        void onIndexSelected(int index);
    }

    VideoMenuPage(SceneRenderer scene){
        this.scene = scene;
    }

    @Override
    public SceneRenderer getScene() {
        return this.scene;
    }

    @Override
    void applyView(ViewMatrix mat) {

    }

    @Override
    public void addRenderable(SceneNode renderable){
        items.add(renderable);
    }

    public void setListener(OnIndexSelectListener listener) {
        this.listener = listener;
    }

    /**
     * Stores both without binding; the panel is filled on the next initUi.
     */
    public void bindModel(VrSceneBase model, ImageListLoader provider) {
        this.model = model;
        this.provider = provider;
    }

    /**
     * The ComicChapterLoader check comes first, so a loader of both types takes that path; a null
     * or other loader leaves the panel and listener as they were.
     */
    public void bindByType() {
       if(provider == null) { return;}
        if(provider instanceof ComicChapterLoader) {
            bindVideoPlayer();
        } else if(provider instanceof LoadScene) {
            bindPlaylist();
        }
    }

    @Override
    public List<SceneNode> getRenderables(){
        return items;
    }

    @Override
    public void initUi() {
        final ImagePagerPanel m = ImageViewerScene.getSceneController().flipOverPiece;
        final Chartlet cancel = (Chartlet) m.getButtons().get(0);    //取消按钮
        SceneBinder.attachModel(cancel, "mo/image/popupmenu/menu_cancel.png");

        final Chartlet loadbar =  m.getPlayBar().getNode();
        SceneBinder.attachModel(loadbar,"mo/image/popupmenu/videomenu/seekbar_loading.png");

        final Chartlet seekbar = m.getPlayBar().getTarget();
        SceneBinder.attachModel(seekbar,"mo/image/popupmenu/videomenu/seekbar_thumb.png");

        // The seek bar start gets a libGDX Texture loaded straight from an internal asset file,
        // not through SceneBinder.
        m.getPlayBar().getStart().setGdxTexture(new com.badlogic.gdx.graphics.Texture(com.badlogic.gdx.Gdx.files.internal("mo/image/popupmenu/videomenu/seekbar_not.png")));


        // initUi runs on each opening, so this listener replaces the previous one each time.
        m.getButtons().get(0).setListener(new TapCallback() {
            @Override
            public void onTriggered(Pickable target,int targetIndex) {
                if(listener != null){
                    listener.onIndexSelected(m.getPlayBar().getIndex()); //点击之后把进度发回去
                }
                ImageViewerScene.getModelManager().switchPage(0, false);
            }
        });

        bindByType();
    }

    /**
     * True only with a loader and a GalleryScene model bound and the loader's onStop returning
     * true.
     */
    public boolean isPlayable() {
        return provider != null && model != null && model instanceof GalleryScene && provider.onStop();
    }

    public void bindPlaylist(){
        // The holder's state is the index of the current item; only a Picture that has an album
        // fills the panel.
        final GalleryPage holder = (GalleryPage) model.getHolder();
        final int index = holder.getState();
        PhotoItem scene = provider.getItemAt(index);
        if(scene instanceof Picture && ((Picture) scene).hasAlbum()){
            try {
                List<Picture> fold = ((Picture) scene).getAlbums();  //列出目录、相册
                final ImagePagerPanel m = ImageViewerScene.getSceneController().flipOverPiece;
                m.setImages(fold); //设置所有的缩略图、资源等
                m.setProgress(holder.setupChannels()); //设置当前激活的资源
                ImageViewerScene.getModelManager().getVideoMenu().setListener(new OnIndexSelectListener() {
                    @Override
                    public void onIndexSelected(int index) {
                        // Both the holder and the loader of the carousel's current ScenePager move
                        // to the chosen index.
                        holder.setCurrentIndex(index);
                        ScenePager view = (ScenePager)ImageViewerScene.getSceneController().galleryPiece.getCarousel().getCurrentContent();
                        view.getLoader().setPage(index);
                    }
                }); //当在弹出菜单上选择了其中一个场景之后，gallery holder 需要设置激活哪个场景
            } catch (Picture.AlbumNotPreparedException e) {
                // Albums not ready clear the listener, so a tap only closes the popup; with no
                // album the listener is left unchanged.
                e.printStackTrace();
                ImageViewerScene.getModelManager().getVideoMenu().setListener(null);
            } catch (Picture.NoAlbumException e) {
                e.printStackTrace();
            }
        }
    }

    private void bindVideoPlayer() {
        // The panel takes the loader's whole scene list and the holder's state as position
        // directly, with no item check.
        final GalleryPage holder = (GalleryPage) model.getHolder();
        final ImagePagerPanel m = ImageViewerScene.getSceneController().flipOverPiece;
        m.setImages(provider.getScene()); //设置所有的缩略图、资源等
        m.setProgress(holder.getState()); //设置当前激活的资源
        ImageViewerScene.getModelManager().getVideoMenu().setListener(new OnIndexSelectListener() {
            @Override
            public void onIndexSelected(int index) {
                // The holder switches to the chosen index, then the carousel moves to the same
                // page.
                holder.onModeChanged(index);
                ImageViewerScene.getSceneController().galleryPiece.getCarousel().setPage(index);
            }
        });
    }
}
