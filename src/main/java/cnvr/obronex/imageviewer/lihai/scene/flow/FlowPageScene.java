/*
 * Shows up to four album channels as pages on the shared index piece, with one label per channel.
 * onStart builds a pool of three page groups once, fetches albums on an IO thread for
 * itemsCallback on the main thread, then wires the buttons, page listener and adapter. pageItems
 * and pageCount are read live by the adapter, labels and tap handlers, and each page's content is
 * bound into the pool slot for its index. setRunScene must run before onStart because it creates
 * the data source that onStart subscribes to.
 */
package cnvr.obronex.imageviewer.lihai.scene.flow;

import android.util.Log;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.Observer;
import io.reactivex.schedulers.Schedulers;

import cn.obronex.imageviewer.app.modules.ContentItem;
import cn.obronex.imageviewer.app.modules.ContentLoader;
import cn.obronex.imageviewer.app.modules.ModuleGroup;
import cn.obronex.imageviewer.data2.PairCallback;
import cn.obronex.imageviewer.data2.ValueCallback2;
import cn.obronex.imageviewer.h.remote.HomeDataSource;
import cn.obronex.imageviewer.h.remote.HomeDataSourceImpl;
import cn.obronex.storage.Logger;
import cn.obronex.vr.control.ComponentRegistry;
import cn.obronex.vr.runscene.input.TapCallback;
import cn.obronex.vr.runscene.intf.SceneHost;
import cn.obronex.vr.runscene.node.Pickable;
import cn.obronex.vr.chartlet.Chartlet;
import cn.obronex.vr.scene.node.GroupProvider;
import cn.obronex.vr.scene.node.NodeGroup;
import cn.obronex.vr.a.a.page.PageBase;
import cn.obronex.vr.a.a.page.PageGroup;
import cn.obronex.vr.pager.PageAdapter;
import cn.obronex.vr.pager.PageLoader;
import cn.obronex.vr.text.ImageLabel;
import cnvr.obronex.imageviewer.lihai.stage.ImageViewerScene;
import cnvr.obronex.imageviewer.lihai.render.SceneBinder;
import cnvr.obronex.imageviewer.lihai.scene3.ImageListBinder;
import cnvr.obronex.imageviewer.lihai.scene3.PageScene;
import cnvr.obronex.imageviewer.lihai.scene3.VrPageNavigator;
import cnvr.obronex.imageviewer.lihai.d.pages.ImagePiece;
import vr.obronex.runscene.image.ImageSource;

import java.util.ArrayList;
import java.util.List;

public class FlowPageScene extends PageScene<FlowScene> {

	FlowPageScene(FlowScene sceneBase) {
		super(sceneBase);
	}


	private HomeDataSource dataSource;
	private List<ModuleGroup> pageItems;
	/**
	 * Keeps at most MAX_PAGE groups in arrival order: 6 albums give 4 pages, and an empty list
	 * gives pageCount 0, which hides every label. Errors are ignored and leave the previous
	 * pageItems in place.
	 */
	private ValueCallback2<List<ModuleGroup>> itemsCallback = new ValueCallback2<List<ModuleGroup>>() {

		@Override
		public void onValue(List<ModuleGroup> value) {
			pageItems = new ArrayList<ModuleGroup>();
			for (int i = 0; i < value.size(); i++) {
				if (i >= MAX_PAGE)
					break;
				pageItems.add(value.get(i));
			}

			pageCount = pageItems.size();
			setupChannels();

			ImagePiece piece = ImageViewerScene.getSceneController().indexPartPiece;
			piece.getPageLoader().releaseAll(getRunScene());
		}

		@Override
		public void onError(Throwable e) {
		}

	};

	/**
	 * 设置要显示的频道
	 */
	private void setupChannels() {
        final ImagePiece piece = ImageViewerScene.getSceneController().indexPartPiece;
        // A tapped label is looked up in the label list and its position becomes the page; a
        // target not in the list gives -1 and is ignored.
        TapCallback selectCallback = new TapCallback() {
            @Override
            public void onTriggered(Pickable target, int position) {
                int i = piece.getLabels().indexOf(target);
                if(i >= 0){
                    piece.getPageLoader().setPage(i);
                }
            }
        };
		int i = 0;
		// Label i shows channel i's title module id; with 3 channels and 5 labels the last two
		// stop rendering.
		for (ImageLabel label : piece.getLabels()) {
			if (i < pageCount) {
                ModuleGroup channel = pageItems.get(i);
                label.setBackground(ImageSource.fromAsset("mo/image/bg_btn_top.png"));
                label.loadText(getRunScene(), channel.getTitleModule().getId());
                label.setListener(selectCallback);
                label.setRenderable(true);
			} else {
				label.setRenderable(false);
			}
			i++;
		}
	}

