/*
 * Image sprite that shows a page with a background, a link and an overlay, and switches which one
 * is visible as a picture download fails, finishes or is restarted by tapping the link. load picks
 * the overlay for download tasks and the page itself otherwise. The listener shows the link on
 * error and the page once loaded. release lays the page out either full screen through a separate
 * scene model or as a scaled sprite over a background pushed slightly behind it. background, link
 * and overlay must be set before selectPage, release or the view lists run.
 */
package cn.obronex.vr.a.a.page;

import cn.obronex.vr.chartlet.Chartlet;
import cn.obronex.vr.chartlet.ImageSprite;
import cn.obronex.vr.control.ComponentRegistry;
import cn.obronex.vr.download.DownloadTask;
import cn.obronex.vr.download.DownloadTaskImpl;
import cn.obronex.vr.download.Progressive;
import cn.obronex.vr.pick.SceneNode;
import cn.obronex.vr.render.texture.PictureFactory;
import cn.obronex.vr.runscene.gdx.SceneModel;
import cn.obronex.vr.runscene.input.TapCallback;
import cn.obronex.vr.runscene.visitor.Viewport2;
import cn.obronex.vr.runscene.intf.MatrixSource;
import cn.obronex.vr.runscene.math.RSMatrix4;
import cn.obronex.vr.runscene.node.Pickable;
import cn.obronex.storage.Logger;

import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Texture;

import java.util.ArrayList;
import java.util.List;

public class PageScene extends ImageSprite {

	private PageScale background;
	private PageLink link;
	private Chartlet overlay;
	private PageBase base;
	/**
	 * Tracks the node last chosen by selectPage; starts as the scene itself.
	 */
	private Chartlet current = this;
	private Runnable callback;// 当link的点击时

	private float scale;

	private List<SceneNode> views = new ArrayList<SceneNode>();
	private List<Pickable> pickables = new ArrayList<>();

	private boolean fullScreen = false;

	/**
	 * Model that getEngine, and so getRenderer, returns while fullScreen is true.
	 */
	private SceneModel fullScreenRoot;

	public PageScene(Chartlet other) {
		super(other);
		initCallbacks();
		this.setPickable(false);

		// Given a 1x1 pixmap diffuse texture; the pixmap is disposed once the Texture has been
		// made from it.
		fullScreenRoot = ComponentRegistry.hideFuViewDelayed().createSceneNode(100.0f);
		Pixmap pixmap = new Pixmap(1, 1, Pixmap.Format.RGBA4444);
		fullScreenRoot.materials.first().set(com.badlogic.gdx.graphics.g3d.attributes.TextureAttribute.createDiffuse(new Texture(pixmap)));
		pixmap.dispose();
		this.mipmap = true;
	}

	@Override
	public SceneModel getEngine() {
		return fullScreen ? this.fullScreenRoot : super.getEngine();
	}

	private void initCallbacks() {

		this.setListener(new Listener() {

			@Override
			public void onError(DownloadTask task) {
				scene.postOnUi(new Runnable() {

					@Override
					public void run() {
						// On a failed download the link becomes the only visible view, and tapping
						// it reloads the texture.
						selectPage(link);
					}
				});
			}

			@Override
			public void onLoaded(DownloadTask task, String url) {
				Logger.info("加载完成！！！！！！！！！！！！！！！");
				// Loads the result through loadOptions with progress 0, then on the UI thread lays
				// the page out with release and shows it.
				load(scene, loadOptions.create(scene.getContext(), 0, url, null), 0);
				scene.postOnUi(new Runnable() {

					@Override
					public void run() {
						release();
						selectPage(PageScene.this);
					}
				});
			}
		});
	}

	/**
	 * Shows and enables only the matching entry of views and hides the rest; views is filled by
	 * resetFrameBuffer, so before that call only the background branch has effect. When option is
	 * this, the final setEnabled(false) overrides the enable given in the loop, so the scene
	 * always ends disabled. The background stays enabled in both cases and is hidden only when the
	 * page itself is chosen.
	 */
	private void selectPage(Chartlet option) {
		for (int i = 0; i < views.size(); i++) {
			SceneNode view = views.get(i);
			if (view == option) {
				view.setRenderVisible(true);
				view.setEnabled(true);
			} else {
				view.setRenderVisible(false);
				view.setEnabled(false);
			}
		}

		if (option == this) {
			background.setRenderVisible(false);
			background.setEnabled(true);
		} else {
			background.setRenderVisible(true);
			background.setEnabled(true);			
		}
		this.setEnabled(false);
		current = option;
	}

	public Chartlet getBackground() {
		return background;
	}

	public void setBase(PageBase base) {
		this.base = base;

	}

	public void setBackground(PageScale background) {
		this.background = background;
		this.background.setRenderVisible(true);
		this.background.setEnabled(true);
	}

	public void setLink(PageLink link) {
		this.link = link;
		this.link.setRenderVisible(false);
		this.link.setEnabled(false);
		// A tap runs the callback first, then reloads the current texture, if there is one, with
		// fromType 1 and progress 0.
		this.link.setListener(new TapCallback() {
			@Override
			public void onTriggered(Pickable pickObj, int pickInfo) {
				if (callback != null) {
					callback.run();
				}

				if (PageScene.this.getTexture() != null)
					load(PageScene.this.getTexture(), 1, 0);
			}
		});

		this.link.release();
	}

	public void setScale(float scale) {
		this.scale = scale;
	}

