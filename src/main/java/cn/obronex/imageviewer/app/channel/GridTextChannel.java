/*
 * Channel that loads the categories of its section key and shows their names in a four-column
 * grid. Tapping a name opens CategoriesActivity with the section key and category name, while
 * openSection opens SectionActivity for the section. loadContent creates the adapter and fills it
 * once the repository result arrives on the main thread.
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
import cn.obronex.imageviewer.channel.ChannelRepository;
import cn.obronex.imageviewer.channel.ChannelRepositoryImpl;

import java.util.List;

public class GridTextChannel extends ChannelBase {
    private Context context;
    private ChannelRepository repository;
    /**
     * Section string from the presenter, used for the repository lookup and intent extras;
     * ChannelBase.section instead holds the display title.
     */
    private String sectionKey;
    /**
     * Replaced on each loadContent call; the subscription's callback fills whichever adapter is
     * current.
     */
    private GridCategoryAdapter adapter;

    public GridTextChannel(Context context, String section) {
        this.context = context;
        sectionKey = section;
        repository = new ChannelRepositoryImpl(context);
    }

    @Override
    public void openSection() {
        Intent intent = new Intent(context, SectionActivity.class);
        // The extra key is a literal string, so SectionActivity has to read it under this exact
        // name.
        intent.putExtra("cn.obronex.imageviewer.newui.section.SectionActivity.EXTRA_SECTION", sectionKey);
        context.startActivity(intent);
    }

    @Override
    public void loadContent(RecyclerView recyclerView) {
        recyclerView.setLayoutManager(new GridLayoutManager(recyclerView.getContext(), 4));

        // AutoUtils turns 18 into a padding proportional to screen height.
        int pading = com.zhy.autolayout.utils.AutoUtils.getPercentHeightSize(18);
        recyclerView.setPadding(0, pading, 0, pading);
        // With nested scrolling off, the grid does not scroll on its own inside the page.
        recyclerView.setNestedScrollingEnabled(false);

        adapter = new GridCategoryAdapter();
        recyclerView.setAdapter(adapter);

        // Categories load on io and arrive on the main thread, where setCategories may notify the
        // adapter.
        repository.loadCategories(sectionKey).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer() {
                    @Override
                    public void onComplete() {

                    }

                    @Override
                    public void onSubscribe(Disposable disposable) {

                    }

                    @Override
                    public void onError(Throwable e) {
                        // Failures are only logged; the grid stays empty because categories stays
                        // null.
                        e.printStackTrace();
                    }

                    public void handleResult(final List<Category> categories) {
                        adapter.setCategories(categories);
                    }

                    @Override
                    public void onNext(Object o) {
                        // This is a raw Observer, so the value is cast back to List<Category>.
                        handleResult((List<Category>) o);
                    }
                });
    }

    private class GridCategoryAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        private List<Category> categories;

        @Override
        public int getItemCount() {
            // Returns 0 until the first result arrives.
            return categories == null ? 0 : categories.size();
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            if (holder instanceof GridCategoryHolder) {
                final Category category = categories.get(position);
                ((GridCategoryHolder) holder).bind(category);
            }
        }

        public void setCategories(List<Category> categories) {
            this.categories = categories;
            // Full refresh; the list reference is kept as given.
            notifyDataSetChanged();
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.channel_content_g_2, parent, false);
            return new GridCategoryHolder(view);
        }

        private class GridCategoryHolder extends RecyclerView.ViewHolder {
            private TextView titleView;

            public GridCategoryHolder(View itemView) {
                super(itemView);
                // AutoUtils.auto scales the item's views to the screen before the text view is
                // looked up.
                com.zhy.autolayout.utils.AutoUtils.auto(itemView);
                titleView = (TextView) itemView.findViewById(R.id.text);
            }

            public void bind(final Category category) {
                // A null entry is not bound, so a recycled holder keeps the text and listener from
                // its earlier position.
                if (category != null) {
                    titleView.setText(category.getName());
                    // Only the text view is clickable, not the whole item.
                    titleView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            Intent intent = new Intent(view.getContext(), CategoriesActivity.class);
                            // Both extras use literal key strings that CategoriesActivity has to
                            // read under the same names.
                            intent.putExtra("cn.obronex.imageviewer.newui.categories.CategoriesActivity.EXTRA_SECTION", sectionKey);
                            intent.putExtra("cn.obronex.imageviewer.newui.categories.CategoriesActivity.EXTRA_CATEGORY_NAME", category.getName());
                            view.getContext().startActivity(intent);
                        }
                    });
                }
            }
        }
    }
}