	/**
	 * Models are wired by position: 0 calls switchPage(1, false), 2 switches the scheduler to
	 * state 0, and 1 and 3 go through onPointerEvent as codes 13 and 14 for previous and next
	 * page.
	 */
	private void bindButtons() {
		final ImagePiece piece = ImageViewerScene.getSceneController().indexPartPiece;
		//menu
		Chartlet model = piece.getModels().get(0);
		SceneBinder.attachModel(model, "mo/image/btn_flow_menu.png")
				.setListener(new TapCallback() {
					@Override
					public void onTriggered(Pickable target, int position) {
						ImageViewerScene.getModelManager().switchPage(1, false);
					}
				});
        model = piece.getModels().get(2);
        SceneBinder.attachModel(model, "mo/image/3dtemp/homepage_viewpoint.png")
                .setListener(new TapCallback() {
                    @Override
                    public void onTriggered(Pickable target, int position) {
                        ComponentRegistry.startScheduler().switchState(0, true, false);
                    }
                });
		//pre
		model = piece.getModels().get(1);
		SceneBinder.attachModel(model, "mo/image/btn_flow_front.png")
				.setListener(new TapCallback() {
					@Override
					public void onTriggered(Pickable target, int position) {
						onPointerEvent(0, 13, true);
					}
				});

		model = piece.getModels().get(3);
		SceneBinder.attachModel(model, "mo/image/btn_flow_next.png")
				.setListener(new TapCallback() {
					@Override
					public void onTriggered(Pickable target, int position) {
						onPointerEvent(0, 14, true);
					}
				});

		piece.getPageLoader().setListener(new PageLoader.PageListener() {
			@Override
			public void onPageChanged(int position) {

			}

			@Override
			public void onAnimationEnd() {
				// After a page turn, the current page's label gets reversed indices and stops
				// taking taps, every other visible label is reset and tappable, and labels at or
				// past pageCount are hidden.
				piece.flash();
				int position = piece.getPageLoader().getPage();
				int i = 0;
				for (ImageLabel label : piece.getLabels()) {
					if (i < pageCount) {
						if (position == i) {
							label.reverseIndices();
							label.setPickable(false);
						} else {
							label.resetIndices();
							label.setPickable(true);
						}
						label.setIndex(0, true);
						label.setRenderable(true);
					} else {
						label.setRenderable(false);
					}
					i++;
				}
			}
		});

		// getCount reads pageCount on each call, so the adapter reports no pages until albums
		// arrive and again after refreshFrame.
		piece.getPageLoader().setAdapter(new PageAdapter() {
			@Override
			public Object createPage(PageLoader pager, int posision) {
				return instantiatePage(pager, posision);
			}

			@Override
			public void destroyPage(PageLoader pager, int i, Object page) {
				destroyPage(pager, i, (PageBase) page);
			}

			@Override
			public int getCount() {
				return pageCount;
			}

			public PageBase instantiatePage(PageLoader pager, int i) {
				Logger.info("instantiateItem" + i);
				// Pages share three pooled groups by index modulo poolSize: with four channels,
				// page 3 reuses pool[0] from page 0.
				PageGroup item = pool[i % poolSize];
				// Since i is below pageItems.size(), which equals pageCount, i % pageCount is just
				// i; a page without data is returned as its bare pool slot.
				if (pageItems != null && i < pageItems.size()) {
					ModuleGroup module = pageItems.get(i % pageCount);
					List<NodeGroup> items = item.getItems();
					for (NodeGroup g : items) {
						g.setActive(false);
					}
					// A result is matched to its channel by comparing content modules with equals,
					// not by the captured i, and bound only if that channel is within one of the
					// page current when it arrives. At page 2, channels 1, 2 and 3 bind into
					// pool[1], pool[2] and pool[0]; a late result for channel 0 is dropped rather
					// than written into pool[0], which page 3 now uses.
					PairCallback<ContentLoader, List<ContentItem>> callback = new PairCallback<ContentLoader, List<ContentItem>>() {
						@Override
						public void onResult(ContentLoader key, List<ContentItem> value) {
							if (pageItems != null) {
								for (int index = 0; index < pageItems.size(); index++) {
									ModuleGroup g = pageItems.get(index);
									if (g.getContentModule().equals(key)) {
										int position = piece.getPageLoader().getPage();
										if (index >= position - 1
												&& index <= position + 1) {
											PageGroup item = pool[index % poolSize];
											List<NodeGroup> items = item.getItems();
											ImageListBinder.bindAppItems(FlowPageScene.this, value, 0, items, itemClickListener, null);
										}
									}
								}
							}
						}

						@Override
						public void onError(Throwable e) {

						}
					};
					module.getContentModule().load(callback);
				}
				return item;
			}

			public void destroyPage(PageLoader pager, int i, PageBase img) {
				Logger.info("destroyItem");
				// Resetting frees the slot for the next page with the same index modulo three.
				PageGroup item = pool[i % poolSize];
				item.reset();
			}

		});
		piece.setRender(true);
	}

