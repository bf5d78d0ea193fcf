/*
 * Builds and holds a range-selection page. The nested RangeItemFactory lets buildChildren create
 * the child nodes from a PieceInfo tree. It then pairs each child with its info by position and
 * uses the info's name to store the child in one of this view's fields. The pick and render
 * overrides hand those stored pieces to the scene, so buildContainer must have filled rangeItem,
 * contentPiece, editPiece and loadingBar before the scene asks for either list.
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
import cn.obronex.vr.runscene.node.PieceTransData;
import cn.obronex.vr.runscene.node.Pickable;
import cn.obronex.vr.runscene.node.RenderObject;
import cn.obronex.vr.runscene.node.SceneNode;
import cn.obronex.vr.chartlet.Chartlet;
import cn.obronex.vr.chartlet.IndexedModel;
import cn.obronex.vr.scene.texture.GifSprite;
import cn.obronex.vr.a.a.link.LinkGroup;
import cn.obronex.vr.banner.sprite.SpriteBase;
import cn.obronex.vr.banner.sprite.SpriteNode;
import cn.obronex.vr.text.TextLabel;
import cnvr.obronex.imageviewer.lihai.stage.ImageViewerScene;
import cnvr.obronex.imageviewer.lihai.piece.ButtonAreaPiece;
import cnvr.obronex.imageviewer.lihai.piece.PictureObjectBuilder;
import cnvr.obronex.imageviewer.lihai.browser.TextureRenderer;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Texture;

import java.util.ArrayList;
import java.util.List;

/**
 * 范围选择
 */
public class RangeItemView extends ContainerNode {
    public LinkGroup getRangeItem() {
        return rangeItem;
    }

    /**
     * Set from the child tagged "RangeItem"; both list overrides dereference it, so a page needs
     * such a child before it is picked or drawn.
     */
    LinkGroup rangeItem;
    TextureRenderer imageHolder = new TextureRenderer();
    Chartlet contentPiece;
    Chartlet titlePiece;
    TextLabel editPiece;
    List<Chartlet> areaPieces = new ArrayList<>();
    List<IndexedModel> buttons = new ArrayList<>();
    /**
     * Created with the view; buildContainer gives it an owner from the "seekbar_progress" child,
     * and that owner is what goes into the render list.
     */
    SpriteBase seekBar = new SpriteBase();
    /**
     * The same GifSprite is also installed as the "loading" child's model, so this field and the
     * node share one sprite.
     */
    GifSprite loadingBar;

    public void addButton(IndexedModel button) {
        buttons.add(button);
    }

    public void setLoadingBar(GifSprite loadingBar) {
        this.loadingBar = loadingBar;
    }

    public void setRangeItem(LinkGroup rangeItem) {
        this.rangeItem = rangeItem;
    }

    public void setEditPiece(TextLabel editPiece) {
        this.editPiece = editPiece;
    }

    public void setTitlePiece(Chartlet titlePiece) {
        this.titlePiece = titlePiece;
    }

    public List<IndexedModel> getButtons() {
        return buttons;
    }

    public void addArea(Chartlet piece) {
        areaPieces.add(piece);
    }

    public Chartlet getTitlePiece() {
        return titlePiece;
    }

    public void setContentPiece(Chartlet p) {
        contentPiece = p;
    }

    public SpriteBase getSeekBar() {
        return seekBar;
    }

    public GifSprite getLoadingBar() {
        return loadingBar;
    }

    public TextureRenderer getImageHolder() {
        return imageHolder;
    }

    public Chartlet getContentPiece() {
        return contentPiece;
    }

    public TextLabel getEditPiece() {
        return editPiece;
    }

    @Override
    protected void onAddPickObjs(List<Pickable> pickObjs) {
        super.onAddPickObjs(pickObjs);
        pickObjs.addAll(rangeItem.getRenderItems());
        pickObjs.addAll(buttons);
        pickObjs.add(contentPiece);
        pickObjs.addAll(areaPieces);
        pickObjs.add(editPiece);
    }

    /**
     * The title background from "bg", the seek bar's owner and the loading wrapper are drawn but
     * are not in the pick list above.
     */
    @Override
    protected void onAddRenderObjs(List<RenderObject> objs) {
        super.onAddRenderObjs(objs);

        objs.add(getTitlePiece());


        objs.addAll(areaPieces);
        objs.add(editPiece);
        objs.add(seekBar.getOwner());
        objs.addAll(rangeItem.getPickItems());
        objs.addAll(buttons);
        objs.add(loadingBar);
    }

