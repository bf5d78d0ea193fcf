/*
 * A container piece that assembles an InterpolatedSprite from five named child models: background,
 * pick area, progress, secondary progress and thumb. Its builder builds the children, then walks
 * the child info list in step with the child nodes. Each recognised model goes to the matching
 * setter, cast to the type that setter takes. All five parts are rendered, but only the thumb and
 * the pick area are pickable.
 */
package cn.obronex.vr.runscene.node.piece;

import cn.obronex.vr.banner.sprite.InterpolatedSprite;
import cn.obronex.vr.banner.sprite.ScaledSpriteNode;
import cn.obronex.vr.banner.sprite.SpriteNode;
import cn.obronex.vr.banner.sprite.TransformNode;
import cn.obronex.vr.banner.sprite.TranslatedNode;
import cn.obronex.vr.chartlet.Chartlet;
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

import java.util.List;

public class SeekBarPiece extends ContainerNode {

    /**
     * Each slot is filled only if a child with the matching name exists; both overrides below add
     * whatever the getters return.
     */
    private InterpolatedSprite seekBar = new InterpolatedSprite();

    public InterpolatedSprite getSeekBar() {
        return seekBar;
    }

    @Override
    protected void onAddPickObjs(List<Pickable> pickObjs) {
        super.onAddPickObjs(pickObjs);
        // Only the thumb (target) and the pick area (end) are pickable; the background, progress
        // and secondary progress are not.
        pickObjs.add(seekBar.getTarget());
        pickObjs.add(seekBar.getEnd());
    }

    @Override
    protected void onAddRenderObjs(List<RenderObject> renderObjs) {
        super.onAddRenderObjs(renderObjs);
        // Order in parts: background, pick area, secondary progress, progress, thumb.
        renderObjs.add(seekBar.getStart());
        renderObjs.add(seekBar.getEnd());
        renderObjs.add(seekBar.getNode());
        renderObjs.add(seekBar.getOwner());
        renderObjs.add(seekBar.getTarget());


    }

    public static class SeekBarBuilder extends PartBuilder {

        @Override
        protected void buildContainer(SceneHost host, ContainerNode container, PieceInfo data) {
            container.setWorldTransData(new PieceTransData(data, 1));
            container.applyInfo(data);
            container.updateTransData();
            List<SceneNode> childNodes = buildChildren(host, container, data);
            container.setChildren(childNodes);
            SeekBarPiece seekbar = (SeekBarPiece) container;

            List<PieceInfo> pieces = data.getChildren();
            for (int i = 0; i < pieces.size(); i++) {
                PieceInfo info = pieces.get(i);
                String partName = info.getName();
                // Child node i is paired with child info i by index, and each must be a ModelNode
                // holding a Chartlet.
                Chartlet chartlet = ((ModelNode<Chartlet>) childNodes.get(i)).getModel();
                // Slots: "seekbar_bg" to start, "seekbar_pickarea" to end, "seekbar_progress" to
                // owner, "seekbar_secondly" to node, "seekbar_thumb" to target. Each cast throws
                // ClassCastException if the chartlet is not that type, and other names are
                // ignored.
                switch (partName) {
                    case "seekbar_bg":
                        seekbar.getSeekBar().setStart((TransformNode) chartlet);
                        break;
                    case "seekbar_pickarea":
                        seekbar.getSeekBar().setEnd((TransformNode) chartlet);
                        break;
                    case "seekbar_progress":
                        seekbar.getSeekBar().setOwner((SpriteNode) chartlet);
                        break;
                    case "seekbar_secondly":
                        seekbar.getSeekBar().setNode((ScaledSpriteNode)chartlet);
                        break;
                    case "seekbar_thumb":
                        seekbar.getSeekBar().setTarget((TranslatedNode) chartlet);
                        break;
                }
            }
        }

        @Override
        public SceneNode createObject(SceneHost host, SceneNode parent, PieceInfo data) {
            // Same child creation as the other pieces: an empty ModelNode linked to its parent and
            // filled by the registry's builder.
            SceneNode node = new ModelNode<>();
            node.setParent(parent);
            NodeBuilder builder = ComponentRegistry.onBluetoothTap();
            builder.build(host, new BuildRequest(0, data, node, builder));
            return node;
        }
    }

}
