/*
 * Pairs the section screen's presenter and view. The view receives its presenter through a result
 * callback and is told to show loaded data, an error or a loading state.
 */
package cn.obronex.imageviewer.app.section;

import cn.obronex.imageviewer.base.PageLifecycleListener;
import cn.obronex.imageviewer.base.ResultCallback;

public interface SectionContract {

    interface SectionPresenter extends PageLifecycleListener {
        String getSectionId();
    }

    interface SectionView extends ResultCallback<SectionPresenter> {

        void showSection(SectionData sectionData);

        void showError(Throwable ex);

        void showLoading();
    }
}
