/*
 * Builds a photo group container from a piece and its child pieces. The container takes its world
 * transform from the piece info, and the child nodes from buildChildren are paired with the child
 * pieces by index. An "eye" child becomes the group's textured frame on layer 3. A "pic" or
 * "btnpic" child is wrapped in a panel that replaces the child node's model and gets a
 * tap-to-reload header plus an animated loading footer. createObject builds each child through a
 * fresh PictureObjectBuilder.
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
import cn.obronex.vr.scene.node.FrameNode;
import cn.obronex.vr.scene.node.NodeGroup;
import cn.obronex.vr.scene.node.ParentLinkNode;
import cn.obronex.vr.scene.texture.GifSprite;
import cnvr.obronex.imageviewer.lihai.render.SceneBinder;
import cnvr.obronex.imageviewer.lihai.stage.ImageViewerScene;

import com.badlogic.gdx.graphics.Texture;

import java.util.List;

public class PicGroupBuilder extends PartBuilder
{
	@Override
	protected void buildContainer(SceneHost sceneHost, ContainerNode container, PieceInfo dipPartInfo)
	{
		// Transform data must be set before updateTransData, and it is set before the children are
		// built.
		container.setWorldTransData(new PieceTransData(dipPartInfo, 1));
		container.applyInfo(dipPartInfo);
		container.updateTransData();
		List<SceneNode> childrenNodes = buildChildren(sceneHost, (SceneNode) container, dipPartInfo);
		container.setChildren(childrenNodes);

		// This cast requires the container to be a NodeGroup; other names in the child list are
		// left as built.
		NodeGroup photoGroup = (NodeGroup) container;
		List<PieceInfo> partList = dipPartInfo.getChildren();
		for (int i = 0; i < partList.size(); ++i)
		{
			String name = partList.get(i).getName();
			// Children are looked up by the same index as their pieces, so buildChildren must keep
			// the piece order.
			Chartlet owner = (Chartlet) ((ModelNode) childrenNodes.get(i)).getModel();
			switch (name)
			{
				case "eye":
					photoGroup.setFrame((ChildNode) owner);
					photoGroup.getFrame().setLayer(3);
					// The eye's texture is attached again here, after PictureObjectBuilder has
					// already attached the same image when creating it.
					SceneBinder.attachTexture(photoGroup.getFrame(), "mo/image/btn_eye.png");
					break;
				case "pic":
				case "btnpic":
					// "pic" gets a plain panel and "btnpic" gets a FrameNode; either way the panel
					// replaces the Chartlet as the child node's model.
					cn.obronex.vr.scene.node.ContainerNode panel = null;
					if (name.equals("pic"))
						panel = new cn.obronex.vr.scene.node.ContainerNode(owner);
					else if (name.equals("btnpic"))
						panel = new FrameNode(owner);
					photoGroup.setPanel(panel);
					((ModelNode) childrenNodes.get(i)).setModel(panel);
					owner.ensureRenderer();

					ParentLinkNode refresh = new ParentLinkNode(owner);
					refresh.setScaleMode(2);
					refresh.setGdxTexture(new Texture(com.badlogic.gdx.Gdx.files.internal("mo/image/msg_refresh.png")));
					cn.obronex.vr.scene.node.ContainerNode aPanel = photoGroup.getPanel();
					refresh.setOwner(aPanel);
					refresh.setListener(new TapCallback()
					{
						@Override
						public void onTriggered(Pickable objects, int action)
						{
							// Tapping reloads the owning panel's current texture, or only logs
							// when the panel or texture is missing.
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
					// Height is 0.4 times the panel's Y/X scale ratio, e.g. a 2 by 1 panel gives
					// 0.2.
					float height = aPanel.getTransformScaleY() * 0.4f / aPanel.getTransformScaleX();
					sprite.getTransform().scaleAbsolute(0.4f, height, 1);
					// The footer is also moved 0.02 back along z, and calculateToData runs after
					// the matrix is edited directly so the transform's data follows the edited
					// matrix before the engine receives it.
					sprite.getTransform().getModelMatrix().translate(0, 0, -0.02f);
					sprite.getTransform().calculateToData();
					sprite.getEngine().setTransform(sprite.getTransform().getModelMatrix());
					sprite.setListener(ImageViewerScene.getLoadingAnimator());
					aPanel.setFooter(sprite);
					break;
			}
		}
	}

	@Override
	public SceneNode createObject(SceneHost sceneHost, SceneNode parent, PieceInfo pieceInfo)
	{
		// The parent is set before building; if the piece name is unknown, PictureObjectBuilder
		// leaves this node without a model.
		SceneNode sceneNode = new ModelNode<>();
		sceneNode.setParent(parent);

		PictureObjectBuilder builder = new PictureObjectBuilder();
		builder.build(sceneHost, new BuildRequest(0, pieceInfo, sceneNode, builder));

		return sceneNode;
	}
}