	private int pageCount = 0;
	private static final int MAX_PAGE = 4;

	/**
	 * Only what 0 is handled, and only once the piece reports load complete: 13 steps back but not
	 * below 0, 14 steps forward clamped to count - 1, so with four pages a next at page 3 stays on
	 * 3. Both record the page in the scene data.
	 */
	@Override
	public void onPointerEvent(int what, int arg1, boolean force) {
		final ImagePiece piece = ImageViewerScene.getSceneController().indexPartPiece;
		switch (what) {
			case 0:
				switch (arg1) {
					case 13: {
                        Log.e("lihai","上一页");
						if (piece.isLoadComplete()) {
							int pos = piece.getPageLoader().getPage();
							if (pos > 0) {
								pos -= 1;
								piece.getPageLoader().setPage(pos);
							}
                            getScene().getSceneData().setPage(pos);
						}
					}
					break;
					case 14: {
                        Log.e("lihai","下一页");
						if (piece.isLoadComplete()) {
							PageLoader<PageBase> pl = piece.getPageLoader();
							int length = pl.getAdapter().getCount();
							int pos = pl.getPage();
							pos += 1;
							if (pos >= length)
								pos = length - 1;
							piece.getPageLoader().setPage(pos);
                            getScene().getSceneData().setPage(pos);
						}
					}
					break;
				}
				break;
		}
	}


	@Override
	public void setRunScene(SceneHost host) {
		super.setRunScene(host);
		dataSource = new HomeDataSourceImpl(getRunScene().getContext());
	}


	@Override
	public void onStart() {
		super.onStart();
		// A null pool[0] marks the pool as unbuilt, so the three copies of the shared text list
		// are made and prepared only on the first start.
		if (pool[0] == null) {
			for (int i = 0; i < poolSize; i++) {
				pool[i] = ImageViewerScene.getFuzzyShaderHolder().textList.copy();
				pool[i].prepare(ImageViewerScene.getActivity());
			}
		}
		// The subscription is added to disposables so that refreshFrame can cancel a pending
		// fetch.
		dataSource.getAlbums().subscribeOn(Schedulers.io())
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(new Observer() {

					@Override
					public void onComplete() {
					}

					@Override
					public void onError(Throwable error) {
						itemsCallback.onError(error);
					}

					public void onAlbums(List<ModuleGroup> value) {
						itemsCallback.onValue(value);
					}


					@Override
					public void onSubscribe(Disposable d) {
						disposables.add(d);
					}

					@Override
					public void onNext(Object value) {
						onAlbums((List<ModuleGroup>) value);
					}
				});
		bindButtons();
		initPocketChannels();
		initSearchButton();
	}


	@Override
	public void onTrack() {

	}

	private CompositeDisposable disposables = new CompositeDisposable();


	/**
	 * Zeroing pageCount empties the adapter, and clearing disposables cancels any album fetch
	 * still pending.
	 */
	@Override
	public void refreshFrame() {
		super.refreshFrame();
		pageCount = 0;
		disposables.clear();
	}

	/**
	 * The current page picks the channel and the tapped group's index picks the item; both must be
	 * in range. On page 1, tapping group 2 opens item 2 of channel 1 if that list has at least
	 * three entries.
	 */
	private Pickable.PickListener itemClickListener = new TapCallback() {
		@Override
		public void onTriggered(Pickable object, int flags) {
			ImagePiece piece = ImageViewerScene.getSceneController().indexPartPiece;
			int i = piece.getPageLoader().getPage();
			int index = ((GroupProvider) object).getGroup().getIndex();
			if (i < pageItems.size()) {
				ModuleGroup group = pageItems.get(i);
				List<ContentItem> items = group.getContentModule().getItems();
				if(items != null && index < items.size()){
					VrPageNavigator.openListItem(getRunScene(), index, items, getTrackingState());
				}
			}
		}
	};

	/**
	 * Three slots cover the current page and one neighbour on each side, the window that content
	 * results are bound into.
	 */
	private final int poolSize = 3;
	private PageGroup[] pool = new PageGroup[poolSize];
}
