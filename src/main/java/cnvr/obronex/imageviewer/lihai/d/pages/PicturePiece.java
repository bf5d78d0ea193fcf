/*
 * A container for a single picture: a background, an animated picture sprite and button models.
 * The nested Factory builds the children and reads a model only from ModelNode children. "bg" gets
 * a 1x1 texture in RGBA4444, "btn" becomes a model, and "pic" is wrapped as a GifSprite that
 * replaces the node's model. update forwards the frame time to the sprite, and the pick and render
 * lists come from these fields.
 */
package cnvr.obronex.imageviewer.lihai.d.pages;

import cn.obronex.vr.control.AlphaController;
import cn.obronex.vr.runscene.bean.PieceInfo;
import cn.obronex.vr.runscene.intf.SceneHost;
import cn.obronex.vr.runscene.node.BuildRequest;
import cn.obronex.vr.runscene.node.ContainerNode;
import cn.obronex.vr.runscene.node.ModelNode;
import cn.obronex.vr.runscene.node.PartBuilder;
import cn.obronex.vr.runscene.node.Pickable;
import cn.obronex.vr.runscene.node.PieceTransData;
import cn.obronex.vr.runscene.node.RenderObject;
import cn.obronex.vr.runscene.node.SceneNode;
import cn.obronex.vr.chartlet.Chartlet;
import cn.obronex.vr.chartlet.IndexedModel;
import cn.obronex.vr.scene.texture.GifSprite;
import cnvr.obronex.imageviewer.lihai.piece.PictureObjectBuilder;
import cnvr.obronex.imageviewer.lihai.stage.ImageViewerScene;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Texture;

import java.util.ArrayList;
import java.util.List;

public class PicturePiece extends ContainerNode {
    /**
     * Set by the Factory's "pic" case; it is picked, rendered and updated every frame.
     */
    GifSprite sprite;
    /**
     * Has no setter in this class. getChartlet returns it and the render list adds it.
     */
    Chartlet chartlet;
    /**
     * Set by the Factory's "bg" case and used only for rendering.
     */
    protected Chartlet background;
    /**
     * Models from "btn" children.
     */
    List<IndexedModel> models = new ArrayList<>();

    public GifSprite getSprite() {
        return sprite;
    }

    public void setSprite(GifSprite sprite) {
        this.sprite = sprite;
    }

    public void addModel(IndexedModel model) {
        models.add(model);
    }

    public List<IndexedModel> getModels() {
        return models;
    }

    public Chartlet getChartlet() {
        return chartlet;
    }

    @Override
    protected void onAddPickObjs(List<Pickable> objs) {
        // Only the buttons and the sprite are added as pickables; the background and the chartlet
        // are not.
        super.onAddPickObjs(objs);
        objs.addAll(models);
        objs.add(sprite);
    }

    @Override
    protected void onAddRenderObjs(List<RenderObject> objs) {
        super.onAddRenderObjs(objs);
        objs.add(background);
        objs.add(sprite);
        objs.add(getChartlet());
        objs.addAll(models);
    }

    @Override
    public void update(float dt) {
        super.update(dt);
        sprite.update(dt);
    }

    public static class Factory extends PartBuilder {

        @Override
        protected void buildContainer(SceneHost host, ContainerNode container, PieceInfo info) {
            container.setWorldTransData(new PieceTransData(info, 1f));
            container.applyInfo(info);
            container.updateTransData();
            List<SceneNode> children = buildChildren(host, container, info);
            container.setChildren(children);
            PicturePiece picturePiece = (PicturePiece) container;
            List<PieceInfo> infos = info.getChildren();
            for (int i = 0; i < infos.size(); i++) {
                String name = infos.get(i).getName();
                // The model stays null for children that are not ModelNodes.
                Chartlet model = null;
                if (children.get(i) instanceof ModelNode) {
                    model = (Chartlet) ((ModelNode)children.get(i)).getModel();
                }
                switch (name) {
                    case "bg":
                        picturePiece.background = model;
                        model.setScaleMode(1);
                        // 1x1 translucent black texture as the background
                        Pixmap pixmap = new Pixmap(1,1, Pixmap.Format.RGBA4444);
                        // Unlike the other pieces, this one uses the 16-bit RGBA4444 format with
                        // rgba4444 packing. The colour channels are zero and the alpha comes from
                        // AlphaController.zoomFactor.
                        pixmap.setColor(Color.rgba4444(0,0,0, AlphaController.zoomFactor));
                        pixmap.fill();
                        Texture texture = new Texture(pixmap);
                        model.setGdxTexture(texture);
                        pixmap.dispose();
                        break;
                    case "btn":
                        picturePiece.addModel((IndexedModel) model);
                        break;
                    case "pic":
                        // The GifSprite wraps the picture chartlet and listens to the scene's
                        // click-tip animator. It replaces the node's model, and ensureRenderer is
                        // called on the original chartlet.
                        GifSprite sprite = new GifSprite(model);
                        sprite.setListener(ImageViewerScene.getClickTipAnimator());
                        picturePiece.setSprite(sprite);
                        ((ModelNode)children.get(i)).setModel(sprite);
                        model.ensureRenderer();
                        break;
                }
            }
        }

        @Override
        public SceneNode createObject(SceneHost host, SceneNode parent, PieceInfo info) {
            // There is no createPiece override here; leaf objects are built as ModelNodes by a
            // PictureObjectBuilder.
            SceneNode object = new ModelNode<>();
            object.setParent(parent);
            PictureObjectBuilder builder = new PictureObjectBuilder();
            builder.build(host, new BuildRequest(0,info, object, builder));
            return object;
        }
    }
}
