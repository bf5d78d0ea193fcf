/*
 * Builds an image piece whose container is also an OverlayGroup: after laying out the container
 * and building its children, it walks the info's children by position and turns each named
 * chartlet into a part of the group. A "pic" or "btnpic" child becomes the panel and gets a tap
 * header that reloads the panel's texture, plus a footer icon driven by the scene's loading
 * animator; "text" becomes the overlay and "eye" the frame. createObject builds each child as a
 * ModelNode through a PictureObjectBuilder.
 */
package cnvr.obronex.imageviewer.lihai.piece;

import cn.obronex.log.LogUtil;
import cn.obronex.vr.chartlet.Chartlet;
import cn.obronex.vr.scene.node.ChildNode;
import cn.obronex.vr.scene.node.FrameNode;
import cn.obronex.vr.scene.node.OverlayGroup;
import cn.obronex.vr.scene.node.OverlayNode;
import cn.obronex.vr.scene.node.ParentLinkNode;
import cn.obronex.vr.scene.texture.GifSprite;
import cn.obronex.vr.runscene.bean.PieceInfo;
import cn.obronex.vr.runscene.intf.SceneHost;
import cn.obronex.vr.runscene.input.TapCallback;
import cn.obronex.vr.runscene.node.BuildRequest;
import cn.obronex.vr.runscene.node.ContainerNode;
import cn.obronex.vr.runscene.node.Pickable;
import cn.obronex.vr.runscene.node.ModelNode;
import cn.obronex.vr.runscene.node.PartBuilder;
import cn.obronex.vr.runscene.node.PieceTransData;
import cn.obronex.vr.runscene.node.SceneNode;

import cnvr.obronex.imageviewer.lihai.render.SceneBinder;
import cnvr.obronex.imageviewer.lihai.stage.ImageViewerScene;

import com.badlogic.gdx.graphics.Texture;

import java.util.List;

public class ImagePiece extends PartBuilder {
    @Override
    protected void buildContainer(SceneHost host, ContainerNode node, PieceInfo info) {
        node.setWorldTransData(new PieceTransData(info, 1.0F));
        node.applyInfo(info);
        node.updateTransData();
        List children = buildChildren(host, (SceneNode) node, info);
        node.setChildren(children);
        // The container must also be an OverlayGroup; children and groupChildren are matched by
        // index, so both lists need the same order and length.
        OverlayGroup overlayGroup = (OverlayGroup) node;
        List<PieceInfo> groupChildren = info.getChildren();
        for (int i = 0; i < groupChildren.size(); ++i) {
            PieceInfo p = groupChildren.get(i);
            String name = p.getName();
            Chartlet renderable = (Chartlet) ((ModelNode) children.get(i)).getModel();
            switch (name) {
                case "pic":
                case "btnpic":
                    // This is the scene-node ContainerNode, a different type from the runscene
                    // ContainerNode passed in as node; "pic" gets a plain one and "btnpic" a
                    // FrameNode.
                    cn.obronex.vr.scene.node.ContainerNode content;
                    if (name.equals("pic")) {
                        content = new cn.obronex.vr.scene.node.ContainerNode(renderable);
                    } else if (name.equals("btnpic")) {
                        content = new FrameNode(renderable);
                    } else {
                        content = null;
                    }
                    overlayGroup.setPanel(content);
                    ((ModelNode) children.get(i)).setModel(content);
                    renderable.ensureRenderer();
                    ParentLinkNode link = new ParentLinkNode(renderable);
                    link.setScaleMode(2);
                    // A new Texture is created from this internal asset for every pic or btnpic
                    // child.
                    link.setGdxTexture(new Texture(com.badlogic.gdx.Gdx.files.internal("mo/image/msg_refresh.png")));
                    // The owner is read back from the group, which at this point holds the content
                    // set just above.
                    cn.obronex.vr.scene.node.ContainerNode par = overlayGroup.getPanel();
                    link.setOwner(par);
                    link.setListener(new TapCallback() {
                        @Override
                        public void onTriggered(Pickable callback, int nth) {
                            ParentLinkNode iBtn = (ParentLinkNode) callback;
                            cn.obronex.vr.scene.node.ContainerNode btnPic = iBtn.getOwner();
                            // The tapped object is cast to ParentLinkNode; a reload needs both an
                            // owner and a texture, and load is handed the owner's current texture.
                            if (btnPic != null && btnPic.getTexture() != null) {
                                LogUtil.log("重新加载" + btnPic.getTexture().getUrl());
                                btnPic.load(btnPic.getTexture(), 1, 0);
                            } else {
                                LogUtil.log("无法重新加载");
                            }
                        }
                    });
                    par.setHeader(link);

                    GifSprite refreshIcon = new GifSprite(par);
                    // 0.4 wide, keeping the image's aspect ratio, just in front of the image
                    float ry = 0.4f * par.getTransformScaleY() / par.getTransformScaleX();
                    // Example: a panel scaled 2 in x and 1 in y gives ry = 0.4 * 1 / 2 = 0.2, so
                    // the icon is 0.4 by 0.2, the same 2:1 ratio.
                    refreshIcon.getTransform().scaleAbsolute(0.4f, ry, 1);
                    refreshIcon.getTransform().getModelMatrix().translate(0, 0, -0.02f);
                    // The model matrix was changed directly, so calculateToData brings the
                    // transform's stored values in line before the engine is given that matrix.
                    refreshIcon.getTransform().calculateToData();
                    refreshIcon.getEngine().setTransform(refreshIcon.getTransform().getModelMatrix());
                    refreshIcon.setListener(ImageViewerScene.getLoadingAnimator());
                    par.setFooter(refreshIcon);
                    break;
                case "text":
                    OverlayNode ov = new OverlayNode(renderable);
                    overlayGroup.setOverlay(ov);
                    ((ModelNode) children.get(i)).setModel(ov);
                    renderable.ensureRenderer();
                    break;
                case "eye":
                    // An "eye" chartlet must be a ChildNode; unlike the other cases its ModelNode
                    // keeps the raw chartlet and ensureRenderer is not called.
                    overlayGroup.setFrame((ChildNode) renderable);
                    overlayGroup.getFrame().setLayer(3);
                    SceneBinder.attachTexture(overlayGroup.getFrame(), "mo/image/btn_eye.png");

                    break;
            }
        }
    }

    @Override
    public SceneNode createObject(SceneHost host, SceneNode parent, PieceInfo info) {
        SceneNode modelNode = new ModelNode<>(); //信息泛型
        modelNode.setParent(parent);
        PictureObjectBuilder builder = new PictureObjectBuilder();
        builder.build(host, new BuildRequest(0, info, modelNode, builder));
        return modelNode;
    }
}