    public static class RangeItemFactory extends PartBuilder {

        /**
         * The world transform is set and updated before any child is built. The loop then walks
         * the info children and the built children in step, so entry i of one list must describe
         * entry i of the other. A child that is not a ModelNode leaves piece null. Tags missing
         * from the switch are still built and attached as children, but no field keeps them.
         */
        @Override
        protected void buildContainer(SceneHost context, ContainerNode node, PieceInfo info) {
            node.setWorldTransData(new PieceTransData(info, 1));
            node.applyInfo(info);
            node.updateTransData();

            List<SceneNode> children = buildChildren(context, node, info);
            node.setChildren(children);

            RangeItemView page = (RangeItemView) node;
            List<PieceInfo> childrenInfo = info.getChildren();
            for (int i = 0; i < childrenInfo.size(); i++) {
                PieceInfo ci = childrenInfo.get(i);
                String tag = ci.getName();
                Chartlet piece = null;
                if (children.get(i) instanceof ModelNode) {
                    piece = (Chartlet) (((ModelNode) children.get(i)).getModel());
                }

                switch (tag) {
                    case "btn":
                        page.addButton((IndexedModel) piece);
                        break;
                    case "bg":
                        page.setTitlePiece(piece);
                        piece.setScaleMode(1);
                        //手动创建图片
                        Pixmap pixmap;
                        // A single black RGBA4444 pixel, with AlphaController.zoomFactor as its
                        // alpha, becomes the whole texture, so the background shows one colour at
                        // whatever size it is drawn.
                        pixmap = new Pixmap(1, 1, Pixmap.Format.RGBA4444);
                        pixmap.setColor(Color.rgba4444(0, 0, 0, AlphaController.zoomFactor));
                        pixmap.fill();
                        piece.setGdxTexture(new Texture(pixmap));
                        // A libgdx Texture copies the pixmap's pixels when it is constructed, so
                        // the pixmap can be freed right away.
                        pixmap.dispose();
                        break;
                    case "content":
                        //内容 放子图的
                        page.getImageHolder().initialize(piece.getEngine().nodes.first().parts.first().meshPart.mesh, children.get(i).getWorldTransData());
                        piece.setMode(1);
                        page.setContentPiece(piece);
                        break;
                    case "area":
                        // Area pieces are still drawn and put in the pick list, but hit testing on
                        // each one is switched off here.
                        piece.setPickable(false);
                        ((RangeItemView) node).addArea(piece);
                        break;
                    case "edit":
                        ((RangeItemView) node).setEditPiece((TextLabel) piece);
                        break;
                    case "seekbar_progress":
                        //进度条
                        ((RangeItemView) node).getSeekBar().setOwner((SpriteNode) piece);

                        break;
                    case "loading":
                        //读取图标
                        GifSprite barSprite = new GifSprite(piece);
                        barSprite.setListener(ImageViewerScene.getLoadingAnimator());
                        ((RangeItemView) node).setLoadingBar(barSprite);
                        ((ModelNode) children.get(i)).setModel(barSprite);
                        piece.ensureRenderer();
                        break;
                    case "RangeItem":
                        ((RangeItemView) node).setRangeItem((LinkGroup) children.get(i));
                        break;

                }
            }
        }

        /**
         * Wraps a child in a ModelNode under root and lets PictureObjectBuilder fill it from info;
         * buildContainer later reads the model back through getModel().
         */
        @Override
        public SceneNode createObject(SceneHost context, SceneNode root, PieceInfo info) {
            SceneNode node;

            node = new ModelNode<>();
            node.setParent(root);
            PictureObjectBuilder builder = new PictureObjectBuilder();
            builder.build(context, new BuildRequest(0, info, node, builder));
            return node;
        }

        @Override
        public SceneNode createPiece(SceneHost context, SceneNode root, PieceInfo info) {
            SceneNode node = null;
            NodeBuilder builder = null;

            // Only a piece named "RangeItem" gets a node and a builder: a LinkGroup built by
            // ButtonAreaPiece, the type buildContainer casts to for that tag.
            if (info.getName().equals("RangeItem")) {
                node = new LinkGroup();
                builder = new ButtonAreaPiece();
            }
            node.setParent(root);
            builder.build(context, new BuildRequest(0, info, node, builder));

            return node;
        }


    }
}
