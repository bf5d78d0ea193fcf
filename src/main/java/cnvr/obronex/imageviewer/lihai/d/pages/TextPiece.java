/*
 * A composite scene page made of text display groups, one overflow list group, and button and
 * background models. In the Factory, createPiece makes an OverlayGroup built by the lihai.piece
 * ImagePiece builder for "TextDisplayItem" and a ListNodeGroup built by OtherPicGroupBuilder for
 * "OverflowItem". buildContainer then adds the display groups as children, stores the overflow
 * group and collects the models. prepare numbers the groups, and the overflow group adds only its
 * visible children to picking but all of its children to rendering.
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
import cn.obronex.vr.scene.node.ListNodeGroup;
import cn.obronex.vr.scene.node.NodeGroup;
import cn.obronex.vr.scene.node.OverlayGroup;
import cnvr.obronex.imageviewer.lihai.piece.OtherPicGroupBuilder;
import cnvr.obronex.imageviewer.lihai.piece.PictureObjectBuilder;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Texture;

import java.util.ArrayList;
import java.util.List;

public class TextPiece extends CompositeScene {
    /**
     * Set by the Factory's "OverflowItem" case and read by both list methods.
     */
    ListNodeGroup overflow;
    /**
     * Models from the "btn" and "bg" children.
     */
    List<IndexedModel> models = new ArrayList<>();

    public void addModel(IndexedModel model) {
        models.add(model);
    }

    public void setOverflow(ListNodeGroup overflow) {
        this.overflow = overflow;
    }

    public List<IndexedModel> getModels() {
        return models;
    }

    public ListNodeGroup getOverflow() {
        return overflow;
    }

    @Override
    protected void onAddPickObjs(List<Pickable> objs) {
        super.onAddPickObjs(objs);
        // Only the overflow's visible children can be picked.
        objs.addAll(overflow.collectVisibleChildren());
        objs.addAll(models);
    }

    @Override
    protected void onAddRenderObjs(List<RenderObject> objs) {
        super.onAddRenderObjs(objs);
        // The overlay and the models are added before every overflow child, including hidden ones.
        objs.add(overlay);
        objs.addAll(models);
        objs.addAll(overflow.collectChildren());
    }

    @Override
    public void prepare(SceneHost host) {
        super.prepare(host);
        // The groups are numbered from 0 in getGroups order, for example 0, 1 and 2 for three
        // groups.
        int index = 0;
        for (NodeGroup nodeGroup : getGroups()) {
            nodeGroup.setIndex(index++);
        }
    }

    @Override
    public void setRenderBaseObj(boolean value) {
        super.setRenderBaseObj(value);
    }

    @Override
    public void update(float dt) {
        super.update(dt);
    }

    public static class Factory extends PartBuilder {

        @Override
        protected void buildContainer(SceneHost host, ContainerNode container, PieceInfo info) {
            container.setWorldTransData(new PieceTransData(info, 1f));
            container.applyInfo(info);
            container.updateTransData();
            List<SceneNode> children = buildChildren(host, container, info);
            container.setChildren(children);
            TextPiece page = (TextPiece) container;
            List<PieceInfo> infos = info.getChildren();
            for (int i = 0; i < infos.size(); i++) {
                String name = infos.get(i).getName();
                // Each case casts the child node at the same index as its info; other names are
                // ignored.
                switch (name) {
                    case "TextDisplayItem":
                        // Display groups become child groups of the page, so prepare includes them
                        // in the numbering.
                        page.addChild((NodeGroup) children.get(i));
                        break;
                    case "OverflowItem":
                        page.setOverflow((ListNodeGroup) children.get(i));
                        break;
                    case "btn":
                        // Button nodes already hold an IndexedModel, so no wrapper is made.
                        IndexedModel model = (IndexedModel) ((ModelNode)children.get(i)).getModel();
                        page.addModel(model);
                        break;
                    case "bg":
                        Chartlet img = (Chartlet) ((ModelNode)children.get(i)).getModel();
                        page.addModel((IndexedModel) img);
                        img.setScaleMode(1);
                        // 1x1 translucent black texture as the background
                        Pixmap bgPixmap = new Pixmap(1,1, Pixmap.Format.RGBA8888);
                        // The colour channels are zero and the alpha comes from
                        // AlphaController.zoomFactor; the pixmap is disposed after the texture is
                        // built.
                        bgPixmap.setColor(Color.rgba8888(0,0,0, AlphaController.zoomFactor));
                        bgPixmap.fill();
                        Texture bgTex = new Texture(bgPixmap);
                        img.setGdxTexture(bgTex);
                        bgPixmap.dispose();
                        break;
                }
            }
        }

        @Override
        public SceneNode createObject(SceneHost host, SceneNode parent, PieceInfo info) {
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
            // Only these two names get a node and builder. Text items are OverlayGroups built with
            // the ImagePiece builder from the lihai.piece package, not this package's ImagePiece.
            if (info.getName().equals("TextDisplayItem")) {
                piece = new OverlayGroup();
                builder = new cnvr.obronex.imageviewer.lihai.piece.ImagePiece();
            } else if (info.getName().equals("OverflowItem")) {
                // Overflow items become ListNodeGroups built by OtherPicGroupBuilder.
                piece = new ListNodeGroup();
                builder = new OtherPicGroupBuilder();
            }
            piece.setParent(parent);
            BuildRequest request = new BuildRequest(0, info, piece, builder);
            builder.build(host, request);
            return piece;
        }
    }

}
