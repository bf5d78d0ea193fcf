/*
 * Presenter that loads channel data from the repository and turns each ChannelItem into a channel
 * object chosen by its section string. It passes the list to the view on the main thread. Each
 * subscription is held in a CompositeDisposable, which getSection() clears when the fragment's
 * view goes away. The presenter registers itself with the view in its constructor.
 */
package cn.obronex.imageviewer.app.channel;

import android.content.Context;

import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Function;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.disposables.CompositeDisposable;

import cn.obronex.imageviewer.bean.ChannelData;
import cn.obronex.imageviewer.bean.ChannelItem;
import cn.obronex.imageviewer.channel.ChannelRepository;
import cn.obronex.imageviewer.channel.ChannelRepositoryImpl;

import java.util.ArrayList;
import java.util.List;

public class ChannelPresenterImpl implements ChannelContract.ChannelPresenter {
    private Context context;
    private final ChannelContract.ChannelListView view;
    private ChannelRepository repository;
    /**
     * Holds every subscription so that getSection() can close them.
     */
    private CompositeDisposable subscriptions;//持有的所有订阅，用于关闭

    public ChannelPresenterImpl(Context context, ChannelContract.ChannelListView view) {
        this.context = context;
        repository = new ChannelRepositoryImpl(context);
        this.view = view;
        subscriptions = new CompositeDisposable();

        // Hands this presenter to the view before the constructor returns; ChannelFragment stores
        // it in its presenter field.
        view.onResult(this);
    }

    @Override
    public void openSection() {
        view.showLoading();

        // subscribeOn(io) subscribes to the repository on the io scheduler; observeOn(main) later
        // delivers the built list on the main thread, where the view may add child views.
        repository.loadChannelData().subscribeOn(Schedulers.io()).map(new Function<ChannelData, List<ChannelBase>>() {
            @Override
            public List<ChannelBase> apply(ChannelData data) throws Exception {
                List<ChannelBase> channelBaseList = new ArrayList<>();

                for (int i = 0; i < data.getChannelItems().size(); i++) {
                    ChannelItem item = data.getChannelItems().get(i);
                    String section = item.getSection();

                    ChannelBase channelBase = null;

                    // Unknown sections leave channelBase null and are skipped. A null section
                    // throws in the switch, and RxJava passes that to onError and so to the view's
                    // showError. Each class receives the section string as its loading key.
                    switch (section) {
                        case "\u89c6\u9891":
                            channelBase = new SectionCategoryView(context, section);
                            break;

                        case "\u7f8e\u5973":
                            channelBase = new TextChannel(context, section);
                            break;

                        case "VR":
                            channelBase = new ImageChannel(context, section);
                            break;

                        case "\u6f2b\u753b":
                            channelBase = new GridTextChannel(context, section);
                            break;
                    }

                    if(channelBase != null) {
                        // Overwrites ChannelBase.section with the item title for display, while
                        // the subclass keeps the constructor's section string for loading and
                        // intents.
                        channelBase.setSection(item.getTitle());
                        channelBaseList.add(channelBase);
                    }
                }

                return channelBaseList;
            }
        }).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer() {
            @Override
            public void onComplete() {

            }

            @Override
            public void onSubscribe(Disposable disposable) {
                // Collected so that getSection() can dispose this load.
                subscriptions.add(disposable);
            }

            @Override
            public void onError(Throwable e) {
                view.showError(e);
            }

            public void handleResult(List<ChannelBase> channelBase) {
                view.showChannels(channelBase);
            }

            @Override
            public void onNext(Object o) {
                handleResult((List<ChannelBase>) o);
            }
        });
    }

    @Override
    public void getSection() {
        // clear() disposes every held subscription but leaves the container usable, so a later
        // openSection can add new ones; after dispose() any added subscription would be disposed
        // at once.
        subscriptions.clear();
    }
}
