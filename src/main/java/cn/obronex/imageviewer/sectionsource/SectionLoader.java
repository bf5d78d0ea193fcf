/*
 * Declares loading one category's section data as an Observable.
 */
package cn.obronex.imageviewer.sectionsource;

import io.reactivex.Observable;

import cn.obronex.imageviewer.app.section.SectionData;

public interface SectionLoader {

    Observable<SectionData> loadSection(String category);

}
