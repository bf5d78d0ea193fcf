/*
 * Supplies content items page by page, as an Observable emitting lists of ContentItem.
 */
package cn.obronex.imageviewer.app.modules;

import java.util.List;
import io.reactivex.Observable;

public interface ContentSource {

    Observable<List<ContentItem>> load(int page);

}
