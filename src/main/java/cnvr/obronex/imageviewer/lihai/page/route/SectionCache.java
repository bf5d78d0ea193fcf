/*
 * Keeps loaded SectionData per section id: loadSection fetches a missing section on the io
 * scheduler, stores it and calls back on the Android main thread. findCategory then searches only
 * sections already stored there.
 */
package cnvr.obronex.imageviewer.lihai.page.route;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.disposables.Disposable;

import cn.obronex.imageviewer.app.section.SectionData;
import cn.obronex.imageviewer.bean.category.Category;
import cn.obronex.imageviewer.sectionsource.SectionLoaderImpl;
import cn.obronex.vr.runscene.intf.SceneHost;
import cn.obronex.vr.runscene.task.ResultCallback;

import java.util.HashMap;
import java.util.Iterator;

public class SectionCache {
    private HashMap<String, SectionData> sections = new HashMap<>();
    private SceneHost fetcher;

    public SectionCache(SceneHost fetcher) {
        this.fetcher = fetcher;
    }

    /**
     * Returns the first category in the cached section whose name equals slug; returns null when
     * the section is not cached yet or no name matches.
     */
    public Category findCategory(String sectionId, String slug) {
        if (this.sections.containsKey(sectionId)) {
            Iterator<Category> iterator = this.sections.get(sectionId).getCategories().iterator();

            while(iterator.hasNext()) {
                Category category = iterator.next();
                if (category.getName().equals(slug)) {
                    return category;
                }
            }
        }

        return null;
    }

    /**
     * Only an uncached section is fetched; for a cached id nothing runs and callback is never
     * called. Two calls before the first load completes each start a load, and the later result
     * overwrites the earlier one.
     */
    public void loadSection(final String sectionId, final ResultCallback<SectionData> callback) {
        if (!this.sections.containsKey(sectionId)) {
            (new SectionLoaderImpl()).loadSection(sectionId).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer() {
                @Override
                public void onComplete() {
                }

                @Override
                public void onSubscribe(Disposable disposable) {
                }

                public void onSectionLoaded(SectionData sectionData) {
                    // The section is stored before the callback runs, so findCategory already sees
                    // it from inside onSuccess.
                    SectionCache.this.sections.put(sectionId, sectionData);
                    if (callback != null) {
                        callback.onSuccess(sectionData);
                    }

                }

                @Override
                public void onError(Throwable e) {
                    // A failed load stores nothing, so a later call fetches the section again.
                    if (callback != null) {
                        callback.onError(e);
                    }

                }

                @Override
                public void onNext(Object value) {
                    // Each emitted value is treated as SectionData and stored; a value of another
                    // type throws ClassCastException.
                    onSectionLoaded((SectionData) value);
                }
            });
        }

    }
}
