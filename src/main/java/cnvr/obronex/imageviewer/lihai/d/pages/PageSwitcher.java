/*
 * Shows one of a list of named pages in a single picture, with buttons and a dimmed background.
 * PageSwitcherBuilder builds the layout and routes children by name: "btn" models are wrapped as
 * page items, "bg" becomes a 1x1 translucent black overlay and "pic" becomes the page view.
 * nextPage and previousPage then step an index through the names given to setPageNames and reload
 * the page view for the new name.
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
import cn.obronex.vr.chartlet.IndexedModel;
import cn.obronex.vr.chartlet.SimpleIndexedModel;
import cn.obronex.vr.scene.node.NodeGroup;
import cn.obronex.vr.scene.CompositeScene;
import cnvr.obronex.imageviewer.lihai.piece.PicGroupBuilder;
import cnvr.obronex.imageviewer.lihai.piece.PictureObjectBuilder;
import vr.obronex.runscene.image.ImageSource;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Texture;

import java.util.ArrayList;
import java.util.List;

public class PageSwitcher extends CompositeScene {

	public static class PageSwitcherBuilder extends PartBuilder {
		
		@Override
		protected void buildContainer(SceneHost host, ContainerNode parent, PieceInfo info) {
			parent.setWorldTransData(new PieceTransData(info, 1));
			parent.applyInfo(info);
			parent.updateTransData();
			List<SceneNode> children = buildChildren(host, parent, info);
			parent.setChildren(children);
	
			PageSwitcher node = (PageSwitcher) parent;
			
			List<PieceInfo> list = info.getChildren();
			for (int i = 0; i < list.size(); i++) {
	
				String name = list.get(i).getName();
	
				// Each built child is read as a model node holding a Chartlet and is matched to
				// its description by index.
				Chartlet ob = (Chartlet) ((ModelNode) children.get(i)).getModel();
				switch (name) {

				case "btn":
					// The wrapper replaces the raw Chartlet in the child node and is also kept in
					// pageItems, so picking and rendering both use the wrapper.
					SimpleIndexedModel btn=new SimpleIndexedModel(ob);
					ob.ensureRenderer();
					((ModelNode) children.get(i)).setModel(btn);
					node.addPageItem(btn);
					break;
	
					
				case "bg":
					node.setOverlay(ob);
					ob.setScaleMode(1);
					Pixmap pixmap = new Pixmap(1, 1, Pixmap.Format.RGBA8888);
					// Color.rgba8888 packs four 0 to 1 channels into one int, here black with
					// zoomFactor as the alpha. The texture keeps its own upload, so the pixmap is
					// disposed right after.
					pixmap.setColor(Color.rgba8888(0, 0, 0,
							AlphaController.zoomFactor));
					pixmap.fill();
					ob.setGdxTexture(new Texture(pixmap));
	
					pixmap.dispose();
					break;

				case "pic":
					node.setPageView(ob);
				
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

	Chartlet pageView;

	public void addPageItem(IndexedModel item) {
		pageItems.add(item);
	}

	public void nextPage(SceneHost host) {
		// Stops at the last name: with three names the index goes 0, 1, 2, and a call at 2 does
		// nothing. With the default empty array nothing is ever loaded. A load happens only when
		// the index actually moves.
		if (pageIndex < pageNames.length - 1) {

			pageIndex++;

			pageView.load(host, new ImageSource(1, pageNames[pageIndex]), 0);
		}
	}

	/**
	 * Starts empty, so stepping does nothing until setPageNames is called.
	 */
	private String[] pageNames = new String[0];

	/**
	 * New names start again at the first name, which FlowPresenter shows when it sets them.
	 */
	public void setPageNames(String[] pageNames) {
		this.pageNames = pageNames;
		pageIndex = 0;
	}

	public Chartlet getPageView() {
		return pageView;
	}

	public void setPageView(Chartlet pageView) {
		this.pageView = pageView;
	}

	public void previousPage(SceneHost host) {
		// Stops at the first name, so a call at index 0 neither moves nor reloads.
		if (pageIndex > 0) {

			pageIndex--;

			pageView.load(host, new ImageSource(1, pageNames[pageIndex]), 0);
		}

	}

	/**
	 * Changed only by nextPage, previousPage and setPageNames; setPageNames resets it without
	 * loading a page.
	 */
	private int pageIndex;

	List<IndexedModel> pageItems = new ArrayList<>();

	public List<IndexedModel> getPageItems() {
		return pageItems;
	}

	@Override
	protected void onAddPickObjs(List<Pickable> list) {

		super.onAddPickObjs(list);

		list.addAll(pageItems);
		// The page view is picked after the buttons but rendered before them.
		list.add(pageView);

	}

	@Override
	protected void onAddRenderObjs(List<RenderObject> list) {
		super.onAddRenderObjs(list);
		list.add(pageView);

		list.addAll(pageItems);
	}

	@Override
	public void prepare(SceneHost host) {
		// number the child groups in order before preparing them
		int layer = 0;
		// Groups are numbered 0, 1, 2 and so on in getGroups order before the base prepare runs;
		// flash runs only after it.
		for (NodeGroup group : getGroups()) {
			group.setIndex(layer);
			layer++;
		}

		super.prepare(host);

		this.flash();
		
	}

	@Override
	public void update(float dt) {
		super.update(dt);
	
	}
}
