/*
 * Runs a gallery container: a carousel of pages plus three picture scenes and three picture
 * holders, all derived from slot 0. While building, the "pic" child is wrapped into a PageScene
 * with a refresh link, a loading sprite and a dimmed backdrop, and that scene goes into slot 0
 * through setPicture. prepare clones holders 1 and 2 from holder 0, so it needs the builder to
 * have run first. Each update ticks the carousel and then updates its current page. The pick and
 * render lists are built from the current page, the main frame, the decorations and the link
 * slots.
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
import cn.obronex.vr.a.a.link.LinkGroup;
import cn.obronex.vr.a.a.link.LinkedItem;
import cn.obronex.vr.a.a.page.PageBase;
import cn.obronex.vr.a.a.page.PageLink;
import cn.obronex.vr.a.a.page.PageScale;
import cn.obronex.vr.a.a.page.PageScene;
import cn.obronex.vr.pager.PageLoader;
import cn.obronex.vr.scene.texture.GifSprite;
import cnvr.obronex.imageviewer.lihai.piece.PictureObjectBuilder;
import cnvr.obronex.imageviewer.lihai.stage.ImageViewerScene;
import cnvr.obronex.imageviewer.lihai.browse.ImageGroup;
import cnvr.obronex.imageviewer.lihai.browse.ImageScene;
import cnvr.obronex.imageviewer.lihai.browse.ScenePager;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Texture;

import java.util.ArrayList;
import java.util.List;

public class GalleryPage extends ContainerNode {

	private Chartlet mainFrame;

	private PageLoader<PageBase> carousel = new PageLoader<>();

	public static class GalleryPageBuilder extends PartBuilder {

		@Override
		protected void buildContainer(SceneHost host, ContainerNode parent, PieceInfo info) {
			parent.setWorldTransData(new PieceTransData(info, 1));
			parent.applyInfo(info);
			parent.updateTransData();
			List<SceneNode> children = buildChildren(host, parent, info);
			parent.setChildren(children);

			GalleryPage node = (GalleryPage) parent;

			List<PieceInfo> list = info.getChildren();
			for (int i = 0; i < list.size(); i++) {

				String name = list.get(i).getName();

				Chartlet ob = null;
				if (children.get(i) instanceof ModelNode) {
					ob = (Chartlet) ((ModelNode) children.get(i)).getModel();
				}
				switch (name) {

				case "pic":

					ImageScene pager = new ImageScene(node);

					ob.setScaleMode(3);

					PageScene image = new PageScene(ob);
					image.setMode(1);

					PageLink link = new PageLink(ob);
					// After scaling, the engine transform is copied from the model matrix so the
					// engine sees the 0.23 scale; the loading sprite repeats the same two calls
					// for its 0.18 scale.
					link.getTransform().scaleAbsolute(0.23f, 0.23f, 1);
					link.getEngine().setTransform(link.getTransform().getModelMatrix());
					link.setTexture(image);
					link.setMode(2);
					link.setGdxTexture(new Texture(Gdx.files.internal("mo/image/msg_refresh.png")));
					image.setLink(link);

					GifSprite over=new GifSprite(image);
					over.getTransform().scaleAbsolute(0.18f, 0.18f, 1);
					over.getEngine().setTransform(over.getTransform().getModelMatrix());
					over.setListener(ImageViewerScene.getLoadingAnimator());
					image.setOverlay(over);
					
					PageScale scale = new PageScale(ob);
					scale.setScaleMode(1);
					// The backdrop is offset by -0.1 on z from the image and starts out not
					// renderable.
					scale.getTransform().translateAbsolute(0, 0, -0.1f);

					// 1x1 black texture with the configured alpha as a backdrop
					Pixmap pixmap = new Pixmap(1, 1, Pixmap.Format.RGBA8888);
					pixmap.setColor(Color.rgba8888(0, 0, 0, AlphaController.zoomFactor));
					pixmap.fill();
					scale.setGdxTexture(new Texture(pixmap));

					// A libGDX Texture uploads the pixmap's pixels when it is built, so the pixmap
					// can be disposed right after.
					pixmap.dispose();
					scale.setRenderable(false);

					image.setBackground(scale);

					pager.setLoader(image);
					pager.prepare(host);
					// setPicture runs after pager.prepare, so the copy it takes is made from an
					// already prepared scene.
					node.setPicture(host, pager);
					ob.ensureRenderer();
					((ModelNode) children.get(i)).setModel(image);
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

	public Chartlet getMainFrame() {
		return mainFrame;
	}

	private List<IndexedModel> decorations = new ArrayList<>();

	private List<LinkGroup> slots = new ArrayList<>();

	@Override
	protected void onAddRenderObjs(List<RenderObject> list) {

		super.onAddRenderObjs(list);

		// The current page's objects come first, then the main frame, the decorations and each
		// slot's items. In the pick list below the current page comes last, and each slot's tail
		// is added too.
		PageBase curPage = carousel.getCurrentContent();

		if (curPage != null) {
			curPage.flash();
			list.addAll(curPage.getRenderObjs());
			
		}
		list.add(getMainFrame());

		list.addAll(decorations);

		for (int i = 0; i < slots.size(); i++) {
			list.addAll(slots.get(i).getItems());
		}
	}

	@Override
	protected void onAddPickObjs(List<Pickable> list) {

		super.onAddPickObjs(list);

		list.addAll(decorations);

		for (int i = 0; i < slots.size(); i++) {
			list.addAll(slots.get(i).getItems());
			list.add(slots.get(i).getTail());
		}
		
		PageBase curPage = carousel.getCurrentContent();

		if (curPage != null) {
			curPage.flash();
			list.addAll(curPage.getPickObjs());

		}
	
	}

	@Override
	public void update(float dt) {

		super.update(dt);

		// Ticking before reading getCurrentContent means the page that gets updated is the one
		// current after this tick.
		carousel.tick();

		PageBase curPage = carousel.getCurrentContent();

		if (curPage != null)
			curPage.update(dt);

	}

	// three slots, filled lazily from slot 0
	private ImageScene[] pictures = new ImageScene[3];

	private ImageGroup[] pictureHolders = new ImageGroup[3];

	/**
	 * Slot 0 keeps the given picture, but holder 0 gets a prepared copy of it as its first page
	 * rather than the stored scene.
	 */
	private void setPicture(SceneHost host, ImageScene picture) {

		pictures[0] = picture;

		ImageGroup holder = new ImageGroup(host);

		ImageScene cp = pictures[0].copy();
		cp.prepare(ImageViewerScene.getActivity());
		holder.setFirstPage(cp);

		pictureHolders[0] = holder;

	}

	public PageLoader<PageBase> getCarousel() {

		return carousel;
	}

	@Override
	public void prepare(SceneHost host) {

		// The carousel and all three holder loaders get the render thread before the base prepare.
		// Holders 1 and 2 are created here on first access, so setPicture must already have filled
		// holder 0.
		carousel.setRenderThread(host);

		PageLoader<?> loader = this.getPictureHolder(0).getLoader();
		loader.setRenderThread(host);
		loader = this.getPictureHolder(1).getLoader();
		loader.setRenderThread(host);
		loader = this.getPictureHolder(2).getLoader();
		loader.setRenderThread(host);

		super.prepare(host);

	}

	/**
	 * Indexes wrap modulo 3, so 4 maps to slot 1 and 5 to slot 2. Slots other than 0 are filled on
	 * first request with a prepared copy of slot 0. In Java a negative index leaves a negative
	 * remainder, which falls outside the array, so callers must pass non-negative values.
	 */
	public ImageScene getPicture(int index) {
		index = index % 3;
		if (pictures[index] == null && index != 0) {

			pictures[index] = pictures[0].copy();
			pictures[index].prepare(ImageViewerScene.getActivity());

		}

		return pictures[index];
	}

	
	@Override
	public void setRenderBaseObj(boolean visible) {
		super.setRenderBaseObj(visible);
		if(decorations!=null){
			for(cn.obronex.vr.pick.SceneNode m:decorations){
				if(m!=null){
					m.setRenderVisible(visible);
					m.setPickVisible(visible);
				}
			}
		}
		if(slots!=null){
			for(LinkGroup group:slots){
				if(group!=null){
					List<LinkedItem> items = group.getItems();
					for(int i=0;i<items.size();i++){
						items.get(i).setRenderVisible(visible);
						items.get(i).setPickVisible(visible);
					}
	
					group.getTail().setRenderVisible(visible);
					group.getTail().setPickVisible(visible);
				}
			}
		}
	}
	
	public ScenePager getPictureHolder(int index) {

		// Wraps like getPicture: index 3 returns holder 0, and index 4 returns a copyScene of
		// holder 0, made and prepared on first use.
		index = index % 3;

		if (pictureHolders[index] == null && index != 0) {

			pictureHolders[index] = (ImageGroup) pictureHolders[0].copyScene();
			pictureHolders[index].prepare(ImageViewerScene.getActivity());

		}
		return pictureHolders[index];
	}

	public PageScene getCurrentPicture() {
		PageBase currentPage = carousel.getCurrentContent();
		PageScene image = null;
		// Handles two shapes. A ScenePager whose loader has current content yields that content's
		// loader, and an ImageScene yields its own loader. Any other page, or an empty carousel,
		// returns null.
		if (currentPage instanceof ScenePager && ((ScenePager) currentPage).getLoader() != null
				&& ((ScenePager) currentPage).getLoader().getCurrentContent() != null) {

			ScenePager pager = (ScenePager) currentPage;
			ImageScene holder = (ImageScene) pager.getLoader().getCurrentContent();
			image = holder.getLoader();

		} else if (currentPage instanceof ImageScene) {
			ImageScene pager = (ImageScene) currentPage;
			image = pager.getLoader();

		}
		return image;
	}
	@Override
	public void reset() {
		super.reset();
		carousel.destroy(ImageViewerScene.getActivity());
	}
}
