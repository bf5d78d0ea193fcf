/*
 * Builds one module group from a result section's items and shows it as the only group on the
 * "more" page. The constructor wraps the items in a loader whose source converts them to list
 * items on request, titles the group with the keyword, and registers itself with the view.
 * openSection and clearHistory both pass that single group to showResults.
 */
package cn.obronex.imageviewer.app.search;

import cn.obronex.imageviewer.app.modules.ContentGroup;
import cn.obronex.imageviewer.app.modules.ContentItem;
import cn.obronex.imageviewer.app.modules.ContentLoader;
import cn.obronex.imageviewer.app.modules.ContentSource;
import cn.obronex.imageviewer.app.modules.ModuleGroup;
import cn.obronex.imageviewer.config.ListItemFactory;
import cn.obronex.imageviewer.data.PhotoItem;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import io.reactivex.Observable;

/**
 * Hands the whole item list of one result section to the "more" page, under the keyword, in the
 * section's style: 11 shows, 12 pictures, 13 comics (horizontal cards).
 */
class SearchMorePresenter implements SearchContract.Presenter {
    private final SearchContract.View2 view;
    private final ModuleGroup section;

    SearchMorePresenter(SearchContract.View2 view, final List<PhotoItem> items, boolean horizontal, String keyword, int sectionId) {
        this.view = view;
        ContentLoader loader = new ContentLoader();
        // Horizontal sections get the vertical grid. Otherwise section 11 gets the detailed video
        // list and every other id gets the staggered grid; for example, horizontal false with
        // sectionId 12 gives grid_staggered.
        loader.setTitle(horizontal ? "grid_vertical" : sectionId == 11 ? "list_detail_video" : "grid_staggered");
        loader.setSource(new ContentSource() {
            @Override
            public Observable<List<ContentItem>> load(int page) {
                List<ContentItem> contentItems = new ArrayList<>();
                for (PhotoItem item : items) {
                    contentItems.add(ListItemFactory.toListItem(item));
                }
                return Observable.just(contentItems);
            }
        });
        ContentGroup header = new ContentGroup(keyword);
        header.setSubtitle("icon_little");
        section = new ModuleGroup(header, loader, null);
        // This is called last, so the view gets a fully built section even if it calls back right
        // away.
        view.onResult(this);
    }

    @Override
    public void openSection() {
        view.showResults(Collections.singletonList(section));
    }

    @Override
    public void getSection() {
    }

    @Override
    public void clearHistory() {
        openSection();
    }
}
