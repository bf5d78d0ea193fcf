/*
 * Shows history entries as a vertical list, one row per entry with its title and URL. The
 * presenter is injected through onResult, asked to load on every onResume and told to stop on
 * onPause. Loaded entries come back through showHistory, which replaces the adapter's list and
 * refreshes it.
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

import com.zhy.autolayout.utils.AutoUtils;

import java.util.List;

import cn.obronex.imageviewer.R;
import cn.obronex.imageviewer.bookmark.HistoryItem;

public class HistoryFragment extends Fragment implements HistoryContract.HistoryView{
    /**
     * Must be attached through onResult before resume, since onResume and onPause call it without
     * a null check.
     */
    private HistoryContract.HistoryPresenter presenter;

    private RecyclerView recyclerView;
    private HistoryAdapter adapter;

    public static HistoryFragment newInstance() {
        return new HistoryFragment();
    }

    private void initViews(View view) {
        recyclerView = view.findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        adapter = new HistoryAdapter();
        recyclerView.setAdapter(adapter);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.layout_browser_history, container, false);
        initViews(view);
        return view;
    }

    @Override
    public void onResult(HistoryContract.HistoryPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void showHistory(List<HistoryItem> historyItems) {
        adapter.setItems(historyItems);
    }

    @Override
    public void showError(Throwable e) {

    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads on each resume, so entries added while the page was hidden appear.
        presenter.openSection();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Cancels a load still in progress so it cannot update a paused fragment.
        presenter.getSection();
    }

    private class HistoryAdapter extends RecyclerView.Adapter{

        /**
         * Holds the list passed to setItems as given. A null list shows no rows.
         */
        private List<HistoryItem> items;

        @Override
        public int getItemCount() {
            return items == null ? 0 : items.size();
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            // Every holder comes from onCreateViewHolder, so this instanceof check always passes.
            HistoryItem item = items.get(position);
            if(holder instanceof HistoryViewHolder){
                ((HistoryViewHolder) holder).bind(item);
            }
        }

        public void setItems(List<HistoryItem> items) {
            this.items = items;
            // Any list, including null, replaces the previous one, and the whole list is redrawn.
            notifyDataSetChanged();
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_browser_history, parent, false);
            return new HistoryViewHolder(view);
        }
    }

    private class HistoryViewHolder extends RecyclerView.ViewHolder{

        private TextView title;
        private TextView link;

        public HistoryViewHolder(View itemView) {
            super(itemView);
            title = itemView.findViewById(R.id.title);
            link = itemView.findViewById(R.id.link);
            // Rescales the inflated row's design sizes to the current screen.
            AutoUtils.auto(itemView);
        }

        public void bind(HistoryItem item) {
            title.setText(item.getTitle());
            link.setText(item.getUrl());
        }
    }
}
