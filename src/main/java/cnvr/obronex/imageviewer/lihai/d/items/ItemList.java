/*
 * Builds and copies a page group whose items are the text display pieces of its layout
 * description. ItemListBuilder applies the piece info's transform to the container, builds one
 * child per described child and registers the "TextDisplayItem" children as items. copyItemList
 * rebuilds the group from copies of those items.
 */
package cnvr.obronex.imageviewer.lihai.d.items;

import cn.obronex.vr.runscene.bean.PieceInfo;
import cn.obronex.vr.runscene.intf.SceneHost;
import cn.obronex.vr.runscene.node.BuildRequest;
import cn.obronex.vr.runscene.node.ContainerNode;
import cn.obronex.vr.runscene.node.ModelNode;
import cn.obronex.vr.runscene.node.NodeBuilder;
import cn.obronex.vr.runscene.node.PartBuilder;
import cn.obronex.vr.runscene.node.PieceTransData;
import cn.obronex.vr.runscene.node.SceneNode;
import cn.obronex.vr.chartlet.Chartlet;
import cn.obronex.vr.scene.node.ListNodeGroup;
import cn.obronex.vr.scene.node.NodeGroup;
import cn.obronex.vr.scene.node.OverlayGroup;
import cn.obronex.vr.a.a.page.PageGroup;
import cnvr.obronex.imageviewer.lihai.piece.ImagePiece;
import cnvr.obronex.imageviewer.lihai.piece.OtherPicGroupBuilder;
import cnvr.obronex.imageviewer.lihai.piece.PictureObjectBuilder;

import java.util.List;

public class ItemList extends PageGroup {

	@Override
	public PageGroup copy() {
		return copyItemList();
	}
	/**
	 * Each item's own copy() result is added in list order, so an empty item list gives an empty
	 * group.
	 */
	public ItemList copyItemList(){
		ItemList node=new ItemList();
		for(int i=0;i<items.size();i++){
			node.addItem(items.get(i).copy());
		}
		return node;
	}
	public static class ItemListBuilder extends PartBuilder {
		
		@Override
		protected void buildContainer(SceneHost host, ContainerNode parent, PieceInfo info) {
			parent.setWorldTransData(new PieceTransData(info, 1));
			parent.applyInfo(info);
			parent.updateTransData();
			List<SceneNode> children = buildChildren(host, parent, info);
			parent.setChildren(children);
	
			ItemList node = (ItemList) parent;
			
			// Described and built children are matched by index, so this relies on buildChildren
			// returning one node per described child in the same order; children with other names
			// stay in the tree but are not registered as items.
			List<PieceInfo> list = info.getChildren();
			for (int i = 0; i < list.size(); i++) {
	
				String name = list.get(i).getName();
	
	
				switch (name) {
	
				case "TextDisplayItem":
					node.addItem((NodeGroup) children.get(i));
					break;
	
				default:
					break;
				}
			}
		}
	
		@Override
		public SceneNode createPiece(SceneHost host, SceneNode parent, PieceInfo info) {
			NodeBuilder builder = null;
			SceneNode node=null;
			// The name picks both the node type and its builder: text display items become overlay
			// groups built by ImagePiece, and overflow items become list node groups built by
			// OtherPicGroupBuilder.
			if(info.getName().equals("TextDisplayItem")){
				node=new OverlayGroup();
				builder = new ImagePiece();
				
			}else if(info.getName().equals("OverflowItem")){
				node=new ListNodeGroup();
				builder=new OtherPicGroupBuilder();
				
			}
			// The parent is linked before build runs, so the builder works on a node already
			// placed under its parent.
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
}
