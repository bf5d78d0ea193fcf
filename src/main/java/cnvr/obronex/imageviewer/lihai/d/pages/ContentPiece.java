/*
 * Holds a video surface, button models, a range chartlet and a loading sprite, all filled in by
 * the nested Factory when the container is built from a PieceInfo tree. Factory.buildContainer
 * builds the children and then sorts them by name: the "content" child calls init, which makes a
 * quad node and a disabled root chartlet from a copied transform, and the other names pass their
 * models to setters. init has to run before createPlayer, because createPlayer reads backend,
 * modelTransform and rootChartlet. togglePlayback, pause and resume drive the player, and
 * resumeOnShow records whether resume() should restart it.
 */
package cnvr.obronex.imageviewer.lihai.d.pages;

import cn.obronex.api.net.FullVideo;
import cn.obronex.vr.control.ComponentRegistry;
import cn.obronex.vr.runscene.bean.PieceInfo;
import cn.obronex.vr.runscene.intf.SceneHost;
import cn.obronex.vr.runscene.node.BuildRequest;
import cn.obronex.vr.runscene.node.ContainerNode;
import cn.obronex.vr.runscene.node.ModelNode;
import cn.obronex.vr.runscene.node.ModelTransform;
import cn.obronex.vr.runscene.node.NodeBuilder;
import cn.obronex.vr.runscene.node.PartBuilder;
import cn.obronex.vr.runscene.node.Pickable;
import cn.obronex.vr.runscene.node.PieceTransData;
import cn.obronex.vr.runscene.node.RenderObject;
import cn.obronex.vr.runscene.node.SceneNode;
import cn.obronex.vr.chartlet.Chartlet;
import cn.obronex.vr.chartlet.IndexedModel;
import cn.obronex.vr.chartlet.SpriteModel;
import cn.obronex.vr.scene.node.NodeGroup;
import cn.obronex.vr.scene.texture.GifSprite;
import cn.obronex.vr.video.player.VideoController;
import cn.obronex.vr.video.player.VideoTexturePlayer;
import cnvr.obronex.imageviewer.lihai.f.video.VideoPlayerBridge;
import cnvr.obronex.imageviewer.lihai.piece.PicGroupBuilder;
import cnvr.obronex.imageviewer.lihai.piece.PictureObjectBuilder;
import cnvr.obronex.imageviewer.lihai.stage.ImageViewerScene;

