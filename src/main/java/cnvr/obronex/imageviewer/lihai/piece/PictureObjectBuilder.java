/*
 * Turns a piece description into a renderable picture object stored on a ModelNode.
 * buildPictureObject picks and loads a model file and sets the node's world transform. It then
 * clears every model node's own transform, so that the node's model matrix alone places the mesh.
 * Finally it wraps the model in a Chartlet subtype chosen by the piece name and maps four action
 * slots to clip names. build is the NodeBuilder entry point and accepts only a non-null ModelNode.
 */
package cnvr.obronex.imageviewer.lihai.piece;

import cn.obronex.vr.runscene.bean.PieceInfo;
import cn.obronex.vr.runscene.intf.SceneHost;
import cn.obronex.vr.runscene.node.BuildRequest;
import cn.obronex.vr.runscene.node.ModelNode;
import cn.obronex.vr.runscene.node.NodeBuilder;
import cn.obronex.vr.runscene.node.PieceTransData;
import cn.obronex.vr.runscene.node.SceneNode;
import cn.obronex.vr.chartlet.Chartlet;
import cn.obronex.vr.chartlet.ChartletVariant;
import cn.obronex.vr.chartlet.IndexedModel;
import cn.obronex.vr.chartlet.SpriteModel;
import cn.obronex.vr.selection.SelectableButton;
import cn.obronex.vr.selection.SelectableFrame;
import cn.obronex.vr.text.ImageLabel;
import cn.obronex.vr.text.TextLabel;
import cn.obronex.vr.scene.node.ChildNode;
import cn.obronex.vr.banner.sprite.ScaledSpriteNode;
import cn.obronex.vr.banner.sprite.SpriteNode;
import cn.obronex.vr.banner.sprite.TransformNode;
import cn.obronex.vr.banner.sprite.TranslatedNode;
import cnvr.obronex.imageviewer.lihai.render.SceneBinder;
import cnvr.obronex.imageviewer.lihai.stage.ImageViewerScene;

import com.badlogic.gdx.graphics.g3d.model.Node;
import com.badlogic.gdx.graphics.g3d.Model;

