/*
 * Fetches three data sets for the home view from HomeDataSourceImpl. Each fetch runs on an io
 * thread, and its result is delivered to the view on the main thread. loadBanners fetches albums
 * for showImages, loadChannels fetches channels for showChannels, and loadSectionList fetches
 * banners for showBanners. All subscriptions are kept in one CompositeDisposable so getSection can
 * cancel them. Errors are only printed, and the view is not told.
 */
package cn.obronex.imageviewer.app.home;

import android.content.Context;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

import cn.obronex.imageviewer.app.modules.ModuleGroup;
import cn.obronex.imageviewer.bean.BannerData;
import cn.obronex.imageviewer.bean.ChannelData;
import cn.obronex.imageviewer.bean.ChannelItem;
import cn.obronex.imageviewer.h.remote.HomeDataSource;
import cn.obronex.imageviewer.h.remote.HomeDataSourceImpl;

import java.util.List;

public class HomePresenter implements HomeContract.Presenter {
  private final HomeContract.View2 view;
  private final HomeDataSource dataSource;
  /**
   * Collects every live subscription so that one clear call cancels any load still in flight.
   */
  private CompositeDisposable disposables;

  public HomePresenter(Context context, HomeContract.View2 view) {
    this.view = view;
    this.dataSource = new HomeDataSourceImpl(context);
    disposables = new CompositeDisposable();
    // Registers itself with the view during construction, so the view's presenter field is set
    // before the constructor returns.
    this.view.onResult(this);
  }

  /**
   * Marks the view as loading first, then delivers the album groups that become the section list.
   */
  private void loadBanners() {
    view.setLoading(true);
    dataSource.getAlbums()
        .subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(new Observer<List<ModuleGroup>>() {
          @Override
          public void onNext(List<ModuleGroup> data) {
            view.showImages(data);
          }

          @Override
          public void onComplete() {

          }

          @Override
          public void onSubscribe(Disposable disposable) {
            disposables.add(disposable);
          }

          @Override
          public void onError(Throwable throwable) {
            throwable.printStackTrace();
          }
        });
  }

  private void loadChannels() {
    dataSource.getChannels()
        .subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(new Observer<ChannelData>() {
          @Override
          public void onNext(ChannelData channelData) {
            // Only the item list from ChannelData reaches the view.
            List<ChannelItem> data = channelData.getChannelItems();
            view.showChannels(data);
          }

          @Override
          public void onComplete() {

          }

          @Override
          public void onSubscribe(Disposable disposable) {
            disposables.add(disposable);
          }

          @Override
          public void onError(Throwable throwable) {
            throwable.printStackTrace();
          }
        });
  }

  private void loadSectionList() {
    dataSource.getBanners()
        .subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(new Observer<BannerData>() {
          @Override
          public void onNext(BannerData bannerData) {
            // Delivers the banner items to the view's banner.
            view.showBanners(bannerData.getBannerItems());
          }

          @Override
          public void onComplete() {

          }

          @Override
          public void onSubscribe(Disposable disposable) {
            disposables.add(disposable);
          }

          @Override
          public void onError(Throwable throwable) {
            throwable.printStackTrace();
          }
        });
  }

  @Override
  public void openSection() {
    // The three loads run at the same time, so the view's callbacks can arrive in any order.
    loadSectionList();
    loadChannels();
    loadBanners();
  }

  /**
   * clear disposes the current subscriptions but leaves the container usable, so a later
   * openSection or loadData can add new ones.
   */
  @Override
  public void getSection() {
    // Called from HomeFragment.onDestroyView().
    disposables.clear();
  }

  @Override
  public void loadData() {
    // The data source is refreshed before the three loads are started again, here in the reverse
    // order of openSection.
    dataSource.refresh();
    loadBanners();
    loadChannels();
    loadSectionList();
  }
}
