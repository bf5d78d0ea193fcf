/*
 * Forwards section loading for a category straight to the static section fetcher and returns its
 * Observable unchanged, holding no state.
 */
package cn.obronex.imageviewer.sectionsource;

import io.reactivex.Observable;

import cn.obronex.imageviewer.app.section.SectionData;
import cn.obronex.imageviewer.app.section.SectionFetcher;

public class SectionLoaderImpl implements SectionLoader {
    @Override
    public Observable<SectionData> loadSection(String category) {
        return SectionFetcher.fetchSection(category);
    }
}
