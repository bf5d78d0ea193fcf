/*
 * A composite scene page that merges the current content of a page loader with button and
 * background models and image labels. Factory.buildContainer builds the children from a PieceInfo
 * and sorts them by name: "bg" gets a generated 1x1 texture, "btn" is rewrapped in a
 * SimpleIndexedModel, and "tagbtn" becomes a label. prepare numbers the groups and gives the
 * loader its host. update advances the loader's current content and ticks the loader every frame,
 * and reset destroys the loader's pages. The pick and render lists are rebuilt from the loader
 * content, the models and the labels.
 */
package cnvr.obronex.imageviewer.lihai.d.pages;

import cn.obronex.vr.control.AlphaController;
import cn.obronex.vr.runscene.bean.PieceInfo;
import cn.obronex.vr.runscene.intf.SceneHost;
import cn.obronex.vr.runscene.node.BuildRequest;
import cn.obronex.vr.runscene.node.ContainerNode;
import cn.obronex.vr.runscene.node.ModelNode;
import cn.obronex.vr.runscene.node.NodeBuilder;
import cn.obronex.vr.runscene.node.PartBuilder;
import cn.obronex.vr.runscene.node.Pickable;
import cn.obronex.vr.runscene.node.PieceTransData;
import cn.obronex.vr.runscene.node.RenderObject;
import cn.obronex.vr.runscene.node.SceneNode;
import cn.obronex.vr.scene.CompositeScene;
import cn.obronex.vr.chartlet.Chartlet;
import cn.obronex.vr.chartlet.IndexedModel;
import cn.obronex.vr.chartlet.SimpleIndexedModel;
import cn.obronex.vr.scene.node.NodeGroup;
import cn.obronex.vr.a.a.page.PageBase;
import cn.obronex.vr.pager.PageLoader;
import cn.obronex.vr.text.ImageLabel;
import cnvr.obronex.imageviewer.lihai.piece.PicGroupBuilder;
import cnvr.obronex.imageviewer.lihai.piece.PictureObjectBuilder;
import cnvr.obronex.imageviewer.lihai.stage.ImageViewerScene;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Texture;

import java.util.ArrayList;
import java.util.List;

public class ImagePiece extends CompositeScene {
    /**
     * Labels from "tagbtn" children, used for both picking and rendering.
     */
    private List<ImageLabel> labels = new ArrayList<>();
    /**
     * When the loader has current content, that content adds pick and render objects and is
     * updated every frame.
     */
    private PageLoader<PageBase> pageLoader = new PageLoader<>();
    /**
     * Models from the "bg" and "btn" children.
     */
    private List<IndexedModel> models = new ArrayList<>();

    public void addModel(IndexedModel model) {
        models.add(model);
    }

    public void addLabel(ImageLabel label) {
        labels.add(label);
    }

    public List<ImageLabel> getLabels() {
        return labels;
    }

    public List<IndexedModel> getModels() {
        return models;
    }

    public PageLoader<PageBase> getPageLoader() {
        return pageLoader;
    }

    @Override
    protected void onAddPickObjs(List<Pickable> objs) {
        if (pageLoader.getCurrentContent() != null) {
            objs.addAll(pageLoader.getCurrentContent().getPickObjs());
        }
        objs.addAll(models);
        objs.addAll(labels);
    }

    @Override
    protected void onAddRenderObjs(List<RenderObject> objs) {
        objs.add(overlay);
        objs.addAll(labels);
        if (pageLoader.getCurrentContent() != null) {
            objs.addAll(pageLoader.getCurrentContent().getRenderObjs());
        }
        objs.addAll(models);
    }

    @Override
    public void prepare(SceneHost host) {
        super.prepare(host);
        int index = 0;
        for (NodeGroup nodeGroup : getGroups()) {
            nodeGroup.setIndex(index++);
        }
        pageLoader.setRenderThread(host);
    }

    @Override
    public void reset() {
        super.reset();
        pageLoader.destroy(ImageViewerScene.getActivity());
    }

    @Override
    public void setRenderBaseObj(boolean value) {
        super.setRenderBaseObj(value);
    }

    @Override
    public void update(float dt) {
        super.update(dt);
        if (pageLoader.getCurrentContent() != null) {
            pageLoader.getCurrentContent().update(dt);
        }
        pageLoader.tick();
    }

    public static class Factory extends PartBuilder {

        @Override
        protected void buildContainer(SceneHost host, ContainerNode container, PieceInfo info) {
            container.setWorldTransData(new PieceTransData(info, 1f));
            container.applyInfo(info);
            container.updateTransData();
            List<SceneNode> children = buildChildren(host, container, info);
            container.setChildren(children);

            ImagePiece imagePage = (ImagePiece) container;

            List<PieceInfo> infos = info.getChildren();
            // Index i pairs each child info with the node built for it. Every child is cast to a
            // ModelNode holding a Chartlet.
            for (int i = 0; i < infos.size(); i++) {
                String name = infos.get(i).getName();
                Chartlet model = (Chartlet) ((ModelNode)children.get(i)).getModel();
                switch (name) {
                    case "bg":
                        imagePage.addModel((IndexedModel) model);
                        model.setScaleMode(1);
                        // 1x1 translucent black texture as the background
                        Pixmap pixmap = new Pixmap(1,1, Pixmap.Format.RGBA8888);
                        // The colour channels are zero and the alpha comes from
                        // AlphaController.zoomFactor. The pixmap is disposed once the texture has
                        // been built from it.
                        pixmap.setColor(Color.rgba8888(0,0,0, AlphaController.zoomFactor));
                        pixmap.fill();
                        Texture texture = new Texture(pixmap);
                        model.setGdxTexture(texture);
                        pixmap.dispose();
                        break;
                    case "btn":

                        // The node and the page hold the wrapper, so picking and rendering use it.
                        // ensureRenderer is called on the original model.
                        SimpleIndexedModel model1 = new SimpleIndexedModel(model);
                        model.ensureRenderer();
                        ((ModelNode)children.get(i)).setModel(model1);
                        imagePage.addModel(model1);
                        break;

                    case "tagbtn":
                        imagePage.addLabel((ImageLabel) model);
                        break;
                }
            }
        }

        @Override
        public SceneNode createObject(SceneHost host, SceneNode parent, PieceInfo info) {
            // Same leaf construction as in ContentPiece: a ModelNode filled by a
            // PictureObjectBuilder with index 0.
            SceneNode object = new ModelNode<>();
            object.setParent(parent);
            PictureObjectBuilder builder = new PictureObjectBuilder();
            builder.build(host, new BuildRequest(0,info, object, builder));
            return object;
        }

        @Override
        public SceneNode createPiece(SceneHost host, SceneNode parent, PieceInfo info) {
            // Only "DisplayItem" pieces get a NodeGroup and a PicGroupBuilder.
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

}
