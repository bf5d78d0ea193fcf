/*
 * A container piece that sorts its built child models by part name into buttons, tag buttons, text
 * labels and a background object, then exposes them for picking and rendering. The nested builder
 * creates each child through the registry's node builder. It then walks the piece's child info
 * list in step with the built child nodes, wrapping "btn" models in SimpleIndexedModel and giving
 * the "bg" model a one-pixel texture. prepare() later assigns button layers in list order.
 */
package cn.obronex.vr.runscene.node.piece;

import cn.obronex.vr.chartlet.Chartlet;
import cn.obronex.vr.chartlet.IndexedModel;
import cn.obronex.vr.chartlet.SimpleIndexedModel;
import cn.obronex.vr.control.AlphaController;
import cn.obronex.vr.control.ComponentRegistry;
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
import cn.obronex.vr.text.ImageLabel;
import cn.obronex.vr.text.TextLabel;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Texture;

import java.util.ArrayList;
import java.util.List;

public class ButtonGroupPiece extends ContainerNode {

    /**
     * Kept in the order the builder met the buttons; prepare() derives each button's layer from
     * its position here.
     */
    private List<IndexedModel> buttons = new ArrayList<IndexedModel>();

    private List<ImageLabel> tagButtons = new ArrayList<>();

    /**
     * Set only from a "bg" child; if there is none it stays null, and onAddRenderObjs still adds
     * it.
     */
    protected Chartlet rootObject;

    private List<TextLabel> texts = new ArrayList<TextLabel>();

    public void addButton(IndexedModel button) {
        buttons.add(button);
    }

    public void addTagButton(ImageLabel tagButton) {
        tagButtons.add(tagButton);
    }

    public List<ImageLabel> getTagButtons() {
        return tagButtons;
    }

    public List<IndexedModel> getButtons() {
        return buttons;
    }

    public List<TextLabel> getTexts() {
        return texts;
    }

    public void setRootObject(Chartlet rootObject) {
        this.rootObject = rootObject;
    }

    public void addText(TextLabel text) {
        texts.add(text);
    }

    @Override
    protected void onAddPickObjs(List<Pickable> pickObjs) {
        // Only buttons and tag buttons become pickable; the background and text labels are
        // render-only.
        super.onAddPickObjs(pickObjs);
        pickObjs.addAll(buttons);
        pickObjs.addAll(tagButtons);
    }

    @Override
    protected void onAddRenderObjs(List<RenderObject> renderObjs) {
        // Renderables go after the superclass's: background first, then buttons, texts and tag
        // buttons.
        super.onAddRenderObjs(renderObjs);
        renderObjs.add(rootObject);
        renderObjs.addAll(buttons);
        renderObjs.addAll(texts);
        renderObjs.addAll(tagButtons);
    }

    @Override
    public void prepare(SceneHost host) {
        // Layers are numbered after the superclass prepares; three buttons get layers 0, 1 and 2.
        super.prepare(host);
        int i = 0;
        for (IndexedModel btn : buttons) {
            btn.setLayer(i++);
        }
    }

    public static class ButtonGroupBuilder extends PartBuilder {

        @Override
        protected void buildContainer(SceneHost host, ContainerNode container, PieceInfo data) {
            container.setWorldTransData(new PieceTransData(data, 1));
            container.applyInfo(data);
            container.updateTransData();
            List<SceneNode> childNodes = buildChildren(host, container, data);
            container.setChildren(childNodes);
            ButtonGroupPiece group = (ButtonGroupPiece) container;

            List<PieceInfo> pieces = data.getChildren();
            for (int i = 0; i < pieces.size(); i++) {
                PieceInfo info = pieces.get(i);
                String partName = info.getName();
                // Each child must be a ModelNode holding a Chartlet, otherwise the cast throws
                // ClassCastException; names not matched below leave the child as a plain node.
                Chartlet chartlet = ((ModelNode<Chartlet>) childNodes.get(i)).getModel();
                switch (partName) {
                    case "btn":
                        // The wrapper replaces the chartlet as the node's model, so the node and
                        // the button list refer to the same SimpleIndexedModel.
                        SimpleIndexedModel btn = new SimpleIndexedModel(chartlet);
                        chartlet.ensureRenderer();
                        ((ModelNode) childNodes.get(i)).setModel(btn);
                        group.addButton(btn);
                        break;
                    case "bg":
                        group.setRootObject(chartlet);
                        chartlet.setScaleMode(1);
                        // 1x1 black background texture
                        Pixmap bgPm = new Pixmap(1, 1, Pixmap.Format.RGBA8888);
                        // Black with alpha taken from AlphaController.zoomFactor; the Pixmap is
                        // disposed once the Texture has been created from it.
                        bgPm.setColor(Color.rgba8888(0, 0, 0, AlphaController.zoomFactor));
                        bgPm.fill();
                        Texture texture = new Texture(bgPm);
                        chartlet.setGdxTexture(texture);
                        bgPm.dispose();
                        break;
                    case "text":
                        group.addText((TextLabel) chartlet);
                        break;
                    case "tagbtn":
                        group.addTagButton((ImageLabel) chartlet);
                        break;
                }
            }
        }

        @Override
        public SceneNode createObject(SceneHost host, SceneNode parent, PieceInfo data) {
            // Each child starts as an empty ModelNode linked to its parent and is filled by the
            // builder returned from ComponentRegistry, which is also passed inside its own
            // request.
            SceneNode node = new ModelNode<>();
            node.setParent(parent);
            NodeBuilder builder = ComponentRegistry.onBluetoothTap();
            builder.build(host, new BuildRequest(0, data, node, builder));
            return node;
        }
    }

}
