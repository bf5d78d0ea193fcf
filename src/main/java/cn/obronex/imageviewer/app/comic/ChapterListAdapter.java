/*
 * Lists a comic's chapters and opens the image gallery for whichever chapter is tapped.
 * setChapters stores the full list and a visible copy, and records the longest title length for
 * sizing rows. updateTrack marks the last-read chapter. A tap stores a ComicGallery for the chosen
 * chapter and page in DataCache, then starts ImageGalleryActivity from the fragment. setChapters
 * must run before any row exists, because openGallery indexes into chapters.
 */
package cn.obronex.imageviewer.app.comic;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.obronex.imageviewer.R;
import cn.obronex.imageviewer.app.gallery.ImageGalleryActivity;
import cn.obronex.imageviewer.app.gallery.comic.ComicGallery;
import cn.obronex.imageviewer.bean.ComicTrack;
import cn.obronex.imageviewer.data.DataCache;
import cn.obronex.imageviewer.comic.remote.Chapter;

import com.zhy.autolayout.utils.AutoUtils;

import java.util.ArrayList;
import java.util.List;

class ChapterListAdapter extends RecyclerView.Adapter {
    /**
     * Full chapter list, used to find a tapped chapter's index in openGallery.
     */
    private List<Chapter> chapters;
    /**
     * Copy of the list that the rows display; while it is null, the adapter reports no items.
     */
    private List<Chapter> visibleChapters;
    private ComicTrack lastTrack;
    private RecyclerView recyclerView;
    private Fragment fragment;
    /**
     * Chapter drawn as selected. It is set from the reading track and also by each tap.
     */
    private String selectedChapterId;
    /**
     * Longest chapter title, in characters, used to give every row the same minimum height.
     */
    private int maxTitleLength;

    ChapterListAdapter(Fragment fragment) {
        this.fragment = fragment;
    }

    /**
     * Resolves the tapped chapter's index and the page to resume on, publishes them as a gallery,
     * and starts the viewer.
     */
    private void openGallery(Fragment fragment, String chapterId) {
        int chapterPosition = 0;
        int pagePosition = 0;
        // Resume at the last read page only when reopening the tracked chapter
        if(selectedChapterId != null && selectedChapterId.equals(chapterId)) {
            // With no track, reading starts at page 0.
            pagePosition = lastTrack == null ? 0 : lastTrack.getLastImageInChapter();
        }
        // If no chapter id matches in the loop below, the gallery opens at the last chapter.
        chapterPosition = chapters.size() - 1;
        selectedChapterId = chapterId;

        // A null chapter id starts nothing, but it does clear the selection.
        if(selectedChapterId != null) {
            for (int i = 0; i < chapters.size(); i++) {
                Chapter item = chapters.get(i);
                String id = item.getChapterId();
                // The loop does not stop early, so if ids repeat, the last match wins.
                if(selectedChapterId.equals(id)) {
                    chapterPosition = i;
                }
            }

            // The gallery reaches ImageGalleryActivity through DataCache, not through the intent,
            // so it must be stored before the activity starts.
            ComicGallery gallery = new ComicGallery(DataCache.getInstance().getComicItem(), chapterPosition, pagePosition);
            DataCache.getInstance().setGallery(gallery);


            Intent intent = new Intent(fragment.getContext(), ImageGalleryActivity.class);
            // The result arrives in the fragment under request code 110.
            this.fragment.startActivityForResult(intent, 110);
        }
    }

    @Override
    public int getItemCount() {
        return visibleChapters == null ? 0 : visibleChapters.size();
    }

    public ChapterViewHolder createViewHolder(ViewGroup parent, int viewType) {
        View viewItem = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_comic_new, parent, false);
        return new ChapterViewHolder(viewItem);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindChapter((ChapterViewHolder) holder, position);
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        this.recyclerView = recyclerView;
    }

    public void bindChapter(final ChapterViewHolder holder, int position) {
        Chapter chapterAt = visibleChapters.get(position);
        String chapterTitle = chapterAt.getTitle();
        final String chapterId = chapterAt.getChapterId();

        holder.titleView.setText(chapterTitle);
        // Only the tracked or last-tapped chapter is drawn as selected.
        holder.titleView.setSelected(selectedChapterId != null && selectedChapterId.equals(chapterId));

        holder.titleView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openGallery(fragment, chapterId);
            }
        });
    }

    /**
     * Ignored until chapters are set. The track must be non-null, because its last chapter id
     * becomes the selection.
     */
    public void updateTrack(ComicTrack track) {
        if (visibleChapters == null) {
            return;
        }
        lastTrack = track;
        selectedChapterId = lastTrack.getLastChapterId();
        notifyDataSetChanged();
    }

    public void setChapters(List<Chapter> list) {
        if (list != null) {
            // A null list is ignored and the current chapters stay. Every title must be non-null
            // for the length scan.
            chapters = list;
            int max = 0;
            for (int i = 0; i < chapters.size(); i++) {
                Chapter item = chapters.get(i);
                String title = item.getTitle();
                if (title.length() > max) {
                    max = title.length();
                }
            }
            maxTitleLength = max;
            // The rows display a copy, so later changes to the caller's list do not reach them
            // without another call.
            visibleChapters = new ArrayList<>(list);
            notifyDataSetChanged();
        }
    }

    /**
     * Returns the visible index of the selected chapter. It returns 0 when there is no track, no
     * items, or no match.
     */
    public int getSelectedPosition() {
        if (lastTrack != null && getItemCount() > 0) {
            for (int i = 0; i < visibleChapters.size(); i++) {
                Chapter item = visibleChapters.get(i);
                if (selectedChapterId != null && selectedChapterId.equals(item.getChapterId())) {
                    return i;
                }
            }
            return 0;
        }
        return 0;
    }

    @Override
    public int getItemViewType(int position) {
        return super.getItemViewType(position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createViewHolder(parent, viewType);
    }

    @Override
    public void onDetachedFromRecyclerView(RecyclerView recyclerView) {
        super.onDetachedFromRecyclerView(recyclerView);
    }

    public class ChapterViewHolder extends RecyclerView.ViewHolder {

        private TextView titleView;

        public ChapterViewHolder(View itemView) {
            super(itemView);
            AutoUtils.autoSize(itemView);
            titleView = (TextView) itemView.findViewById(R.id.text);
            // The title length is divided by 7, so a 20-character longest title gives at least 2
            // lines. Holders created before setChapters get 0.
            titleView.setMinLines(maxTitleLength / 7);
        }
    }
}
