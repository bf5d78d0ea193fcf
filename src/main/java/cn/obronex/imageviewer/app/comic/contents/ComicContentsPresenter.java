/*
 * Keeps the full chapter list and the chapter chosen at construction, gives the view a fresh copy
 * of the list with the current chapter on each openSection, and on a chapter tap closes the view
 * and reports the chapter's index in the full list. Constructing it registers it with the view
 * through onResult.
 */
package cn.obronex.imageviewer.app.comic.contents;

import cn.obronex.imageviewer.comic.remote.Chapter;

import java.util.ArrayList;
import java.util.List;
import io.reactivex.disposables.CompositeDisposable;

public class ComicContentsPresenter implements ComicContentsContract.Presenter {
    private final ComicContentsContract.ContentView view;
    private int selectedIndex;
    private List<Chapter> items;
    private CompositeDisposable disposables;
    private OnIndexSelectedListener indexListener;
    private Chapter selectedItem;
    private List<Chapter> chapters;

    public ComicContentsPresenter(ComicContentsContract.ContentView view, List<Chapter> items, int selectedIndex, OnIndexSelectedListener listener) {
        this.view = view;
        this.indexListener = listener;
        this.items = items;
        this.selectedIndex = selectedIndex;
        this.disposables = new CompositeDisposable();
        view.onResult(this);
    }

    private List<Chapter> copyList(List<Chapter> chapters) {
        List<Chapter> newList = new ArrayList<>();
        if (chapters != null && !chapters.isEmpty()) {
            newList.addAll(chapters);
        }
        return newList;
    }

    @Override
    public void openSection() {
        // A new copy each time drops any reordering the view made during the last showing;
        // selectedIndex is set only at construction, so this also resets the current chapter to
        // it.
        chapters = copyList(items);
        selectedItem = items.get(selectedIndex);
        view.showChapters(chapters, selectedItem);
    }

    @Override
    public void onChapterSelected(Chapter chapter) {
        // A chapter not in items (-1) is ignored; otherwise the view is dismissed before the
        // listener hears the index.
        int index = items.indexOf(chapter);
        if (index != -1) {
            selectedItem = items.get(index);
            view.onDismiss();
            if (indexListener != null) {
                indexListener.onIndexSelected(index);
            }
        }
    }

    @Override
    public void getSection() {
        disposables.clear();
    }

    @Override
    public Chapter getCurrent() {
        return selectedItem;
    }
}
