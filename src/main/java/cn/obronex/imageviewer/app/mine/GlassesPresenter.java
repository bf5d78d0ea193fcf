/*
 * Loads the glasses catalogue from a bundled JSON resource, filters it, and drives the picker view
 * with it. openSection starts the load on an IO thread, and the parsed catalogue reaches the view
 * on the main thread. selectDefault then highlights either the saved id or the first formal
 * product. selectGlass changes only the in-memory selection, which saveSelection later writes to
 * MinePrefs and reports as an analytics event. getSection cancels any load still in flight through
 * the shared CompositeDisposable.
 */
package cn.obronex.imageviewer.app.mine;

import android.content.Context;
import android.content.res.Resources;
import android.net.Uri;

import cn.obronex.storage.FileStorage;
import cn.obronex.storage.JsonUtils;
import cn.obronex.imageviewer.R;
import cn.obronex.imageviewer.push.Analytics;
import cn.obronex.imageviewer.settings.DebugManager;
import cn.obronex.imageviewer.pojo.GlassesPOJO;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

class GlassesPresenter implements GlassesContract.Presenter
{

    /**
     * Maps a product key to its preview drawable; getImageUri looks keys up by product id, so an
     * id absent here gets no image Uri.
     */
    private static final Map<String, Integer> glassImages = new HashMap<String, Integer>()
    {{
        put("小D", R.drawable.vr_xiaod);
        put("白日梦", R.drawable.vr_brm);
        put("小宅Z4", R.drawable.vr_z4);
        put("小宅Z5", R.drawable.vr_z5);
        put("X7", R.drawable.vr_x7);
        put("Daydream", R.drawable.vr_daydream);
        put("Cardboard", R.drawable.vr_cardboard);
        put("大朋", R.drawable.vr_dapeng);
        put("小米Play2", R.drawable.vr_mi);
        put("千幻魔镜6代", R.drawable.vr_shinecon);
        put("Gear VR", R.drawable.vr_gearvr);
    }};
    private final GlassesContract.View2 view;
    /**
     * Catalogue from the last successful load; selectDefault reads it, so it is null until onNext
     * has run.
     */
    private GlassesPOJO glasses;
    /**
     * Current in-memory choice; it stays null when nothing is saved and no formal product exists,
     * and saveSelection writes it as is.
     */
    private String selectedId;
    private String selectedName;
    private CompositeDisposable disposables;
    private Context context;

    GlassesPresenter(Context context, GlassesContract.View2 view)
    {
        this.context = context;
        this.view = view;
        this.disposables = new CompositeDisposable();
        // Hands this presenter to the view at once, so the view can call openSection as soon as
        // its own widgets exist.
        view.onResult(this);
    }