import com.badlogic.gdx.backends.android.y;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class ContentPiece extends ContainerNode {
    /**
     * Null until createPlayer runs and null again after releasePlayer, so every use checks for
     * null first.
     */
    private VideoTexturePlayer player;
    private Chartlet chartlet;
    // whether playback should continue when resume() is called
    private boolean resumeOnShow;
    private GifSprite loadingSprite;
    /**
     * Stored by init and passed to each new VideoTexturePlayer.
     */
    private y backend;
    /**
     * A copy made by the Factory for the "content" child, shared by the quad node, the root
     * chartlet's engine and every player.
     */
    private ModelTransform modelTransform;
    /**
     * Created disabled in init and set as the scene of each player.
     */
    private Chartlet rootChartlet;
    /**
     * Button models from "btn" children; they are both pickable and rendered.
     */
    private List<IndexedModel> models = new ArrayList<>();

    public Chartlet getChartlet() {
        return chartlet;
    }

    /**
     * A fresh player is always created before the source is prepared. If prepareSource throws, the
     * IOException propagates and resumeOnShow keeps its old value.
     */
    public void setVideo(FullVideo video) throws IOException {
        createPlayer();
        player.prepareSource(video);
        resumeOnShow = true;
    }

    public void addModel(IndexedModel model) {
        models.add(model);
    }

    public void setLoadingSprite(GifSprite loadingSprite) {
        this.loadingSprite = loadingSprite;
    }

    public void setChartlet(Chartlet chartlet) {
        this.chartlet = chartlet;
    }

    /**
     * Called by the Factory for the "content" child. The quad is sized by the transform's X and Y
     * scale and placed with its model matrix, and the root chartlet that wraps it starts disabled.
     */
    public void init(SceneHost host, y backend, ModelTransform modelTransform) {
        this.backend = backend;
        this.modelTransform = modelTransform;
        SpriteModel spriteModel = ComponentRegistry.getRunScene().createQuadNode(modelTransform.getScaleX(), modelTransform.getScaleY());
        spriteModel.setTransform(modelTransform.getModelMatrix());
        rootChartlet = new Chartlet(host, spriteModel, modelTransform);
        rootChartlet.setEnabled(false);
    }

    public List<IndexedModel> getModels() {
        return models;
    }

    public GifSprite getLoadingSprite() {
        return loadingSprite;
    }

    /**
     * Any existing player gets ensureRenderer and is then replaced by one bound to the stored
     * backend and transform. The root chartlet's engine transform is reset to the model matrix
     * before the new player is attached, and flash() runs afterwards.
     */
    public void createPlayer() {
        if (player != null) {
            player.ensureRenderer();
        }
        player = new VideoTexturePlayer(backend, modelTransform, new VideoPlayerBridge(getRunSceneIntf().getContext()));
        rootChartlet.getEngine().setTransform(modelTransform.getModelMatrix());
        player.setScene(rootChartlet);
        flash();
    }

    public Chartlet getRootChartlet() {
        return rootChartlet;
    }

    public VideoController getPlayer() {
        return player;
    }

    /**
     * Dropping the reference makes onAddRenderObjs and the playback methods skip the player.
     * flash() runs whether or not a player existed.
     */
    public void releasePlayer() {
        if (player != null) {
            player.ensureRenderer();
            player = null;
        }
        flash();
    }

    /**
     * Swaps between playing and paused and stores the choice in resumeOnShow, so a user's pause
     * survives a later pause()/resume() pair. Does nothing while there is no player.
     */
    public void togglePlayback() {
        if (player != null) {
            if (player.isPlaying()) {
                player.pausePlayback();
                resumeOnShow = false;
            } else {
                player.resumePlayback();
                resumeOnShow = true;
            }
        }
    }

    /**
     * Leaves resumeOnShow alone, so resume() can still tell whether playback had been running.
     */
    public void pause() {
        if (player != null) {
            player.pausePlayback();
        }
    }

    /**
     * Restarts playback only if setVideo or the last toggle left resumeOnShow true.
     */
    public void resume() {
        if (player != null && resumeOnShow) {
            player.resumePlayback();
        }
    }


    public static class Factory extends PartBuilder {

        @Override
        protected void buildContainer(SceneHost host, ContainerNode container, PieceInfo info) {
            // The container's transform data is set, applied and updated before the children are
            // built, so the children are built against the updated container.
            container.setWorldTransData(new PieceTransData(info, 1f));
            container.applyInfo(info);
            container.updateTransData();
            List<SceneNode> children = buildChildren(host, container, info);
            container.setChildren(children);
            ContentPiece contentPiece = (ContentPiece) container;
            List<PieceInfo> infos = info.getChildren();
            // The children come back in the same order as info.getChildren(), so index i pairs
            // each info with its node. Every child is cast to a ModelNode holding a Chartlet.
            for (int i = 0; i < infos.size(); i++) {
                String name = infos.get(i).getName();
                Chartlet model = (Chartlet) ((ModelNode)children.get(i)).getModel();
                // Child names not listed here are ignored.
                switch (name) {
                    case "content":
                        // the video surface uses a copy of the transform with entries 6 and 7 doubled
                        ModelTransform modelTransform = model.getTransform().copy();
                        modelTransform.getDefaultData().getValues()[6] *= 2;
                        modelTransform.getDefaultData().getValues()[7] *= 2;
                        // init receives the copy with ComponentRegistry.primaryView as its
                        // backend. The node's model is then set to null and ensureRenderer is
                        // called on the original chartlet, so the child node no longer carries it.
                        contentPiece.init(host, ComponentRegistry.primaryView, modelTransform);
                        ((ModelNode)children.get(i)).setModel(null);
                        model.ensureRenderer();
                        break;
                    case "btn":
                        contentPiece.addModel((IndexedModel) model);
                        break;
                    case "range":
                        contentPiece.setChartlet(model);
                        break;
                    case "loading":
                        // The loading child is wrapped in a GifSprite that the scene's shared
                        // loading animator listens to.
                        GifSprite sprite = new GifSprite(model);
                        sprite.setListener(ImageViewerScene.getLoadingAnimator());
                        contentPiece.setLoadingSprite(sprite);
                        break;
                }
            }
        }

        @Override
        public SceneNode createObject(SceneHost host, SceneNode parent, PieceInfo info) {
            // Leaf objects are ModelNodes filled by a PictureObjectBuilder. The request carries
            // index 0, the info, the node and the builder.
            SceneNode object = new ModelNode<>();
            object.setParent(parent);
            PictureObjectBuilder builder = new PictureObjectBuilder();
            builder.build(host, new BuildRequest(0,info, object, builder));
            return object;
        }

        @Override
        public SceneNode createPiece(SceneHost host, SceneNode parent, PieceInfo info) {
            SceneNode piece = null;
            NodeBuilder builder = null;
            if (info.getName().equals("DisplayItem")) {
                piece = new NodeGroup();
                builder = new PicGroupBuilder();
            }
            piece.setParent(parent);
            BuildRequest request = new BuildRequest(0, info, piece, builder);
            builder.build(host, request);
            return piece;
        }
    }

    @Override
    protected void onAddPickObjs(List<Pickable> objs) {
        super.onAddPickObjs(objs);
        objs.add(chartlet);
        objs.add(rootChartlet);
        objs.addAll(models);
    }

    @Override
    protected void onAddRenderObjs(List<RenderObject> objs) {
        super.onAddRenderObjs(objs);
        if (player != null) {
            objs.add(player);
        }
        objs.addAll(models);
        objs.add(loadingSprite);
    }

    @Override
    public void prepare(SceneHost host) {
        super.prepare(host);
    }
}
