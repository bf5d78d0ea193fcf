/*
 * Container node for the shared back-button panel. Its Factory assigns the child piece named "btn"
 * as the front and the others as the back while building. Both pieces are then added to the
 * panel's pick and render lists after the ones the base class adds.
 */
package cnvr.obronex.imageviewer.lihai.scene2;

import cn.obronex.vr.chartlet.Chartlet;
import cn.obronex.vr.runscene.bean.PieceInfo;
import cn.obronex.vr.runscene.intf.SceneHost;
import cn.obronex.vr.runscene.node.BuildRequest;
import cn.obronex.vr.runscene.node.ContainerNode;
import cn.obronex.vr.runscene.node.ModelNode;
import cn.obronex.vr.runscene.node.PartBuilder;
import cn.obronex.vr.runscene.node.Pickable;
import cn.obronex.vr.runscene.node.RenderObject;
import cn.obronex.vr.runscene.node.SceneNode;
import cnvr.obronex.imageviewer.lihai.piece.PictureObjectBuilder;

import java.util.List;

public class SceneGroup extends ContainerNode {
	
	private Chartlet front;
	private Chartlet back;


	public Chartlet getFront(){
		return front;
	}
	public Chartlet getBack(){
		return back;
	}
	
	@Override
	protected void onAddPickObjs(List<Pickable> objs) {
		super.onAddPickObjs(objs);
		// Adds front and back even when the Factory has not set them, so null entries are
		// possible.
		objs.add(front);
		objs.add(back);
	}
	
	@Override
	protected void onAddRenderObjs(List<RenderObject> objs) {
		super.onAddRenderObjs(objs);
		objs.add(front);
		objs.add(back);
	}
	
	@Override
	public void update(float deltaTime) {
		super.update(deltaTime);
	}

	/**
	 * Fills the panel from its children: "btn" is the front (the back button), "pic" the back.
	 */
	public static class Factory extends PartBuilder {

		@Override
		protected void buildContainer(SceneHost host, ContainerNode container, PieceInfo info) {
			super.buildContainer(host, container, info);
			SceneGroup group = (SceneGroup) container;
			// Relies on the built container's children having the same order as the piece info's
			// children; with several non-"btn" children, the last one becomes the back.
			for (int i = 0; i < info.getChildren().size(); i++) {
				Chartlet chartlet = ((ModelNode<Chartlet>) container.getChildren().get(i)).getModel();
				if (info.getChildren().get(i).getName().equals("btn")) {
					group.front = chartlet;
				} else {
					group.back = chartlet;
				}
			}
		}

		@Override
		public SceneNode createObject(SceneHost host, SceneNode parent, PieceInfo info) {
			// Builds each child as a model node filled by PictureObjectBuilder.
			SceneNode node = new ModelNode<>();
			node.setParent(parent);
			PictureObjectBuilder builder = new PictureObjectBuilder();
			builder.build(host, new BuildRequest(0, info, node, builder));
			return node;
		}
	}


}
