/*
 * Shows one timeline page as a full-size frame, which holds a content module built from the page's
 * loader once the presenter calls showItem. Clicking an item opens a screen chosen by the item's
 * type. The data goes into the DataCache singleton before the activity starts. The presenter must
 * be attached through onResult before the view is created, since onViewCreated triggers the load.
 */
package cn.obronex.imageviewer.app.animetimeline;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import cn.obronex.imageviewer.app.gallery.ImageGalleryActivity;
import cn.obronex.imageviewer.app.gallery.source.ListPageLoader;
import cn.obronex.imageviewer.app.modules.ContentItem;
import cn.obronex.imageviewer.app.modules.ContentLoader;
import cn.obronex.imageviewer.app.modules.ContentModule;
import cn.obronex.imageviewer.app.modules.ModuleFactory;
import cn.obronex.imageviewer.app.modules.OnItemClickListener;
import cn.obronex.imageviewer.app.comic.ComicActivity;
import cn.obronex.imageviewer.app.video.overviewvideop.VideoOverviewActivity;
import cn.obronex.imageviewer.data.DataCache;
import cn.obronex.imageviewer.comic.remote.Comic;
import cn.obronex.imageviewer.data.PhotoItem;
import cn.obronex.imageviewer.remote.Show;
import cn.obronex.storage.Logger;

import java.util.ArrayList;
import java.util.List;

public class TimelineItemFragment extends Fragment implements TimelineItemContract.View2 {

	private TimelineItemContract.Presenter presenter;
	private FrameLayout container;

	public static TimelineItemFragment newInstance() {

		Bundle arguments = new Bundle();
		TimelineItemFragment fragment = new TimelineItemFragment();
		fragment.setArguments(arguments);
		return fragment;
	}


	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The frame is built in code rather than inflated; showItem later supplies its single
		// child.
		this.container = new FrameLayout(getContext());
		this.container.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		return this.container;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		presenter.openSection();
	}

	@Override
	public void onResult(TimelineItemContract.Presenter presenter) {
		this.presenter = presenter;
	}

	@Override
	public void showItem(ContentLoader loader) {
		ContentModule view = ModuleFactory.createContentView(getActivity(), loader);
		view.setListener(new OnItemClickListener() {
			@Override
			public void onItemClick(View view, List<ContentItem> list, int position) {
				// Branches are checked in order, so Comic and Show take priority over the general
				// photo branch. A null content fails every instanceof test and is logged.
				PhotoItem item = list.get(position).getContent();
				if (item instanceof Comic) {
					DataCache.getInstance().setComicItem((Comic) item);
					Intent intent = new Intent(view.getContext(), ComicActivity.class);
					view.getContext().startActivity(intent);
				}
				else if (item instanceof Show) {
					DataCache.getInstance().setShowItem((Show) item);
					Intent intent = new Intent(view.getContext(), VideoOverviewActivity.class);
					view.getContext().startActivity(intent);
				}
				else if (item instanceof PhotoItem) {
					// The gallery gets every item in the list, with position as the start index.
					// Example: clicking the third of five items opens a five-photo gallery at
					// index 2.
					List<PhotoItem> contents = new ArrayList<>();
					for (ContentItem contentItem: list) {
						contents.add(contentItem.getContent());
					}
					ListPageLoader photoLoader = new ListPageLoader(contents, position, 0);
					DataCache.getInstance().setPhotoLoader(photoLoader);
					Intent intent = new Intent(view.getContext(), ImageGalleryActivity.class);
					view.getContext().startActivity(intent);
				}
				else {
					Logger.error("未处理的类型");
				}
			}
		});
		// Old views are removed first, so repeated showItem calls leave exactly one child.
		container.removeAllViews();
		container.addView(view.getView());
	}

	@Override
	public void onCreate(Bundle outState) {
		super.onCreate(outState);
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Forwards teardown to the presenter, whose getSection does nothing for item pages.
		presenter.getSection();
	}
}
