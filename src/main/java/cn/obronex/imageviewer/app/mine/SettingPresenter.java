/*
 * Presenter for the settings page. openSection reads the stored toggles, cache size and graphics
 * quality on an IO thread and pushes them to the view on the main thread. The setters each write
 * one value straight to preferences. Load subscriptions are tracked in one CompositeDisposable
 * that getSection clears, and clearCache drives the view's progress state around an image pipeline
 * clear.
 */
package cn.obronex.imageviewer.app.mine;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import cn.obronex.imageviewer.config.AppHolder;
import cn.obronex.imageviewer.config.FormatUtils;
import cn.obronex.imageviewer.config.ImageLoader;
import cn.obronex.imageviewer.config.PrefsUtil;
import com.facebook.drawee.backends.pipeline.Fresco;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

public class SettingPresenter implements SettingsContract.SettingsPresenter
{
    private final SettingsContract.SettingsView view;
    private CompositeDisposable disposables;
    private MinePrefs prefs;
    private Context context;

    public SettingPresenter(Context context, SettingsContract.SettingsView view)
    {
        this.view = view;
        this.disposables = new CompositeDisposable();
        prefs = MinePrefs.getInstance(context);
        this.context = context;
        // Registers itself with the view before anything else runs, so the view's lifecycle
        // callbacks can reach it.
        view.setPresenter(this);
    }

    @Override
    public void openSection()
    {
        // The arrays let the anonymous callbacks share results: the IO thread fills them, and the
        // main thread reads them after observeOn hands over the emitted signal.
        final boolean[] settings = new boolean[4];
        final String[] cacheSize = new String[1];
        Observable.create(new ObservableOnSubscribe<Integer>()
                {
                    @Override
                    public void subscribe(ObservableEmitter<Integer> e) throws Exception
                    {
                        // Index order 0 to 3 is no-history, mobile download, auto update and
                        // notification, the same order as the parameters of saveSettings.
                        settings[0] = prefs.isNoHistory();
                        settings[1] = PrefsUtil.getBoolean(AppHolder.context, "mobile_network_download", false);
                        settings[2] = prefs.isAutoCheckUpdate();
                        settings[3] = prefs.isNotification();

                        cacheSize[0] = FormatUtils.formatFileSize(ImageLoader.getCacheSize(context));

                        // The emitted 1 only signals that the arrays are filled.
                        e.onNext(1);
                    }
                }
        )
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe(
                        new Consumer<Disposable>()
                        {
                            @Override
                            public void accept(Disposable disposable) throws Exception
                            {
                                // Added so that getSection can cancel this load if the page pauses
                                // first.
                                disposables.add(disposable);
                            }
                        }
                )
                .subscribe(
                        new Consumer<Object>()
                        {
                            @Override
                            public void accept(Object o) throws Exception
                            {
                                view.saveSettings(settings[0], settings[1], settings[2], settings[3], cacheSize[0]);
                            }
                        }
                );

        Observable.create(new ObservableOnSubscribe<Integer>()
        {
            @Override
            public void subscribe(ObservableEmitter<Integer> e) throws Exception
            {
                // The stored quality is -1 when never set; selectItem treats negatives as low, 0
                // as auto and positives as high.
                e.onNext(prefs.getGraphicsQuality());
                e.onComplete();
            }
        })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe(new Consumer<Disposable>()
                {
                    @Override
                    public void accept(Disposable disposable) throws Exception
                    {
                        disposables.add(disposable);
                    }
                })
                .subscribe(new Consumer<Integer>()
                {
                    @Override
                    public void accept(Integer result) throws Exception
                    {
                        if (result == null)
                        {
                            result = 0;
                        }

                        view.selectItem(result);
                    }
                });
    }

    @Override
    public void showImageCount(int option)
    {
        // Stores -1, 0 or 1, as sent by the fragment's quality views.
        prefs.setGraphicsQuality(option);
    }

    @Override
    public void setVrEnabled(boolean selected)
    {
        PrefsUtil.putBoolean(AppHolder.context, "mobile_network_download", selected);
    }

    @Override
    public void getSection()
    {
        disposables.clear();
    }

    @Override
    public void setNotifyEnabled(boolean selected)
    {
        prefs.setAutoCheckUpdate(selected);
    }

    @Override
    public void clearCache()
    {
        // The view enters its loading state before the pipeline clear starts.
        view.clearCache();
        // Memory and disk both: the size the page shows is that of the disk cache.
        Fresco.getImagePipeline().clearCaches();

        // The reset runs 1000 ms later on the main looper; it is not added to disposables, so
        // getSection does not cancel it.
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable()
        {
            @Override
            public void run()
            {
                view.reset();
            }
        }, 1000);
    }

    @Override
    public void setAutoPlay(boolean selected)
    {
        prefs.setNotification(selected);
    }

    @Override
    public void setDarkMode(boolean selected)
    {
        // Backs the no-history row of the page.
        prefs.setNoHistory(selected);
    }
}