public class PictureObjectBuilder implements NodeBuilder
{
	private void buildPictureObject(SceneHost sceneHost, ModelNode obj, PieceInfo info)
	{
		Model model = null;
		// "MyQuad.g3db" and any file containing "RoomQuad" are both swapped for BUQuad and use
		// factor 1; every other file loads from mo/model with factor 0.01.
		if (("mo/model/" + info.getModelfile()).equals("mo/model/MyQuad.g3db"))
		{
			model = ImageViewerScene.getAssetManager().load("mo/model/BUQuad.g3db", Model.class);
			obj.setWorldTransData(new PieceTransData(info, 1f));
		}
		else if (info.getModelfile().contains("RoomQuad"))
		{
			model = ImageViewerScene.getAssetManager().load("mo/model/BUQuad.g3db", Model.class);
			float x = (float) info.getPosition().getX();
			float y = (float) info.getPosition().getY();
			float z = (float) info.getPosition().getZ();
			// depth scale grows with the distance from the origin
			float scale = (float) Math.sqrt(x * x + y * y + z * z);
			// setZ writes into the piece info itself, so the changed scale is what PieceTransData
			// and any later reader of that info see.
			info.getScale().setZ(scale * 0.36f);
			obj.setWorldTransData(new PieceTransData(info, 1f));
		} else
		{
			model = ImageViewerScene.getAssetManager().load("mo/model/" + info.getModelfile(), Model.class);
			obj.setWorldTransData(new PieceTransData(info, 0.01f));
		}
		// The world matrix must be recomputed here, because it is read just below to place the
		// model.
		obj.updateTransData();

		SpriteModel sModel = new SpriteModel(model);

		// reset every node so that only the model matrix places the mesh
		for (Node part : sModel.nodes)
		{
			part.scale.set(1f, 1f, 1f);
			part.translation.set(0f, 0f, 0f);
			part.rotation.idt();
			part.localTransform.idt();
			part.globalTransform.idt();
		}
		// Transforms are computed once after the reset and again after setTransform, so the node
		// transforms reflect the new model matrix.
		sModel.calculateTransforms();
		sModel.setTransform(obj.getWorldTransData().getModelMatrix());
		sModel.calculateTransforms();

		Chartlet pictureObject = null;
		// Several names share a class: "btnpic", "pic", "loading", "otherpic", "content", "area"
		// and "range" all become a plain Chartlet. Any name not listed leaves pictureObject null.
		switch (info.getName())
		{
			case "btnpic":
				pictureObject = new Chartlet(sceneHost, sModel, obj.getWorldTransData());
				break;
			case "text":
			case "edit":
				pictureObject = new TextLabel(sceneHost, sModel, obj.getWorldTransData());
				break;
			case "tagbtn":
				pictureObject = new ImageLabel(sceneHost, sModel, obj.getWorldTransData());
				break;
			case "btn":
				pictureObject = new IndexedModel(sceneHost, sModel, obj.getWorldTransData());
				break;
			case "bg":
				pictureObject = new ChartletVariant(sceneHost, sModel, obj.getWorldTransData());
				break;
			case "pic":
				pictureObject = new Chartlet(sceneHost, sModel, obj.getWorldTransData());
				break;
			case "eye":
				pictureObject = new ChildNode(sceneHost, sModel, obj.getWorldTransData());
				// The eye gets its texture as soon as it is created.
				SceneBinder.attachTexture(pictureObject, "mo/image/btn_eye.png");
				break;

			case "seekbar_bg":
				pictureObject = new TransformNode(sceneHost, sModel, obj.getWorldTransData());
				break;
			case "seekbar_pickarea":
				pictureObject = new TransformNode(sceneHost, sModel, obj.getWorldTransData());
				break;
			case "seekbar_progress":
				pictureObject = new SpriteNode(sceneHost, sModel, obj.getWorldTransData());
				break;
			case "seekbar_thumb":
				pictureObject = new TranslatedNode(sceneHost, sModel, obj.getWorldTransData());
				break;
			case "seekbar_secondly":
				pictureObject = new ScaledSpriteNode(sceneHost, sModel, obj.getWorldTransData());
				break;
			case "loading":
			case "otherpic":
				pictureObject = new Chartlet(sceneHost, sModel, obj.getWorldTransData());
				break;
			case "content":
				pictureObject = new Chartlet(sceneHost, sModel, obj.getWorldTransData());
				break;
			case "area":
				pictureObject = new Chartlet(sceneHost, sModel, obj.getWorldTransData());
				break;
			case "range":
				pictureObject = new Chartlet(sceneHost, sModel, obj.getWorldTransData());
				break;


			case "groupdisplay_btn":
				pictureObject = new SelectableFrame(sceneHost, sModel, obj.getWorldTransData());
				break;
			case "groupdisplay_btn_often":
				pictureObject = new SelectableFrame(sceneHost, sModel, obj.getWorldTransData());
				break;
			case "groupdisplay_text":
				pictureObject = new SelectableButton(sceneHost, sModel, obj.getWorldTransData());
				break;
		}
		// For an unknown name, a stack trace is printed and the method returns without setting a
		// model or action names on obj.
		if (pictureObject == null)
		{
			new Exception("pictureObject == null").printStackTrace();
			return;
		}
		obj.setModel(pictureObject);
		// Action slots are 0 down, 1 up, 2 zoom in and 3 zoom out.
		pictureObject.putName(1, "Plane|Action_up");
		pictureObject.putName(0, "Plane|Action_down");
		pictureObject.putName(2, "Plane|Action_zoom_in");
		pictureObject.putName(3, "Plane|Action_zoom_out");

	}

	@Override
	public void build(SceneHost sceneHost, BuildRequest object)
	{
		// A null node and a node that is not a ModelNode each throw a RuntimeException; only a
		// ModelNode is built, using the request's info.
		SceneNode root = object.getNode();
		if (root != null && root instanceof ModelNode)
			buildPictureObject(sceneHost, (ModelNode) root, object.getInfo());
		else if (root == null)
			throw new RuntimeException("ObjectPartBuilder不能构建组装空的对象!");
		else
			throw new RuntimeException("ObjectPartBuilder不能构建组装不是ObjectPart的对象!");
	}

}
