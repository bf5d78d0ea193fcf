/*
 * Loads browsing history from HistoryStoreImpl, buckets the entries by age into labelled periods
 * and delivers them to the view on the main thread; deleting items removes them from the store and
 * then reloads. The constructor hands itself to the view through onResult. Every subscription is
 * held in disposables, so getSection cancels in-flight loads and deletions while leaving the
 * presenter usable for the next openSection.
 */
package cn.obronex.imageviewer.app.pocket.history;

import android.content.Context;

import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.Observable;
import io.reactivex.disposables.CompositeDisposable;

import cn.obronex.imageviewer.app.view.ToastUtil;
import cn.obronex.imageviewer.bean.HistoryTimeStampData;
import cn.obronex.imageviewer.data.PhotoItem;
import cn.obronex.imageviewer.historydata.HistoryStore;
import cn.obronex.imageviewer.historydata.HistoryStoreImpl;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class HistoryPresenter implements HistoryContract.Presenter{
    private CompositeDisposable disposables;
    private final HistoryStore repository;
    private final HistoryContract.View2 view;
    /**
     * Upper age bounds in milliseconds, matched by index to INTERVAL_LABELS: 7, 30, 90, 180 and
     * 360 days, then Long.MAX_VALUE so the last bucket takes everything older. The long literals
     * keep the products from overflowing int.
     */
    private static long[] INTERVALS_MS = { 7L * 24 * 3600 * 1000, 30L * 24 * 3600 * 1000,
                        90L * 24 * 3600 * 1000, 180L * 24 * 3600 * 1000, 360L * 24 * 3600 * 1000,
                        Long.MAX_VALUE};
    private static String[] INTERVAL_LABELS = { "最近7天", "一周前", "一个月前", "三个月前", "半年前", "一年前" };
    public HistoryPresenter(Context context, HistoryContract.View2 view){
        this.repository = new HistoryStoreImpl(context);
        this.view = view;
        disposables = new CompositeDisposable();
        view.onResult(this);
    }

    private void loadHistory(){
        final long now = System.currentTimeMillis();
        // A LinkedHashMap keeps the buckets in label order, youngest first; the map and keys are
        // fresh on each call.
        final Map<String, List<HistoryTimeStampData>> group = new LinkedHashMap<>();
        for (int i = 0; i < INTERVAL_LABELS.length; i++) {
            group.put(INTERVAL_LABELS[i], new ArrayList<HistoryTimeStampData>());
        }
        // A one-element array lets the anonymous Function advance the bucket index. The index only
        // moves forward, so entries must arrive newest first for each to land in its own bucket.
        final int[] groupIndex = { 0 };
        final List<String> keys = new ArrayList<>();
        repository.getHistory()
                .map(new Function<List<HistoryTimeStampData>, Map<String, List<HistoryTimeStampData>>>() {
                    @Override
                    public Map<String, List<HistoryTimeStampData>> apply(List<HistoryTimeStampData> datas) throws Exception {
                        for (int i = 0; i < datas.size(); i++) {
                            HistoryTimeStampData data = datas.get(i);
                            long timestamp = data.getAddedTime();
                            // E.g. an entry 40 days old exceeds 7 and then 30 days, moving the
                            // index to 2, and lands in the third bucket; later entries start
                            // checking from that bucket.
                            if(now - timestamp > INTERVALS_MS[groupIndex[0]]){
                                // older than the current interval: move to the next one and re-check this item
                                groupIndex[0] ++;
                                i = i - 1;
                            }else{
                                List<HistoryTimeStampData>  data1 = group.get(INTERVAL_LABELS[groupIndex[0]]);
                                data1.add(data);
                            }
                        }
                        // Empty buckets are dropped and the rest recorded in keys in the same
                        // order, so the view gets only non-empty groups.
                        for (String key: INTERVAL_LABELS) {
                            if(group.get(key).isEmpty()){
                                group.remove(key);
                            }else{
                                keys.add(key);
                            }
                        }
                        return group;
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe(new Consumer<Disposable>() {
                    @Override
                    public void accept(Disposable disposable) throws Exception {
                        disposables.add(disposable);
                    }
                }).subscribe(new Consumer<Map<String, List<HistoryTimeStampData>>>() {
            @Override
            public void accept(Map<String, List<HistoryTimeStampData>>  result) throws Exception {
                // group is the same map as result, so empty here means no bucket had entries.
                if(!group.isEmpty()){
                    view.showHistory(result, keys);
                }else{
                    view.showEmpty();
                }
            }
        });
    }


    @Override
    public void openSection() {
        loadHistory();
    }

    @Override
    public void deleteItems(List<PhotoItem> item) {
        // Each item's removal is started on the io thread as the item passes; once all have
        // passed, the list is reloaded on the main thread, and any error is printed and shown as a
        // toast.
        Observable.fromIterable(item)
                .doOnNext(new Consumer<PhotoItem>() {
                    @Override
                    public void accept(PhotoItem item) throws Exception {
                        repository.removeHistory(item).subscribe();
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer() {
                    public void onNext(PhotoItem item) {

                    }

                    @Override
                    public void onNext(Object o) {
                        onNext((PhotoItem) o);
                    }

                    @Override
                    public void onComplete() {
                        loadHistory();
                    }

                    @Override
                    public void onError(Throwable error) {
                        error.printStackTrace();
                        ToastUtil.show("删除出错");
                    }

                    @Override
                    public void onSubscribe(Disposable d) {
                        disposables.add(d);
                    }
                });
    }

    @Override
    public void getSection() {
        // clear disposes every held subscription but, unlike dispose, lets the container accept
        // new ones afterwards.
        disposables.clear();
    }
}
