/*
 * Supplies the banner response for one section as an observable.
 */
package cn.obronex.imageviewer.app.section;

import cn.obronex.imageviewer.banner.ModulesResponse;
import io.reactivex.Observable;

public interface SectionSource {
    Observable<ModulesResponse> load();
}
