/*
 * Shows the children of a bookmark folder as a vertical list, one row per child with a favicon and
 * title. The presenter is injected through onResult. It is asked to load in onResume and told to
 * stop in onPause. The loaded folder comes back through showBookmarks, which swaps the adapter's
 * list and refreshes it.
 */
package cn.obronex.imageviewer.app.browser.normalbrowser.data;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.zhy.autolayout.utils.AutoUtils;

import java.util.List;

import cn.obronex.imageviewer.R;
import cn.obronex.imageviewer.config.ImageLoader;
import cn.obronex.imageviewer.bookmark.Bookmark;
import cn.obronex.imageviewer.bookmark.BookmarkFolder;
import cn.obronex.imageviewer.bookmark.BookmarkItem;

public class BookmarkFragment extends Fragment implements BookmarkContract.BookmarkView{
    /**
     * Set only by onResult. onResume and onPause call it without a null check, so a presenter must
     * be attached before the fragment resumes.
     */
    private BookmarkContract.BookmarkPresenter presenter;

    private RecyclerView recyclerView;

    private BookmarkAdapter bookmarkAdapter;

    public static BookmarkFragment newInstance() {
        return new BookmarkFragment();
    }

    private void initViews(View view) {
        recyclerView = view.findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        // showBookmarks needs this adapter. Results only arrive after onResume starts a load, and
        // onResume comes after onCreateView.
        bookmarkAdapter = new BookmarkAdapter();
        recyclerView.setAdapter(bookmarkAdapter);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.layout_browser_bookmark, container, false);
        initViews(view);
        return view;
    }

    @Override
    public void onResult(BookmarkContract.BookmarkPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void showBookmarks(BookmarkFolder bookmarkFolder) {
        bookmarkAdapter.setBookmarkList(bookmarkFolder);
    }

    @Override
    public void showError(Throwable e) {

    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads the root folder on every resume, so the list reflects changes made while the
        // page was hidden.
        presenter.openSection();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Stops any load still running, so its result is not delivered to a paused fragment.
        presenter.getSection();
    }

    private class BookmarkAdapter extends RecyclerView.Adapter{

        private BookmarkFolder bookmarkList;
        /**
         * Children of the current folder. This stays null until the first non-null folder arrives,
         * and a null value shows an empty list.
         */
        private List<BookmarkItem> items;

        @Override
        public int getItemCount() {
            return items == null ? 0 : items.size();
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            // Only Bookmark children are bound here. Any other BookmarkItem in the folder
            // is skipped.
            BookmarkItem item = items.get(position);

            // The holder always comes from onCreateViewHolder below, which only creates BookmarkViewHolder.
            if(holder instanceof BookmarkViewHolder && item instanceof Bookmark){
                ((BookmarkViewHolder) holder).bind((Bookmark) item);
            }
        }

        public void setBookmarkList(BookmarkFolder bookmarkList) {
            this.bookmarkList = bookmarkList;
            if(bookmarkList != null){
                // A null folder leaves items unchanged, but the list is still refreshed below.
                this.items = bookmarkList.getChildren();
            }
            // Redraws every row because the whole list is replaced at once.
            notifyDataSetChanged();
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_browser_bookmark, parent, false);
            // Only one view type exists, so viewType is ignored.
            return new BookmarkViewHolder(view);
        }
    }

    private class BookmarkViewHolder extends RecyclerView.ViewHolder{

        private SimpleDraweeView icon;
        private TextView title;

        public BookmarkViewHolder(View itemView) {
            super(itemView);
            icon = itemView.findViewById(R.id.icon);
            title = itemView.findViewById(R.id.title);
            // Rescales the inflated row's design sizes to the current screen through AutoUtils.
            AutoUtils.auto(itemView);
        }

        public void bind(Bookmark bookmark){
            // The favicon is requested at 63 by 63 design units, converted to this screen's pixels
            // by AutoUtils.
            ImageLoader.loadPathResized(icon, bookmark.getFavicon(), AutoUtils.getPercentWidthSize(63), AutoUtils.getPercentHeightSize(63));
            title.setText(bookmark.getTitle());
        }
    }

}
