/*
 * Shows a section's categories as a four-column grid inside a caller's RecyclerView, and opens
 * related screens. loadContent sets up the grid and an empty adapter. It then fetches the
 * section's categories on an io thread and hands them to the adapter on the main thread.
 * openSection starts the section screen for this section id. Tapping a cell starts the categories
 * screen, passing the section id and the tapped category's name.
 */
package cn.obronex.imageviewer.app.channel;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.disposables.Disposable;

import cn.obronex.imageviewer.R;
import cn.obronex.imageviewer.app.categories.CategoriesActivity;
import cn.obronex.imageviewer.app.section.SectionActivity;
import cn.obronex.imageviewer.bean.category.Category;
import cn.obronex.imageviewer.config.ImageLoader;
import cn.obronex.imageviewer.channel.ChannelRepository;
import cn.obronex.imageviewer.channel.ChannelRepositoryImpl;

import com.facebook.drawee.view.SimpleDraweeView;

import java.util.List;

public class SectionCategoryView extends ChannelBase {

	/**
	 * Built from the context in the constructor and reused for each loadContent fetch.
	 */
	private ChannelRepository repository;
	private Context context;
	private CategoryAdapter adapter;
	private String sectionId;

	public SectionCategoryView(Context context, String sectionId) {
		this.context = context;
		this.sectionId = sectionId;
		this.repository = new ChannelRepositoryImpl(context);
	}

	@Override
	public void openSection() {
		Intent intent = new Intent(context, SectionActivity.class);
		intent.putExtra("cn.obronex.imageviewer.newui.section.SectionActivity.EXTRA_SECTION", sectionId);
		context.startActivity(intent);
	}

	@Override
	public void loadContent(RecyclerView container) {
		GridLayoutManager gridLayoutManager = new GridLayoutManager(
				container.getContext(), 4);
		container.setLayoutManager(gridLayoutManager);
		// With nested scrolling off, the grid does not start nested scrolls with a scrolling
		// parent.
		container.setNestedScrollingEnabled(false);
		// Each call installs a new empty adapter, so the grid stays blank until this fetch
		// delivers.
		adapter = new CategoryAdapter();
		container.setAdapter(adapter);

		// Errors are only printed and leave the grid empty; onSubscribe keeps no handle to the
		// request.
		repository.loadCategories(sectionId)
				.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<List<Category>>() {
					@Override
					public void onError(Throwable e) {

						e.printStackTrace();
					}

					@Override
					public void onNext(List<Category> categories) {
						adapter.setCategories(categories);
					}

                    @Override
                    public void onComplete() {

                    }

                    @Override
                    public void onSubscribe(Disposable d) {

                    }
        });
	}

	private class CategoryAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

		private List<Category> categories;

		@Override
		public int getItemCount() {
			// Returns zero until setCategories runs; a null list also counts as empty.
			return categories == null ? 0 : categories.size();
		}

		public void setCategories(List<Category> categories) {
			this.categories = categories;
			// The whole grid is redrawn because the list is swapped as a whole.
			notifyDataSetChanged();
		}

		@Override
		public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
			// onCreateViewHolder only creates CategoryViewHolder instances, so this check just
			// guards the cast.
			if (holder instanceof CategoryViewHolder) {
				final Category category = categories.get(position);
				((CategoryViewHolder) holder).bind(category);
			}
		}

		@Override
		public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
			View view = LayoutInflater.from(parent.getContext()).inflate(
					R.layout.channel_content_g_1, parent, false);
			return new CategoryViewHolder(view);
		}

		private class CategoryViewHolder extends RecyclerView.ViewHolder {

			private TextView title;
			private SimpleDraweeView icon;

			public CategoryViewHolder(View itemView) {
				super(itemView);
				// Scales the inflated cell's layout values to the screen before its child views
				// are looked up.
				com.zhy.autolayout.utils.AutoUtils.auto(itemView);
				title = (TextView) itemView.findViewById(cn.obronex.imageviewer.R.id.text);
				icon = (SimpleDraweeView) itemView
						.findViewById(cn.obronex.imageviewer.R.id.image);
			}

			public void bind(final Category category) {
				// A null category binds nothing, so a recycled holder keeps its previous text,
				// image and click listener.
				if (category != null) {
					title.setText(category.getName());
					ImageLoader
							.setImagePath(
									icon,
									category.getIconLink());
					this.itemView.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							// The extras carry this view's section id and the tapped category's
							// name under fixed string keys.
							Intent intent = new Intent(v.getContext(),
									CategoriesActivity.class);
							intent.putExtra(
									"cn.obronex.imageviewer.newui.categories.CategoriesActivity.EXTRA_SECTION",
									sectionId);
							intent.putExtra(
									"cn.obronex.imageviewer.newui.categories.CategoriesActivity.EXTRA_CATEGORY_NAME",
									category.getName());
							v.getContext().startActivity(intent);
						}
					});
				}
			}
		}
	}
}
