/*
 * Shows the saved search keywords in a list and turns taps on rows and buttons into presenter
 * calls. A tapped keyword is saved again through the presenter and then opens SearchActivity with
 * the keyword as an extra. A deleted row leaves the adapter's list first, and the presenter is
 * told afterwards. Clear-all wipes storage and switches to the empty state at once. The
 * presenter's start and stop follow the fragment's resume and pause, and what it loads comes back
 * through showHistory or showEmptyHistory.
 */
package cn.obronex.imageviewer.app.search;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import cn.obronex.imageviewer.R;
import cn.obronex.imageviewer.app.mine.MinePrefs;
import cn.obronex.imageviewer.bean.SearchHistoryBean;

import java.util.List;

/**
 * View for the search history panel: up to four saved keywords, a clear-all button and a
 * no-history toggle kept in MinePrefs. Every handler and onResume dereference the presenter, so
 * setPresenter must run before any of them.
 */
public class SearchHistoryFragment extends Fragment implements SearchHistoryContract.View {
    private TextView titleView;
    private FrameLayout historyContainer;
    private RecyclerView recyclerView;
    private HistoryAdapter historyAdapter;
    private ImageView clearAllButton;
    private ImageView noHistoryToggle;

    private SearchHistoryContract.Presenter presenter;

    public static SearchHistoryFragment newInstance() {
        SearchHistoryFragment fragment = new SearchHistoryFragment();
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View layout = inflater.inflate(R.layout.fragment_search_history, container, false);
        initViews(layout);
        return layout;
    }

    private void initViews(final View layout) {
        titleView = (TextView) layout.findViewById(R.id.tv_title_search_history);
        historyContainer = (FrameLayout) layout.findViewById(R.id.fl_history_list);
        clearAllButton = (ImageView) layout.findViewById(R.id.iv_delete_all);
        recyclerView = (RecyclerView) layout.findViewById(R.id.rv_search);
        recyclerView.setNestedScrollingEnabled(false);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        historyAdapter = new HistoryAdapter();
        recyclerView.setAdapter(historyAdapter);
        noHistoryToggle = (ImageView) layout.findViewById(R.id.ib_no_history);
        // The toggle starts from the stored preference, so a newly built panel shows the setting
        // last chosen.
        noHistoryToggle.setSelected(MinePrefs.getInstance(getActivity()).isNoHistory());
        bindListeners();
    }

