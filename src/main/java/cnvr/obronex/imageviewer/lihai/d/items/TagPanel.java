/*
 * Holds a page's tag buttons and feeds them into picking, rendering, layer numbering and release.
 * TagPanelBuilder builds the page from its layout description and registers each child named
 * "tagbtn" as a button, taking the model out of the child's model node. The order set there is the
 * order used for copies, layers and the pick and render lists.
 */
package cnvr.obronex.imageviewer.lihai.d.items;

import cn.obronex.vr.runscene.bean.PieceInfo;
import cn.obronex.vr.runscene.intf.SceneHost;
import cn.obronex.vr.runscene.node.BuildRequest;
import cn.obronex.vr.runscene.node.ContainerNode;
import cn.obronex.vr.runscene.node.ModelNode;
import cn.obronex.vr.runscene.node.NodeBuilder;
import cn.obronex.vr.runscene.node.Pickable;
import cn.obronex.vr.runscene.node.PartBuilder;
import cn.obronex.vr.runscene.node.PieceTransData;
import cn.obronex.vr.runscene.node.RenderObject;
import cn.obronex.vr.runscene.node.SceneNode;
import cn.obronex.vr.chartlet.Chartlet;
import cn.obronex.vr.chartlet.IndexedModel;
import cn.obronex.vr.scene.node.NodeGroup;
import cn.obronex.vr.a.a.page.PageBase;
import cn.obronex.vr.text.ImageLabel;
import cnvr.obronex.imageviewer.lihai.piece.PicGroupBuilder;
import cnvr.obronex.imageviewer.lihai.piece.PictureObjectBuilder;

import java.util.ArrayList;
import java.util.List;

public class TagPanel extends PageBase {

	/**
	 * Each button is copied through copyImageLabel and added in the same order.
	 */
	public TagPanel copy(){
		TagPanel node=new TagPanel();
		for(int i=0;i<tagButtons.size();i++){
			node.addTagButton(tagButtons.get(i).copyImageLabel());
		}
		return node;
	}
	
	/**
	 * Buttons keep insertion order and duplicates are not filtered, so adding the same label twice
	 * puts it twice into every list below.
	 */
	public void addTagButton(ImageLabel label) {
		tagButtons.add(label);
	}

	/**
	 * Returns the live list, so changes made through it show up in picking, rendering, copying and
	 * layering.
	 */
	public List<ImageLabel> getTagButtons() {
		return tagButtons;
	}

	public static class TagPanelBuilder extends PartBuilder {
		
		@Override
		protected void buildContainer(SceneHost host, ContainerNode parent, PieceInfo info) {
			parent.setWorldTransData(new PieceTransData(info, 1));
			parent.applyInfo(info);
			parent.updateTransData();
			List<SceneNode> children = buildChildren(host, parent, info);
			parent.setChildren(children);
	
			TagPanel node = (TagPanel) parent;

			List<PieceInfo> list = info.getChildren();
			for (int i = 0; i < list.size(); i++) {

				String name = list.get(i).getName();

				// Each built child is cast to a model node holding a Chartlet, and a "tagbtn"
				// child's model must also be an ImageLabel.
				Chartlet ob = (Chartlet) ((ModelNode) children.get(i)).getModel();

				switch (name) {

				case "tagbtn":
					node.addTagButton((ImageLabel) ob);
					break;

				default:
					break;
				}
			}
		}
	
		@Override
		public SceneNode createPiece(SceneHost host, SceneNode parent, PieceInfo info) {
			NodeBuilder builder = null;
	
			SceneNode node = null;
	
	
			// Only "DisplayItem" pieces get a group node, which PicGroupBuilder fills in.
			if (info.getName().equals("DisplayItem")) {
				node = new NodeGroup();
				builder = new PicGroupBuilder();
			}
	
			node.setParent(parent);
			builder.build(host, new BuildRequest(0, info, node, builder));
	
			return node;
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
	
	/**
	 * Shared by copy, the builder and the lifecycle overrides below; the buttons are added after
	 * the base class's own objects in both the pick and render lists.
	 */
	List<ImageLabel> tagButtons=new ArrayList<>();
 
	@Override
	protected void onAddPickObjs(List<Pickable> list) {
		
		super.onAddPickObjs(list);
		
		list.addAll(tagButtons);
	}

	@Override
	protected void onAddRenderObjs(List<RenderObject> list) {
		super.onAddRenderObjs(list);
		
		list.addAll(tagButtons);
	}
	@Override
	public void prepare(SceneHost host) {
		super.prepare(host);
		
		// each button gets its own layer in list order
		int layer=0;
		for(IndexedModel m:tagButtons){
			m.setLayer(layer);
			layer++;
		}
		
	}

	@Override
	public void reset() {
		super.reset();
		// Each button is released but stays in the list, so a later prepare or copy still walks
		// the same labels.
		for(int i=0;i<tagButtons.size();i++){
			tagButtons.get(i).release();
		}
	
	}
}
