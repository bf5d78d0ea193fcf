/*
 * Splits a chapter list into pages of 200 and shows one tab per page, labelled with the 1-based
 * chapter numbers it covers. setItems cuts the pages, picks the page holding the selected chapter
 * and scrolls to it. Tapping a tab highlights it, scrolls it to the leading edge and hands that
 * page to the range listener. Both paths use the RecyclerView captured on attach, so the adapter
 * must first be set on a RecyclerView whose layout manager is a LinearLayoutManager.
 */
package cn.obronex.imageviewer.app.comic.contents;

import android.graphics.Color;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.obronex.imageviewer.R;
import cn.obronex.imageviewer.comic.remote.Chapter;

import java.util.ArrayList;
import java.util.List;

class ChapterRangeAdapter extends RecyclerView.Adapter<ChapterRangeAdapter.RangeHolder> {
    /**
     * Pages in order, each a subList view of items, so reordering a page also reorders items.
     */
    private List<List<Chapter>> ranges;
    private int selectedIndex;
    private int pageSize = 200;
    private List<Chapter> selectedRange;
    private OnRangeClickListener rangeListener;
    private RecyclerView recyclerView;
    private List<Chapter> items;

    @Override
    public int getItemCount() {
        return ranges == null ? 0 : ranges.size();
    }

    @Override
    public RangeHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View view = inflater.inflate(R.layout.item_chapter_range, parent, false);
        return new RangeHolder(view);
    }

    @Override
    public void onBindViewHolder(RangeHolder holder, int position) {
        bindHolder(holder, position);
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        this.recyclerView = recyclerView;
    }

    public void setOnRangeClickListener(OnRangeClickListener rangeListener) {
        this.rangeListener = rangeListener;
    }

    /**
     * Every page but the last is full, so its label comes from the position alone; the last uses
     * its real size, e.g. 450 chapters give 401~450 (2*200+1, then 50+400). The parentheses keep
     * the last sum numeric instead of appending digits to the string.
     */
    public void bindHolder(RangeHolder holder, final int position) {
        if (position < ranges.size() - 1) {
            holder.titleView.setText(position * pageSize + 1 + "~" + (position + 1) * pageSize);
        } else {
            holder.titleView.setText(position * pageSize + 1 + "~" + (ranges.get(position).size() + position * pageSize));
        }

        if (position == selectedIndex) {
            holder.titleView.setTextColor(Color.parseColor("#2CB1B5"));
        } else {
            holder.titleView.setTextColor(Color.WHITE);
        }
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // notifyDataSetChanged rebinds every tab, so the highlight moves to the tapped
                // one.
                selectedIndex = position;
                selectedRange = ranges.get(position);
                ChapterRangeAdapter.this.notifyDataSetChanged();
                LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                layoutManager.scrollToPositionWithOffset(position, 0);
                if (rangeListener != null) {
                    rangeListener.onRangeClick(v, selectedRange);
                }
            }
        });
    }

    /**
     * Full pages are cut while more than a page remains, leaving 1 to 200 chapters for the last:
     * 450 gives 0-200, 200-400, 400-450, and exactly 400 gives 0-200, then 200-400 as the last. An
     * empty list yields no pages.
     */
    public void setItems(List<Chapter> items, int selectedIndex) {
        this.items = items;
        if (this.items != null) {
            this.ranges = new ArrayList<>();
            int count = this.items.size();
            int i = 0;
            while (count > pageSize) {
                List<Chapter> range = this.items.subList(i, pageSize + i);
                count -= pageSize;
                i = i + pageSize;
                this.ranges.add(range);
            }
            if (i <= this.items.size() - 1) {
                List<Chapter> range = this.items.subList(i, this.items.size());
                this.ranges.add(range);
            }
            // Integer division maps a chapter index to its page: 449 gives page 2, and -1 gives
            // page 0 because the division truncates toward zero.
            this.selectedIndex = selectedIndex / pageSize;
            selectedRange = ranges.get(this.selectedIndex);
            notifyDataSetChanged();
            recyclerView.scrollToPosition(this.selectedIndex);
        }
    }

    public List<Chapter> getSelectedRange() {
        return selectedRange;
    }

    public interface OnRangeClickListener {
        void onRangeClick(View v, List<Chapter> range);
    }

    public class RangeHolder extends RecyclerView.ViewHolder {
        private TextView titleView;

        public RangeHolder(View itemView) {
            super(itemView);
            com.zhy.autolayout.utils.AutoUtils.autoSize(itemView);
            titleView = (TextView) itemView.findViewById(R.id.tv_chapter_range);
        }
    }
}
