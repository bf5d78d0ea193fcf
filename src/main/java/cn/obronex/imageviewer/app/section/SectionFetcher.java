package cn.obronex.imageviewer.app.section;

import io.reactivex.Observable;

/**
 * Entry of the section source: one section's banner, categories and modules by its name.
 */
public class SectionFetcher {

    public static Observable<SectionData> fetchSection(String sectionName) {
        return SectionLoader.loadSection(sectionName);
    }
}
