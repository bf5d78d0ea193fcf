/*
 * Assembles a list-style photo group from a piece and its child pieces. The container first takes
 * its world transform from the piece info. buildChildren then returns the child nodes, and the
 * loop pairs them with the child pieces by index. A "pic" child is wrapped in a panel that gets a
 * tap-to-reload header and an animated loading footer. An "eye" child becomes the group's frame,
 * drawn without depth testing, and each "otherpic" child is added as an extra node. createObject
 * hands every child to a fresh PictureObjectBuilder, so the Chartlet read back here is whatever
 * that builder stored on the ModelNode.
 */
package cnvr.obronex.imageviewer.lihai.piece;

import cn.obronex.storage.Logger;
import cn.obronex.vr.runscene.bean.PieceInfo;
import cn.obronex.vr.runscene.input.TapCallback;
import cn.obronex.vr.runscene.intf.SceneHost;
import cn.obronex.vr.runscene.node.BuildRequest;
import cn.obronex.vr.runscene.node.ContainerNode;
import cn.obronex.vr.runscene.node.ModelNode;
import cn.obronex.vr.runscene.node.PartBuilder;
import cn.obronex.vr.runscene.node.PieceTransData;
import cn.obronex.vr.runscene.node.Pickable;
import cn.obronex.vr.runscene.node.SceneNode;
import cn.obronex.vr.chartlet.Chartlet;
import cn.obronex.vr.scene.node.ChildNode;
import cn.obronex.vr.scene.node.ListNodeGroup;
import cn.obronex.vr.scene.node.ParentLinkNode;
import cn.obronex.vr.scene.texture.GifSprite;
import cnvr.obronex.imageviewer.lihai.render.SceneBinder;
import cnvr.obronex.imageviewer.lihai.stage.ImageViewerScene;

import com.badlogic.gdx.graphics.Texture;

import java.util.List;

public class OtherPicGroupBuilder extends PartBuilder
{
	@Override
	protected void buildContainer(SceneHost sceneHost, ContainerNode container, PieceInfo dipPartInfo)
	{
		// The transform data and piece info must be in place before updateTransData recomputes the
		// container's transform, and that happens before any child is built.
		container.setWorldTransData(new PieceTransData(dipPartInfo, 1));
		container.applyInfo(dipPartInfo);
		container.updateTransData();
		List<SceneNode> childrenNodes = buildChildren(sceneHost, (SceneNode) container, dipPartInfo);
		container.setChildren(childrenNodes);

		// This cast requires the container to be a ListNodeGroup; any other container type throws
		// ClassCastException here.
		ListNodeGroup photoGroup = (ListNodeGroup) container;
		List<PieceInfo> partList = dipPartInfo.getChildren();
		// Child nodes are matched to pieces by position, so buildChildren must return them in the
		// same order and at least as many; child names that match no case are left as built.
		for (int i = 0; i < partList.size(); ++i)
		{
			String name = partList.get(i).getName();
			Chartlet owner = (Chartlet) ((ModelNode) childrenNodes.get(i)).getModel();
			switch (name)
			{
				case "pic":
					// The panel wraps the original Chartlet and replaces it as the child node's
					// model, so later lookups through that node see the panel rather than the
					// Chartlet.
					cn.obronex.vr.scene.node.ContainerNode panel = new cn.obronex.vr.scene.node.ContainerNode(owner);
					photoGroup.setPanel(panel);
					((ModelNode) childrenNodes.get(i)).setModel(panel);
					owner.ensureRenderer();

					ParentLinkNode refresh = new ParentLinkNode(owner);
					refresh.setScaleMode(2);
					// Each "pic" child loads its own refresh Texture; nothing here shares or
					// disposes it.
					refresh.setGdxTexture(new Texture(com.badlogic.gdx.Gdx.files.internal("mo/image/msg_refresh.png")));
					cn.obronex.vr.scene.node.ContainerNode aPanel = photoGroup.getPanel();
					refresh.setOwner(aPanel);
					refresh.setListener(new TapCallback()
					{
						@Override
						public void onTriggered(Pickable objects, int action)
						{
							// Tapping the header reloads the owning panel's current texture; with
							// no panel or no texture it only logs.
							cn.obronex.vr.scene.node.ContainerNode panel = ((ParentLinkNode) objects).getOwner();
							if (panel != null && panel.getTexture() != null)
							{
								Logger.error("重新加载" + panel.getTexture().getUrl());
								panel.load(panel.getTexture(), 1, 0);
							} else
								Logger.error("无法重新加载");
						}

					});
					aPanel.setHeader(refresh);
					GifSprite sprite = new GifSprite(aPanel);
					// Footer width is fixed at 0.4 and height is 0.4 times the panel's Y/X scale
					// ratio, e.g. a panel scaled 2 by 1 gives 0.4 * 1 / 2 = 0.2.
					float height = aPanel.getTransformScaleY() * 0.4f / aPanel.getTransformScaleX();
					sprite.getTransform().scaleAbsolute(0.4f, height, 1);
					// The engine's transform is copied from the model matrix only after scaling,
					// so rendering uses the new size.
					sprite.getEngine().setTransform(sprite.getTransform().getModelMatrix());
					sprite.setListener(ImageViewerScene.getLoadingAnimator());
					aPanel.setFooter(sprite);
					break;
				case "eye":
					// A depth function of 0 turns off depth testing on the eye's first material,
					// so the icon is not hidden by geometry in front of it.
					owner.getEngine().materials.first().set(new com.badlogic.gdx.graphics.g3d.attributes.DepthTestAttribute(0));
					photoGroup.setFrame((ChildNode) owner);
					((ChildNode) owner).setLayer(3);
					SceneBinder.attachTexture(owner, "mo/image/btn_eye.png");
					break;
				case "otherpic":
					photoGroup.addNode(owner);
					break;
			}
		}
	}

	@Override
	public SceneNode createObject(SceneHost sceneHost, SceneNode parent, PieceInfo pieceInfo)
	{
		// The parent is set before building so the node is already attached when
		// PictureObjectBuilder fills its model; for an unknown piece name that builder returns
		// without setting a model.
		SceneNode sceneNode = new ModelNode<>();
		sceneNode.setParent(parent);

		PictureObjectBuilder builder = new PictureObjectBuilder();
		builder.build(sceneHost, new BuildRequest(0, pieceInfo, sceneNode, builder));


		return sceneNode;
	}
}
