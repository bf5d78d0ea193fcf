/*
 * Presents one section. openSection loads the section for the stored id through SectionLoaderImpl
 * on an IO thread, delivers it to the view on the Android main thread and remembers the last
 * loaded value. Every subscription is collected in one CompositeDisposable. getSection clears it,
 * which cancels any load still running and leaves the presenter usable for another openSection
 * call.
 */
package cn.obronex.imageviewer.app.section;

import cn.obronex.imageviewer.sectionsource.SectionLoader;
import cn.obronex.imageviewer.sectionsource.SectionLoaderImpl;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.Observer;

public class SectionPresenter implements SectionContract.SectionPresenter {

    private final SectionContract.SectionView view;
    private final String sectionId;
    private SectionLoader repository;
    private SectionData section;
    private CompositeDisposable disposables;

    public SectionPresenter(SectionContract.SectionView view, String sectionId) {
        this.view = view;
        this.sectionId = sectionId;
        repository = new SectionLoaderImpl();
        disposables = new CompositeDisposable();
        // The view gets the presenter only after every field is set, so it may call back into it
        // at once.
        view.onResult(this);
    }

    @Override
    public void openSection() {
        view.showLoading();
        repository.loadSection(sectionId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        disposables.add(d);
                    }

                    public void onSectionLoaded(SectionData s) {
                        section = s;
                        view.showSection(s);
                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                        view.showError(e);
                    }

                    @Override
                    public void onNext(Object o) {
                        // The raw Observer receives untyped items, and each is cast to
                        // SectionData, so any other type emitted by loadSection ends in a
                        // ClassCastException.
                        onSectionLoaded((SectionData) o);
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    @Override
    public void getSection() {
        disposables.clear();
    }

    @Override
    public String getSectionId() {
        return sectionId;
    }
}
