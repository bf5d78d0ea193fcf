/*
 * Container node for one room's markers. Its Factory wraps each marker's "btn" model in a Chair
 * and each other model in a Tag, and keeps them in both the chair/tag lists and a marker map keyed
 * by piece name. prepare then pairs chairs and tags by list position. Chairs go into the pick
 * list, while chairs and tags both go into the render list.
 */
package cnvr.obronex.imageviewer.lihai.scene2;

import cn.obronex.vr.chartlet.Chartlet;
import cn.obronex.vr.chartlet.IndexedModel;
import cn.obronex.vr.runscene.bean.PieceInfo;
import cn.obronex.vr.runscene.intf.SceneHost;
import cn.obronex.vr.runscene.node.BuildRequest;
import cn.obronex.vr.runscene.node.ContainerNode;
import cn.obronex.vr.runscene.node.ModelNode;
import cn.obronex.vr.runscene.node.PartBuilder;
import cn.obronex.vr.runscene.node.Pickable;
import cn.obronex.vr.runscene.node.RenderObject;
import cn.obronex.vr.runscene.node.SceneNode;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ShowRoom extends ContainerNode {
	
	/**
	 * Pairs a marker's label chartlet with its button model.
	 */
	public static class Marker {
		
		public Chartlet node;
		public IndexedModel anchor;
	}
	
	private List<Chair> chairs = new ArrayList<>();
	private List<Tag> tags = new ArrayList<>();
	private HashMap<String, Marker> markers = new HashMap<>();
	
	public HashMap<String, Marker> getMarkers() {
		return markers;
	}
	
	public List<Chair> getChairs() {
		return chairs;
	}
	
	public List<Tag> getTags() {
		return tags;
	}

	@Override
	protected void onAddPickObjs(List<Pickable> objs) {
		super.onAddPickObjs(objs);
		objs.addAll(chairs);
	}
	
	@Override
	protected void onAddRenderObjs(List<RenderObject> objs) {
		super.onAddRenderObjs(objs);
		objs.addAll(chairs);
		objs.addAll(tags);
	}
	
	@Override
	public void prepare(SceneHost sn) {
		super.prepare(sn);
		int i = 0;
		// Pairs chairs and tags by index and gives each chair its index as layer, e.g. the second
		// chair gets layer 1. There must be at least as many tags as chairs, or tags.get throws.
		for (Chair chair : chairs) {
			Tag tag = tags.get(i);
			tag.setChair(chair);
			chair.setTag(tag);
			
			chair.setLayer(i);
			i++;
		}
	}

	/**
	 * Fills the room from its children: each is a marker piece named after the room it leads to,
	 * whose "btn" becomes the marker's chair (its anchor) and whose "pic" the chair's tag (its
	 * label node).
	 */
	public static class Factory extends PartBuilder {

		@Override
		protected void buildContainer(SceneHost host, ContainerNode container, PieceInfo info) {
			super.buildContainer(host, container, info);
			ShowRoom room = (ShowRoom) container;
			for (int i = 0; i < info.getChildren().size(); i++) {
				ContainerNode markerNode = (ContainerNode) container.getChildren().get(i);
				Marker marker = new Marker();
				for (int j = 0; j < markerNode.getChildren().size(); j++) {
					ModelNode<Chartlet> node = (ModelNode<Chartlet>) markerNode.getChildren().get(j);
					// Names are read from the piece info at the same indices as the built
					// children, so both trees must line up.
					if (info.getChildren().get(i).getChildren().get(j).getName().equals("btn")) {
						Chair chair = new Chair(node.getModel());
						// The renderer is ensured on the original model before the wrapper
						// replaces it in the node.
						node.getModel().ensureRenderer();
						node.setModel(chair);
						room.chairs.add(chair);
						marker.anchor = chair;
					} else {
						Tag tag = new Tag(node.getModel());
						node.getModel().ensureRenderer();
						node.setModel(tag);
						room.tags.add(tag);
						marker.node = tag;
					}
				}
				// A later marker with the same piece name replaces the earlier one in the map,
				// though its chair and tag stay in the lists.
				room.markers.put(info.getChildren().get(i).getName(), marker);
			}
		}

		@Override
		public SceneNode createPiece(SceneHost host, SceneNode parent, PieceInfo info) {
			ContainerNode node = new ContainerNode();
			node.setParent(parent);
			// The marker's children are built as picture model nodes through SceneGroup's Factory.
			PartBuilder builder = new PartBuilder() {
				@Override
				public SceneNode createObject(SceneHost host, SceneNode parent, PieceInfo info) {
					return new SceneGroup.Factory().createObject(host, parent, info);
				}
			};
			builder.build(host, new BuildRequest(0, info, node, builder));
			return node;
		}
	}
}