    private void bindListeners() {
        clearAllButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The empty state is shown right away instead of waiting for a reload; the adapter
                // keeps its old items, but the container holding them is hidden.
                presenter.clearHistory();
                showEmptyHistory();
            }
        });
        historyAdapter.setOnItemListener(new HistoryActionListener() {
            @Override
            public void onItemClick(View v, SearchHistoryBean item) {
                // saveHistory adds the entry again and then reloads the list; the keyword travels
                // to SearchActivity under the full string key below.
                presenter.saveHistory(item);
                Intent intent = new Intent(v.getContext(), SearchActivity.class);
                intent.putExtra("cn.obronex.imageviewer.app.search.SearchActivity.EXTRA_SEARCH_KEYWORD",
                        item.getTitle());
                v.getContext().startActivity(intent);
            }

            @Override
            public void onItemRemoved(View v, SearchHistoryBean item, boolean isEmpty) {
                // By the time this runs the adapter has already removed the item, and isEmpty
                // reflects the list after removal, so only deleting the last remaining entry
                // switches to the empty state.
                presenter.deleteHistory(item);
                if (isEmpty) {
                    showEmptyHistory();
                }
            }
        });
        noHistoryToggle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The selected state is flipped first and the preference is then written from it,
                // so the icon and the saved setting stay equal.
                noHistoryToggle.setSelected(!noHistoryToggle.isSelected());
                MinePrefs.getInstance(v.getContext()).setNoHistory(noHistoryToggle.isSelected());
            }
        });
    }

    @Override
    public void showEmptyHistory() {
        // showHistory undoes all three of these changes, which is how the list comes back after a
        // later load finds entries.
        titleView.setText("没有搜索记录");
        historyContainer.setVisibility(View.GONE);
        clearAllButton.setVisibility(View.GONE);
    }

    @Override
    public void setPresenter(SearchHistoryContract.Presenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void showHistory(List<SearchHistoryBean> history) {
        historyContainer.setVisibility(View.VISIBLE);
        clearAllButton.setVisibility(View.VISIBLE);
        titleView.setText("搜索历史");
        // The adapter keeps this list object itself, so deletions made in the adapter change the
        // same list the presenter delivered.
        historyAdapter.setItems(history);
    }

    /**
     * History is reloaded every time onResume runs. onPause stops the presenter after super.onPause().
     */
    @Override
    public void onResume() {
        super.onResume();
        presenter.start();
    }

    @Override
    public void onPause() {
        super.onPause();
        presenter.stop();
    }

    /**
     * Raw adapter type: holders are created as HistoryViewHolder but arrive in onBindViewHolder as
     * RecyclerView.ViewHolder and are cast back.
     */
    private class HistoryAdapter extends RecyclerView.Adapter {
        private List<SearchHistoryBean> items;
        private HistoryActionListener listener;

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return inflateItemView(parent, viewType);
        }

        public HistoryViewHolder inflateItemView(final ViewGroup parent, int viewType) {
            final View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_search_history, parent, false);
            return new HistoryViewHolder(view);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
            bindHistoryItem((HistoryViewHolder) holder, position);
        }

        // Shows at most four entries.
        @Override
        public int getItemCount() {
            // For example, no list gives 0, a list of 2 gives 2 and a list of 7 gives 4, so
            // entries past the fourth are never bound.
            int count = 4;
            if (items == null) {
                count = 0;
            } else if (items.size() < 4) {
                count = items.size();
            }
            return count;
        }

        public void setOnItemListener(HistoryActionListener listener) {
            this.listener = listener;
        }

        public void bindHistoryItem(HistoryViewHolder holder, final int position) {
            // The bean and position captured here are the ones the click handlers below act on.
            final SearchHistoryBean bean = items.get(position);
            holder.titleText.setText(bean.getTitle());

            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Clicks are ignored until setOnItemListener has run; bindListeners sets it
                    // while the views are built.
                    if (HistoryAdapter.this.listener != null)
                        HistoryAdapter.this.listener.onItemClick(v, bean);
                }
            });

            holder.deleteButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Removal uses the position captured at bind time; notifyDataSetChanged
                    // rebinds every row, so the remaining rows get fresh positions. For example,
                    // deleting row 1 of 3 leaves 2 items that rebind as rows 0 and 1, and with 6
                    // entries a deletion still shows four, the fifth moving up.
                    SearchHistoryBean item = HistoryAdapter.this.items.remove(position);
                    HistoryAdapter.this.notifyDataSetChanged();
                    if (HistoryAdapter.this.listener != null)
                        HistoryAdapter.this.listener.onItemRemoved(v, item, HistoryAdapter.this.items.isEmpty());
                }
            });
        }

        public void setItems(List<SearchHistoryBean> items) {
            this.items = items;
            notifyDataSetChanged();
        }

        class HistoryViewHolder extends RecyclerView.ViewHolder {
            private ImageView deleteButton;
            private TextView titleText;

            public HistoryViewHolder(View view) {
                super(view);
                com.zhy.autolayout.utils.AutoUtils.autoSize(view);
                deleteButton = (ImageView) view.findViewById(R.id.icon);
                titleText = (TextView) view.findViewById(R.id.text);
            }
        }
    }

    /**
     * Callbacks from the adapter rows; the isEmpty flag of onItemRemoved tells whether the
     * adapter's list is empty after the removal.
     */
    public interface HistoryActionListener {
        void onItemClick(View v, SearchHistoryBean item);

        void onItemRemoved(View v, SearchHistoryBean item, boolean isEmpty);
    }
}