	public void setOverlay(Chartlet overlay) {
		this.overlay = overlay;
		this.overlay.setRenderVisible(true);
		this.overlay.setEnabled(false);
	}

	@Override
	public void setLoadOptions(PictureFactory loadOptions) {
		this.loadOptions = loadOptions;
	}

	/**
	 * Also shows the link, so registering a callback is what makes it visible; clearContent drops
	 * the callback again.
	 */
	public void setCallback(Runnable callback) {
		this.callback = callback;
		this.selectPage(link);
	}

	@Override
	public void load(Progressive texture, int fromType, int progress) {
		// A texture total of 1 switches to full-screen mode, anything else back to sprite mode.
		// The view choice is posted to the UI thread, while super.load runs at once on the calling
		// thread.
		this.setFullScreen(texture.getTotal() == 1);
		if (texture instanceof DownloadTaskImpl) {
			scene.postOnUi(new Runnable() {
				@Override
				public void run() {
					selectPage(overlay);
				}
			});

		} else {
			scene.postOnUi(new Runnable() {
				@Override
				public void run() {
					selectPage(PageScene.this);
				}
			});
		}
		super.load(texture, fromType, progress);
	}

	public void setFullScreen(boolean is) {
		this.fullScreen = is;
		// Full screen turns mipmaps off and hides the scene from picking; sprite mode restores
		// both.
		this.mipmap = !this.fullScreen;
		this.setPickVisible(!this.fullScreen);
	}

	@Override
	public void release() {
		Viewport2 okViewPort = textures.getTexture();
		// Full screen only re-visits the viewport through the full-screen model and skips all
		// scaling.
		if (fullScreen) {
			this.getEngine().getBinder().getVisitor().visit(okViewPort);

		} else {

			// In sprite mode the page and background get the same x and y scale with z 0, and the
			// background moves 0.1 back on z so it sits behind the page.
			this.getTransform().reset();
			this.getTransform().addScaleAbsolute(scale, scale, 0);
			background.getTransform().reset();
			background.getTransform().translateAbsolute(0, 0, -0.1f);
			background.getTransform().addScaleAbsolute(scale, scale, 0);
			background.release();

			Logger.info(" scale2：" + this.getTransform().getScaleX() + "," + this.getTransform().getScaleY() + " bgy " + background.getTransform().getScaleY());

			Progressive texture = this.getTexture();
			// The fit path runs only for scaleMode 3 with a texture whose progress is non-zero;
			// otherwise the base release does the layout.
			if (texture != null && this.scaleMode == 3 && texture.getProgress() != 0) {
				// 计算modelMatrix
				float textureWidth = getTransformScaleX();
				float textureHeight = getTransformScaleY();
				// Fits into half the viewport width and the full height; for example, factors 0.5
				// and 0.5 on a 2 by 1 texture give a scaled size of 1 by 0.5.
				float factor[] = textures.computeFitScale(okViewPort.getWidth() / 2.0f, okViewPort.getHeight(), textureWidth, textureHeight);

				scaledWidth = factor[0] * textureWidth;
				scaledHeight = factor[1] * textureHeight;

				RSMatrix4 matrix = host.getModelMatrix().cpy();
				// The two scale calls net to factor[0] on x and factor[1] on y; for example,
				// scaling by 1/2 and then by 1 gives 0.5.
				matrix.scale(1 / textureWidth, 1 / textureHeight, 1);
				matrix.scale(scaledWidth, scaledHeight, 1);
				renderer.setTransform(matrix);
				renderer.getBinder().getVisitor().visit(okViewPort);

				if (loadListener != null)
					loadListener.onLoaded(this);
			} else {
				super.release();
			}
		}
	}

	@Override
	public Chartlet copy() {
		// The copy gets its own link, with the new scene as its owner, plus new overlay and
		// background copies, and it shares the same base instance.
		PageScene view = new PageScene(this);
		view.setLink(link.copyPageLink());
		view.link.setTexture(view);
		view.setOverlay(overlay.copy());
		view.setBase(base);
		view.setBackground(background.copyPageScale());
		return view;
	}

	/** 如果后续动态添加视图，这里需要进行更新 */
	public List<SceneNode> resetFrameBuffer() {
		// Once filled, the list has four entries and never equals 3, so each call clears it and
		// refills it with the page, background, link and overlay.
		if (views.size() != 3) {
			views.clear();
			views.add(this);
			views.add(background);
			views.add(link);
			views.add(overlay);
		}

		return views;
	}

	public List<Pickable> getPickables() {

		// Rebuilt on each call in the same way and order as resetFrameBuffer.
		if (pickables.size() != 3) {// 强制更新
			pickables.clear();
			pickables.add(this);
			pickables.add(background);
			pickables.add(link);
			pickables.add(overlay);
		}

		return pickables;
	}

	public boolean isFullScreen() {
		return fullScreen;
	}

	public int getSelectedIndex() {
		Progressive p = this.getTexture();
		// The texture's progress doubles as the selected index, and it is 0 when no texture is
		// set.
		return p == null ? 0 : p.getProgress();
	}

	@Override
	public void clearContent() {
		super.clearContent();
		// Shows the overlay, drops the link callback and re-visits the viewport through the
		// full-screen model, whichever mode is active.
		this.selectPage(overlay);
		this.callback = null;
		this.fullScreenRoot.getBinder().getVisitor().visit(textures.getTexture());
	}

	@Override
	public MatrixSource getRenderer() {
		return getEngine();
	}
}
