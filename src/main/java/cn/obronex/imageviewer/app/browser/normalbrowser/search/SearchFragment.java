/*
 * Renders the search page, made of an input box, a history list and a suggestion list. User
 * actions go to the presenter, and the presenter's results come back through the SearchView
 * methods. onCreateView inflates the layout, initViews finds every widget and creates both
 * adapters, and only then does initListeners attach handlers that capture those fields. Each text
 * change is forwarded to the presenter, which can answer through showLinkWords, showHistory or
 * setSearchText. The presenter arrives through onResult and must be set before onResume, because
 * onResume and onPause call it without a null check.
 */
package cn.obronex.imageviewer.app.browser.normalbrowser.search;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.obronex.imageviewer.R;
import cn.obronex.imageviewer.app.browser.normalbrowser.BrowserHistoryItem;
import cn.obronex.imageviewer.app.mine.MinePrefs;
import cn.obronex.imageviewer.base.BaseFragment;
import cn.obronex.storage.KeyboardUtils;
import cn.obronex.storage.Logger;

import java.util.List;

/**
 * 浏览器搜索界面
 */
public class SearchFragment extends BaseFragment implements BrowserSearchContract.SearchView {

    //搜索栏
    private EditText searchInput;
    //输入框内的清空图标
    private ImageView clearIcon;
    //取消按钮
    private TextView cancelButton;
    /**
     * Clears every history entry; it is hidden together with the list in the empty state.
     */
    private ImageView deleteAllIcon;
    private TextView historyTitle;
    /**
     * Container of the history RecyclerView, hidden when there is no history.
     */
    private FrameLayout historyLayout;
    private HistoryAdapter historyAdapter;
    /**
     * Its selected state mirrors the no-history preference stored in MinePrefs.
     */
    private ImageView historyToggle;
    /**
     * Holds the suggestion list; it is hidden when the input is cleared or no suggestions arrive.
     */
    private LinearLayout linkWordLayout;
    private LinkWordAdapter linkWordAdapter;
    /**
     * Set only through onResult and null until then.
     */
    private BrowserSearchContract.SearchPresenter presenter;

    public static SearchFragment newInstance() {
        return new SearchFragment();
    }