    /**
     * 加载VR眼镜列表数据
     */
    private void loadGlasses()
    {
        Observable.create(new ObservableOnSubscribe<GlassesPOJO>()
        {
            @Override
            public void subscribe(ObservableEmitter<GlassesPOJO> e) throws Exception
            {
                String json = FileStorage.readRawResource(context, R.raw.glasses);
                GlassesPOJO glasses = JsonUtils.fromJson(json, GlassesPOJO.class);
                e.onNext(glasses);
                e.onComplete();
            }
        })
                .subscribeOn(Schedulers.io())
                .doOnNext(new Consumer<GlassesPOJO>()
                {
                    @Override
                    public void accept(GlassesPOJO glasses) throws Exception
                    {
                        boolean debugEnabled = DebugManager.getInstance(context).getDebugEnabled();
                        // 线上版本过滤非正式产品
                        if (!debugEnabled)
                        {
                            List<GlassesPOJO.GlassesBean> series = glasses.getGlasses();
                            // Both loops run backwards so that removing index i or j never shifts
                            // an unvisited item; e.g. products [formal, informal, informal] lose
                            // index 2, then index 1, leaving only the first.
                            for (int i = series.size() - 1; i >= 0; --i)
                            {
                                GlassesPOJO.GlassesBean bean = series.get(i);
                                List<GlassesPOJO.GlassesBean.ProductBean> products = bean.getProduct();
                                for (int j = products.size() - 1; j >= 0; --j)
                                {
                                    GlassesPOJO.GlassesBean.ProductBean productBean = products.get(j);
                                    if (productBean.getFormal() != 1)
                                    {
                                        products.remove(j);
                                    }
                                }

                                // A series whose products were all removed is dropped as well, so
                                // filtering leaves no empty headings.
                                if (products.size() <= 0)
                                {
                                    series.remove(i);
                                }
                            }
                        }
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<GlassesPOJO>()
                {
                    @Override
                    public void onComplete()
                    {
                        // onComplete follows onNext, so glasses is set before selectDefault reads
                        // it; after an error or a cleared subscription, no default is highlighted.
                        selectDefault();
                    }

                    @Override
                    public void onSubscribe(Disposable d)
                    {
                        // Registered so that getSection can cancel an unfinished load.
                        disposables.add(d);
                    }

                    @Override
                    public void onNext(GlassesPOJO result)
                    {
                        glasses = result;
                        view.showGlasses(result);
                    }

                    @Override
                    public void onError(Throwable e)
                    {
                        // Failures are only logged; glasses keeps its old value and, on a first
                        // load, the list stays empty.
                        e.printStackTrace();
                    }
                });
    }

    /**
     * 高亮默认项
     */
    private void selectDefault()
    {
        // A saved id is highlighted as stored, without being looked up in the current catalogue.
        String id = MinePrefs.getInstance(context).getSelectedGlassId();
        if (id == null)
        {
            // 未曾设置VR眼镜的情况下
            List<GlassesPOJO.GlassesBean> series = glasses.getGlasses();
            // With nothing saved, the scan goes series by series and then product by product, and
            // stops at the first formal product; if there is none, nothing is highlighted.
            for (int i = 0; i < series.size(); ++i)
            {
                List<GlassesPOJO.GlassesBean.ProductBean> products = series.get(i).getProduct();
                for (int j = 0; j < products.size(); ++j)
                {
                    GlassesPOJO.GlassesBean.ProductBean product = products.get(j);

                    if (product.getFormal() == 1)
                    {
                        // 默认选中第一个正式产品
                        this.view.highlightGlass(product.getId());
                        this.selectedId = product.getId();
                        this.selectedName = product.getName();
                        return;
                    }
                }
            }
        }
        else
        {
            this.view.highlightGlass(id);
            this.selectedId = id;
            this.selectedName = MinePrefs.getInstance(context).getSelectedGlassName();
        }
    }

    @Override
    public Uri getImageUri(String id)
    {
        // Returns null when the id has no mapping; highlightGlass then shows a placeholder
        // drawable instead.
        Integer resId = glassImages.get(id);
        Uri uri = null;
        if (resId != null && resId != -1)
        {
            Resources resources = context.getResources();
            uri = new Uri.Builder()
                        .scheme("android.resource")
                        .authority(resources.getResourcePackageName(resId))
                        .appendPath(resources.getResourceTypeName(resId))
                        .appendPath(resources.getResourceEntryName(resId))
                        .build();
        }

        return uri;
    }

    @Override
    public void openSection()
    {
        loadGlasses();
    }

    @Override
    public void selectGlass(String id, String name)
    {
        // Only memory and the highlight change; nothing is persisted until saveSelection runs.
        this.selectedId = id;
        this.selectedName = name;
        this.view.highlightGlass(id);
    }

    @Override
    public void getSection()
    {
        // clear disposes pending loads but leaves the composite usable, so a later openSection can
        // subscribe again.
        this.disposables.clear();
    }

    @Override
    public void saveSelection()
    {
        MinePrefs.getInstance(context).setSelectedGlassId(this.selectedId);
        MinePrefs.getInstance(context).setSelectedGlassName(this.selectedName);

        // Reports the same id and name pair; the double-brace map reads the fields at call time.
        Analytics.onEvent(context, "BUTTON_GLASS_SELECT", new HashMap<String, String>()
        {
            {
                put("glass_id", selectedId);
                put("glass_name", selectedName);
            }
        });
    }
}
