/*
 * Shows every category of one section as a three-column grid of icon-and-name tiles, with a back
 * arrow and a search button in its top bar. Its presenter must be built first: the presenter's
 * constructor hands itself back through onResult, and initViews then reads the section title from
 * it. Once the view exists, onViewCreated asks the presenter to load, and the list arrives through
 * showCategories, which passes it to the inner adapter. Tapping a tile starts CategoriesActivity
 * with the section and that category's name, and onDestroy tells the presenter to drop its pending
 * subscriptions.
 */
package cn.obronex.imageviewer.app.categories;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import cn.obronex.imageviewer.R;
import cn.obronex.imageviewer.app.search.SearchActivity;
import cn.obronex.imageviewer.bean.category.Category;
import cn.obronex.imageviewer.config.ImageLoader;

import com.facebook.drawee.view.SimpleDraweeView;

import java.util.List;

public class AllCategoriesFragment extends Fragment implements CategoriesContract.CategoriesView {
    /**
     * Set only by onResult, and it must be set before onCreateView, because initViews reads
     * getSection from it.
     */
    private CategoriesContract.CategoriesPresenter presenter;
    private TextView titleView;
    private ImageButton leftButton;
    private RecyclerView recyclerView;
    private CategoryAdapter adapter;
    private ImageButton searchButton;

    public static AllCategoriesFragment newInstance() {
        return new AllCategoriesFragment();
    }

    private void setClickListeners() {
        leftButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Pops the top back stack entry, which is the "all_category" transaction that
                // placed this grid over the section screen.
                e().getSupportFragmentManager().popBackStackImmediate();
            }
        });

        searchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Search opens as its own activity, not as another fragment in this container.
                Intent intent = new Intent(v.getContext(), SearchActivity.class);
                v.getContext().startActivity(intent);
            }
        });
    }

    private void initViews(View view) {
        View topBar = view.findViewById(R.id.top_bar_a1);
        titleView = topBar.findViewById(R.id.title);
        titleView.setVisibility(View.VISIBLE);
        titleView.setText(presenter.getSection());

        leftButton = topBar.findViewById(R.id.image_button_left);
        leftButton.setImageResource(R.drawable.navi_back_def);
        leftButton.setVisibility(View.VISIBLE);

        searchButton = topBar.findViewById(R.id.image_button_last);
        searchButton.setVisibility(View.VISIBLE);
        searchButton.setImageResource(R.drawable.navi_search_def);

        recyclerView = view.findViewById(R.id.recyclerView);
        // Three tiles per row; until showCategories runs, the adapter has no items and the grid is
        // empty.
        recyclerView.setLayoutManager(new GridLayoutManager(getActivity(), 3));
        adapter = new CategoryAdapter();
        recyclerView.setAdapter(adapter);

        // The listeners are wired last because they use leftButton and searchButton, which are
        // assigned above.
        setClickListeners();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_all_categories, container, false);
        initViews(view);

        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Loading starts only after the adapter exists, since results are written straight into
        // it.
        presenter.openSection();
    }

    @Override
    public void onResult(CategoriesContract.CategoriesPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void showError(Throwable e) {

    }

    @Override
    public void showCategories(List<Category> categories) {
        // Replaces the whole list instead of merging, so a repeated load just redraws the grid.
        adapter.setItems(categories);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Clears the presenter's subscriptions so a load that is still running cannot deliver into
        // this destroyed fragment.
        presenter.unsubscribe();
    }

    private class CategoryAdapter extends RecyclerView.Adapter {
        private List<Category> items;

        @Override
        public int getItemCount() {
            // A null list, as before the first load, counts as zero tiles instead of throwing.
            return items == null ? 0 : items.size();
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            // onCreateViewHolder only creates CategoryViewHolder, so this check holds for every
            // holder it made.
            if (holder instanceof CategoryViewHolder) {
                final Category category = items.get(position);
                ((CategoryViewHolder) holder).bind(category);
            }
        }

        public void setItems(List<Category> items) {
            this.items = items;
            // Full refresh of every tile, with no per-item change notification.
            notifyDataSetChanged();
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_category_all, parent, false);
            return new CategoryViewHolder(view);
        }

        private class CategoryViewHolder extends RecyclerView.ViewHolder {
            private SimpleDraweeView icon;
            private TextView title;

            public CategoryViewHolder(View itemView) {
                super(itemView);
                // Rescales the inflated tile with AutoUtils before its children are looked up.
                com.zhy.autolayout.utils.AutoUtils.auto(itemView);

                icon = itemView.findViewById(R.id.image);
                title = itemView.findViewById(R.id.text);
            }

            public void bind(final Category category) {
                // A null entry in the list is skipped without binding.
                if (category != null) {
                    ImageLoader.setImagePath(icon, category.getIconBig());
                    title.setText(category.getName());

                    // Opens the section page with this category's tab selected.
                    itemView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(v.getContext(), CategoriesActivity.class);
                            // The section comes from the presenter at click time, not from the
                            // category; CategoriesActivity uses both extras to pick its tab.
                            intent.putExtra(CategoriesActivity.EXTRA_SECTION, presenter.getSection());
                            intent.putExtra(CategoriesActivity.EXTRA_CATEGORY_NAME, category.getName());
                            v.getContext().startActivity(intent);
                        }
                    });
                }
            }
        }
    }
}