    /**
     * Must run after initViews has found all views and created historyAdapter, because every
     * handler below uses those fields.
     */
    private void initListeners() {
        searchInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the done and unspecified actions submit. Other IME actions and empty input
                // return false, so the default editor handling still runs.
                if (actionId == EditorInfo.IME_ACTION_DONE ||
                        actionId == EditorInfo.IME_ACTION_UNSPECIFIED) {
                    final String keyword = searchInput.getText().toString();
                    if (!TextUtils.isEmpty(keyword)) {
                        // The result decides whether the page closes: a URL result finishes the
                        // activity, while any other result keeps the page open with the keyboard
                        // hidden.
                        final boolean isUrl = presenter.submitSearch(getActivity(), keyword);
                        KeyboardUtils.hideKeyboard(getActivity());
                        if (isUrl) {
                            getActivity().finish();
                        }
                        return true;
                    }
                }
                return false;
            }
        });
        searchInput.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Empty text hides the clear icon and any shown suggestions straight away, without
                // waiting for the presenter. The keyword is still forwarded, so the presenter also
                // sees the empty string.
                if (TextUtils.isEmpty(s)) {
                    clearIcon.setVisibility(View.GONE);
                    linkWordLayout.setVisibility(View.GONE);
                } else {
                    clearIcon.setVisibility(View.VISIBLE);
                }
                presenter.onKeywordChanged(s == null ? null : s.toString());

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        clearIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing the text fires onTextChanged, which hides the icon and the suggestions
                // and notifies the presenter.
                searchInput.setText("");
            }
        });
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().finish();
            }
        });
        historyAdapter.setListener(new HistoryItemListener() {
            @Override
            public void onItemClick(View v, BrowserHistoryItem model) {
                if (model == null) {
                    Logger.error("正常不会空");
                    return;
                }
                // The URL is preferred over the title; when both are empty, the input is left
                // unchanged. Setting the text fires onTextChanged, so the presenter is asked for
                // suggestions for the chosen entry.
                String url = model.getUrl();
                if (!TextUtils.isEmpty(url)) {
                    searchInput.setText(url);
                } else if (!TextUtils.isEmpty(model.getTitle())) {
                    searchInput.setText(model.getTitle());
                }
                if (searchInput.getText() != null) {
                    // Places the cursor after the last character so the user can keep typing.
                    searchInput.setSelection(searchInput.getText().toString().length());
                }
            }

            @Override
            public void onItemRemoved(View v, BrowserHistoryItem model, boolean isEmpty) {
                // The adapter has already removed the item from its list before calling back. Here
                // it is only deleted through the presenter, and the empty state is shown once the
                // last item is gone.
                presenter.deleteHistoryItem(model);
                if (isEmpty) {
                    showEmptyHistory();
                }
            }
        });
        deleteAllIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Deletes every item in the list, including items beyond the four visible rows,
                // then empties the same list object that was passed to setItems.
                if (historyAdapter.items != null) {
                    for (BrowserHistoryItem item : historyAdapter.items) {
                        presenter.deleteHistoryItem(item);
                    }
                    historyAdapter.items.clear();
                    historyAdapter.notifyDataSetChanged();
                }
                // Runs even when the adapter never received items, so this handler always ends in
                // the empty state.
                showEmptyHistory();
            }
        });
        historyToggle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Flips the toggle and stores the new state; initViews reads it back the next time
                // the view is created.
                historyToggle.setSelected(!historyToggle.isSelected());
                MinePrefs.getInstance(v.getContext()).setNoHistory(historyToggle.isSelected());
            }
        });
    }

    /**
     * Empty state: the title switches to the no-records text, and both the list and the delete-all
     * icon are hidden.
     */
    private void showEmptyHistory() {
        historyTitle.setText("没有搜索记录");
        historyLayout.setVisibility(View.GONE);
        deleteAllIcon.setVisibility(View.GONE);
    }

    private void initViews(View rootView) {
        searchInput = rootView.findViewById(R.id.et_search);
        clearIcon = rootView.findViewById(R.id.iv_clear_icon);
        cancelButton = rootView.findViewById(R.id.tv_cancel);
        deleteAllIcon = rootView.findViewById(R.id.iv_delete_all);
        historyTitle = rootView.findViewById(R.id.tv_title_search_history);
        historyLayout = rootView.findViewById(R.id.fl_history_list);
        RecyclerView rvSearch = rootView.findViewById(R.id.rv_search);
        rvSearch.setNestedScrollingEnabled(false);
        rvSearch.setLayoutManager(new LinearLayoutManager(getActivity()));
        historyAdapter = new HistoryAdapter();
        rvSearch.setAdapter(historyAdapter);
        historyToggle = rootView.findViewById(R.id.ib_no_history);
        // Restores the toggle from the stored no-history preference.
        historyToggle.setSelected(MinePrefs.getInstance(getActivity()).isNoHistory());

        linkWordLayout = rootView.findViewById(R.id.ll_link_word);
        RecyclerView rvLinkWord = rootView.findViewById(R.id.rv_link_word);
        rvLinkWord.setLayoutManager(new LinearLayoutManager(getActivity()));
        linkWordAdapter = new LinkWordAdapter();
        rvLinkWord.setAdapter(linkWordAdapter);
        initListeners();
    }

    /**
     * Reverses showEmptyHistory by showing the list and the delete-all icon again and restoring
     * the history title.
     */
    private void renderHistory(List<BrowserHistoryItem> history) {
        historyLayout.setVisibility(View.VISIBLE);
        deleteAllIcon.setVisibility(View.VISIBLE);
        historyTitle.setText("搜索历史");
        historyAdapter.setItems(history);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_browser_search, container, false);
        initViews(view);
        return view;
    }

    @Override
    public void onResult(BrowserSearchContract.SearchPresenter result) {
        presenter = result;
    }

    @Override
    public void showHistory(List<BrowserHistoryItem> history) {
        // Null or empty history shows the empty state; any other list is rendered.
        if (history == null || history.isEmpty()) {
            showEmptyHistory();
            return;
        }
        renderHistory(history);
    }

    @Override
    public void showLinkWords(List<BrowserHistoryItem> linkWords) {
        // Null or empty suggestions hide the whole suggestion block; otherwise up to eight are
        // shown.
        if (linkWords == null || linkWords.isEmpty()) {
            linkWordLayout.setVisibility(View.GONE);
            return;
        }
        linkWordLayout.setVisibility(View.VISIBLE);
        linkWordAdapter.setItems(linkWords);
    }

    @Override
    public void setSearchText(String url) {
        // Setting the text fires onTextChanged, so the presenter also receives this keyword; the
        // cursor is then moved to the end.
        searchInput.setText(url);
        if (searchInput.getText() != null) {
            searchInput.setSelection(searchInput.getText().toString().length());
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Notifies the presenter that the page is visible again; together with the call in
        // onPause, this brackets each period in the foreground.
        presenter.openSection();
    }

    @Override
    public void onPause() {
        super.onPause();
        presenter.getSection();
    }

    /**
     * Callbacks from HistoryAdapter to the fragment. isEmpty reports whether the list has become
     * empty after a removal.
     */
    interface HistoryItemListener {
        void onItemClick(View v, BrowserHistoryItem model);

        void onItemRemoved(View v, BrowserHistoryItem model, boolean isEmpty);
    }

    /**
     * Shows at most the first four history items. It keeps the caller's list by reference, so
     * removals change that same list.
     */
    private class HistoryAdapter extends RecyclerView.Adapter {
        private List<BrowserHistoryItem> items;
        private HistoryItemListener listener;

        public HistoryAdapter.HistoryViewHolder createHolder(ViewGroup parent, int viewType) {
            return new HistoryAdapter.HistoryViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_search_history, parent, false));
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            bindHolder((HistoryAdapter.HistoryViewHolder) holder, position);
        }

        public void bindHolder(HistoryAdapter.HistoryViewHolder holder, int position) {
            // The row cap keeps position below the list size, so it indexes items directly.
            final BrowserHistoryItem model = items.get(position);
            holder.text.setText(model.getTitle());
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onItemClick(v, model);
                    }
                }
            });
            holder.icon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Removes the item from the full list by equality, then redraws. For example,
                    // with six items and four rows shown, removing one leaves five, and the fifth
                    // item moves into view.
                    items.remove(model);
                    notifyDataSetChanged();
                    if (listener != null) {
                        // isEmpty is computed after the removal, so it is true only when the last
                        // item was removed.
                        listener.onItemRemoved(v, model, items.isEmpty());
                    }
                }
            });
        }

        void setListener(HistoryItemListener listener) {
            this.listener = listener;
        }

        @Override
        public int getItemCount() {
            // Caps the row count at four: 2 items give 2 rows, 6 items give 4, and a null list
            // gives 0.
            return items == null ? 0 : items.size() < 4 ? items.size() : 4;
        }

        public void setItems(List<BrowserHistoryItem> items) {
            this.items = items;
            notifyDataSetChanged();
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return createHolder(parent, viewType);
        }

        class HistoryViewHolder extends RecyclerView.ViewHolder {

            private ImageView icon;
            private TextView text;

            public HistoryViewHolder(View itemView) {
                super(itemView);
                com.zhy.autolayout.utils.AutoUtils.autoSize(itemView);
                icon = itemView.findViewById(R.id.icon);
                text = itemView.findViewById(R.id.text);
            }
        }
    }

    /**
     * Suggestion list adapter, capped at eight rows, that binds each row through LinkWordHolder.
     */
    private class LinkWordAdapter extends RecyclerView.Adapter {

        private List<BrowserHistoryItem> items;

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View contentView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_link_word, parent, false);
            return new LinkWordHolder(contentView);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            final BrowserHistoryItem model = items.get(position);
            if (holder instanceof LinkWordHolder) {
                ((LinkWordHolder) holder).bind(model);
            }
        }

        @Override
        public int getItemCount() {
            // For example, 10 suggestions give 8 rows, 3 give 3, and a null list gives 0.
            return items == null ? 0 : items.size() < 8 ? items.size() : 8;
        }

        public void setItems(List<BrowserHistoryItem> items) {
            this.items = items;
            notifyDataSetChanged();
        }
    }

    /**
     * A non-static inner class, so a tap can write into the fragment's searchInput.
     */
    private class LinkWordHolder extends RecyclerView.ViewHolder {
        private TextView label;

        LinkWordHolder(View itemView) {
            super(itemView);
            label = itemView.findViewById(R.id.text);
            com.zhy.autolayout.utils.AutoUtils.auto(itemView);
        }

        public void bind(final BrowserHistoryItem item) {
            if (item == null) {
                return;
            }
            // The label is the title followed by a space, then the URL. A title "a" with an empty
            // URL gives "a ", and an empty title with URL "u" gives "u".
            String title = TextUtils.isEmpty(item.getTitle()) ? "" : item.getTitle() + " ";
            title += TextUtils.isEmpty(item.getUrl()) ? "" : item.getUrl();
            label.setText(title);
            this.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Uses the same fill rule as a history tap: the URL first, then the title, and
                    // nothing when both are empty.
                    String url = item.getUrl();
                    if (!TextUtils.isEmpty(url)) {
                        searchInput.setText(url);
                    } else if (!TextUtils.isEmpty(item.getTitle())) {
                        searchInput.setText(item.getTitle());
                    }
                    if (searchInput.getText() != null) {
                        searchInput.setSelection(searchInput.getText().toString().length());
                    }
                }
            });
        }
    }
}
