/*
 * An ImagePiece with one extra TextLabel, taken from a "text" child, which is added after the
 * inherited pick and render objects. Its Factory repeats the full build sequence and the "bg",
 * "btn" and "tagbtn" handling, and adds the "text" case. createObject and createPiece are
 * inherited.
 */
package cnvr.obronex.imageviewer.lihai.d.pages;

import cn.obronex.vr.control.AlphaController;
import cn.obronex.vr.runscene.bean.PieceInfo;
import cn.obronex.vr.runscene.intf.SceneHost;
import cn.obronex.vr.runscene.node.ModelNode;
import cn.obronex.vr.runscene.node.PieceTransData;
import cn.obronex.vr.runscene.node.RenderObject;
import cn.obronex.vr.runscene.node.ContainerNode;
import cn.obronex.vr.runscene.node.Pickable;
import cn.obronex.vr.runscene.node.SceneNode;
import cn.obronex.vr.chartlet.Chartlet;
import cn.obronex.vr.chartlet.SimpleIndexedModel;
import cn.obronex.vr.text.ImageLabel;
import cn.obronex.vr.text.TextLabel;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Texture;

import java.util.List;

public class LabelledImagePiece extends ImagePiece {
    /**
     * Set only by the Factory's "text" case.
     */
    TextLabel label;

    public void setLabel(TextLabel label) {
        this.label = label;
    }

    public TextLabel getLabel() {
        return label;
    }

    @Override
    protected void onAddPickObjs(List<Pickable> objs) {
        // The label comes after all the ImagePiece pickables.
        super.onAddPickObjs(objs);
        objs.add(label);
    }

    @Override
    protected void onAddRenderObjs(List<RenderObject> objs) {
        // The label is added last, after the overlay, labels, loader content and models.
        super.onAddRenderObjs(objs);
        objs.add(label);
    }

    public static class Factory extends ImagePiece.Factory {
        /**
         * Replaces the parent buildContainer entirely instead of calling it, so the "bg", "btn"
         * and "tagbtn" handling here has to match ImagePiece.Factory.
         */
        @Override
        protected void buildContainer(SceneHost host, ContainerNode container, PieceInfo info) {
            container.setWorldTransData(new PieceTransData(info, 1f));
            container.applyInfo(info);
            container.updateTransData();
            List<SceneNode> children = buildChildren(host, container, info);
            container.setChildren(children);

            LabelledImagePiece imagePage = (LabelledImagePiece) container;

            List<PieceInfo> infos = info.getChildren();
            for (int i = 0; i < infos.size(); i++) {
                String name = infos.get(i).getName();
                Chartlet model = (Chartlet) ((ModelNode)children.get(i)).getModel();
                switch (name) {
                    case "bg":
                        imagePage.addModel((cn.obronex.vr.chartlet.IndexedModel) model);
                        model.setScaleMode(1);
                        // 1x1 translucent black texture as the background
                        Pixmap pixmap = new Pixmap(1,1, Pixmap.Format.RGBA8888);
                        // As in ImagePiece, the alpha comes from AlphaController.zoomFactor, and
                        // the pixmap is disposed after the texture is built.
                        pixmap.setColor(Color.rgba8888(0,0,0, AlphaController.zoomFactor));
                        pixmap.fill();
                        Texture texture = new Texture(pixmap);
                        model.setGdxTexture(texture);
                        pixmap.dispose();
                        break;
                    case "btn":
                        // The node and the page hold the wrapper, and ensureRenderer is called on
                        // the original model.
                        SimpleIndexedModel model1 = new SimpleIndexedModel(model);
                        model.ensureRenderer();
                        ((ModelNode)children.get(i)).setModel(model1);
                        imagePage.addModel(model1);
                        break;
                    case "tagbtn":
                        imagePage.addLabel((ImageLabel) model);
                        break;
                    case "text":
                        imagePage.setLabel((TextLabel) model);
                        break;
                }
            }
        }

    }
}
