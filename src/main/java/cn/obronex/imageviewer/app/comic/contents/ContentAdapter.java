/*
 * Lists one range's chapters with the current one in a highlight colour and reports taps through a
 * listener. setChapters swaps in a list and scrolls to the highlighted row, which needs the
 * RecyclerView captured on attach; reverseOrder flips the list in place and keeps the same chapter
 * highlighted.
 */
package cn.obronex.imageviewer.app.comic.contents;

import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.obronex.imageviewer.R;
import cn.obronex.imageviewer.comic.remote.Chapter;

import java.util.Collections;
import java.util.List;

class ContentAdapter extends RecyclerView.Adapter<ContentAdapter.ContentHolder> {
    private List<Chapter> chapters;
    private int selectedIndex;
    private OnContentClickListener clickListener;
    private RecyclerView recyclerView;

    @Override
    public int getItemCount() {
        return chapters == null ? 0 : chapters.size();
    }

    @Override
    public ContentHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View view = inflater.inflate(R.layout.item_comic_content, parent, false);
        return new ContentHolder(view);
    }

    @Override
    public void onBindViewHolder(ContentHolder holder, int position) {
        bindHolder(holder, position);
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        this.recyclerView = recyclerView;
    }

    public void setOnContentClickListener(OnContentClickListener clickListener) {
        this.clickListener = clickListener;
    }

    /**
     * The tap listener sits on the title view, not the whole row; it moves the highlight to this
     * position before notifying the listener.
     */
    public void bindHolder(ContentHolder holder, final int position) {
        holder.titleView.setText(chapters.get(position).getTitle());
        if (position == selectedIndex) {
            holder.titleView.setTextColor(Color.parseColor("#2CB1B5"));
        } else {
            holder.titleView.setTextColor(Color.WHITE);
        }
        holder.titleView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectedIndex = position;
                ContentAdapter.this.notifyDataSetChanged();
                if (clickListener != null) {
                    clickListener.onContentClick(v, chapters.get(position));
                }
            }
        });
    }

    /**
     * A null list is stored but keeps the old selectedIndex and skips the refresh and scroll.
     */
    public void setChapters(List<Chapter> chapters, int selectedIndex) {
        this.chapters = chapters;
        if (this.chapters != null) {
            this.selectedIndex = selectedIndex;
            notifyDataSetChanged();
            recyclerView.scrollToPosition(this.selectedIndex);
        }
    }

    /**
     * Collections.reverse writes through to the list given to setChapters. The highlight follows
     * its chapter: in 200 rows, 5 becomes 194; -1 becomes 200, which matches no row, and reversing
     * again returns it to -1.
     */
    public void reverseOrder() {
        Collections.reverse(chapters);
        selectedIndex = chapters.size() - 1 - selectedIndex;
        notifyDataSetChanged();
    }

    public interface OnContentClickListener {
        void onContentClick(View v, Chapter chapter);
    }

    public class ContentHolder extends RecyclerView.ViewHolder {
        private TextView titleView;

        public ContentHolder(View itemView) {
            super(itemView);
            com.zhy.autolayout.utils.AutoUtils.autoSize(itemView);
            titleView = (TextView) itemView.findViewById(R.id.tv_title);
        }
    }
}
