/*
 * Feeds a grid of section categories capped at eight cells. When there are more than eight
 * categories, the eighth cell becomes a link to the full category list. An ordinary cell opens the
 * category's own activity, passing the section and category name as extras. The link cell pushes a
 * fragment listing every category onto the current activity's back stack.
 */
package cn.obronex.imageviewer.app.section;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.obronex.imageviewer.R;
import cn.obronex.imageviewer.app.categories.AllCategoriesFragment;
import cn.obronex.imageviewer.app.categories.AllCategoriesPresenter;
import cn.obronex.imageviewer.app.categories.CategoriesActivity;
import cn.obronex.imageviewer.bean.category.Category;

import java.util.List;

/**
 * 专区分类列表，最多显示8项，超出时最后一项为“全部”入口
 */
public class SectionCategoryAdapter extends RecyclerView.Adapter {

    private String section;
    private List<Category> categories;

    public SectionCategoryAdapter(String section, List<Category> categories) {
        this.section = section;
        this.categories = categories;
    }

    @Override
    public int getItemCount() {
        // A null list shows nothing; otherwise the count is min(size, 8), so 3 categories give 3
        // cells and 12 give 8.
        return categories == null ? 0 : (categories.size() <= 8 ? categories.size() : 8);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The link cell sets its text and listener in its constructor, so only category cells need
        // binding per position.
        if (holder instanceof CategoryViewHolder) {
            Category category = categories.get(position);
            CategoryViewHolder viewHolder = (CategoryViewHolder) holder;
            viewHolder.bind(category);
        }
    }

    @Override
    public int getItemViewType(int position) {
        // 1112 marks the link cell and 1111 an ordinary category. With 12 categories, positions
        // 0–6 show categories 0–6 and position 7 becomes the link, so categories 7–11 are reached
        // only through it. With exactly 8, all eight cells are categories.
        return categories.size() > 8 && position == getItemCount() - 1 ? 1112 : 1111;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder = null;
        // Both kinds inflate the same layout; only the holder class differs.
        if (viewType == 1111) {
            View contentView = LayoutInflater.from(parent.getContext())
                                             .inflate(R.layout.item_section_category, parent, false);
            viewHolder = new CategoryViewHolder(contentView);
        } else if (viewType == 1112) {
            View contentView = LayoutInflater.from(parent.getContext())
                                             .inflate(R.layout.item_section_category, parent, false);
            viewHolder = new MoreViewHolder(contentView);
        }

        return viewHolder;
    }

    private class MoreViewHolder extends RecyclerView.ViewHolder {
        public MoreViewHolder(final View itemView) {
            super(itemView);
            com.zhy.autolayout.utils.AutoUtils.autoSize(itemView);
            TextView textView = (TextView) this.itemView.findViewById(R.id.text);
            textView.setText("全部 >>");
            this.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AllCategoriesFragment allCategoriesFragment =
                            AllCategoriesFragment.newInstance();
                    // The presenter instance is not stored; it is built with the new fragment and
                    // this section before the fragment is added. The click assumes the item's
                    // context is an AppCompatActivity that has a container view. The transaction
                    // adds rather than replaces and goes on the back stack, so Back removes the
                    // list with the last two animations and returns to this page.
                    new AllCategoriesPresenter(v.getContext(), allCategoriesFragment, section);
                    ((android.support.v7.app.AppCompatActivity) itemView.getContext())
                            .getSupportFragmentManager()
                            .beginTransaction()
                            .setCustomAnimations(R.anim.activity_right_in, R.anim.activity_left_out,
                                    R.anim.activity_left_in, R.anim.activity_right_out)
                            .add(R.id.container, allCategoriesFragment)
                            .addToBackStack("all_category")
                            .commit();
                }
            });
        }
    }

    private class CategoryViewHolder extends RecyclerView.ViewHolder {

        public CategoryViewHolder(View view) {
            super(view);
            com.zhy.autolayout.utils.AutoUtils.autoSize(view);
        }

        public void bind(final Category category) {
            TextView textView = (TextView) this.itemView.findViewById(R.id.text);
            textView.setText(category.getName());
            // Views are recycled, so the listener is set again on every bind to capture the
            // category now shown in this cell.
            this.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The section comes from the adapter, so every category in this grid opens
                    // under the same section.
                    final Intent intent = new Intent(v.getContext(), CategoriesActivity.class);
                    intent.putExtra("cn.obronex.imageviewer.newui.categories.CategoriesActivity.EXTRA_SECTION",
                            section);
                    intent.putExtra("cn.obronex.imageviewer.newui.categories.CategoriesActivity.EXTRA_CATEGORY_NAME",
                            category.getName());
                    v.getContext().startActivity(intent);
                }
            });
        }
    }
}
