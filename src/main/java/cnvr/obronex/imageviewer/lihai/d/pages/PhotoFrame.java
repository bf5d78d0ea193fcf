/*
 * Shows a single picture over a dimmed background. PhotoFrameBuilder builds the layout and routes
 * children by name: "bg" gets a 1x1 translucent black texture and "pic" becomes the picture. The
 * frame then renders the background, the picture and the overlay, offers only the picture for
 * picking and passes each update on to the picture.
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
import cn.obronex.vr.chartlet.Chartlet;
import cnvr.obronex.imageviewer.lihai.piece.PictureObjectBuilder;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Texture;

import java.util.List;

public class PhotoFrame extends ContainerNode {

	public static class PhotoFrameBuilder extends PartBuilder {

		@Override
		protected void buildContainer(SceneHost host, ContainerNode parent, PieceInfo info) {
			parent.setWorldTransData(new PieceTransData(info, 1));
			parent.applyInfo(info);
			parent.updateTransData();
			List<SceneNode> children = buildChildren(host, parent, info);
			parent.setChildren(children);

			PhotoFrame node = (PhotoFrame) parent;

			List<PieceInfo> list = info.getChildren();
			for (int i = 0; i < list.size(); i++) {

				String name = list.get(i).getName();

				Chartlet ob = null;
				// Children that are not model nodes leave ob null; only the named cases below read
				// it.
				if (children.get(i) instanceof ModelNode) {
					ob = (Chartlet) ((ModelNode) children.get(i)).getModel();
				}

				switch (name) {
				case "bg":
					node.background = ob;
					ob.setScaleMode(1);
					Pixmap pixmap = new Pixmap(1, 1, Pixmap.Format.RGBA4444);
					pixmap.setColor(Color.rgba4444(0, 0, 0,
							AlphaController.zoomFactor));
					pixmap.fill();
					ob.setGdxTexture(new Texture(pixmap));

					// The Texture keeps its own copy of the pixels once built, so the pixmap is
					// disposed right after.
					pixmap.dispose();
					break;

				case "pic":
					node.setPicture(ob);
					break;

				default:
					break;
				}
			}
		}

		@Override
		public SceneNode createObject(SceneHost host, SceneNode parent, PieceInfo info) {
			SceneNode node = new ModelNode<Chartlet>();
			node.setParent(parent);
			NodeBuilder builder = new PictureObjectBuilder();
			builder.build(host, new BuildRequest(0, info, node, builder));

			return node;
		}

	}

	protected Chartlet background;

	Chartlet picture;

	Chartlet overlay;

	public Chartlet getPicture() {
		return picture;
	}

	public void setPicture(Chartlet picture) {
		this.picture = picture;
	}

	public Chartlet getOverlay() {
		return overlay;
	}

	@Override
	protected void onAddPickObjs(List<Pickable> list) {
		super.onAddPickObjs(list);
		list.add(picture);
	}

	@Override
	protected void onAddRenderObjs(List<RenderObject> list) {
		super.onAddRenderObjs(list);

		// Entries go into the render list in this order, while the pick list above holds only the
		// picture.
		list.add(background);
		list.add(picture);
		list.add(getOverlay());

	}

	@Override
	public void update(float dt) {
		super.update(dt);
		// The picture is updated without a null check, so the "pic" case must have set it before
		// the first update.
		picture.update(dt);
	}
}
