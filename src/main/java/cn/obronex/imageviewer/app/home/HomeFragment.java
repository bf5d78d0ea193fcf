/*
 * Builds the home screen and fills it from the presenter. createContentView inflates the layout
 * and initViews looks up the views and wires the click and scroll listeners. onViewCreated asks
 * the presenter to load. The presenter then calls back showBanners, showChannels and showImages on
 * the main thread, and these fill the banner, the five-cell category row and the section list.
 * Banner, section and category taps each pick a screen by the item's type or section, hand the
 * item over through DataCache or intent extras, and start that activity. Add-local results return
 * under request code 1202 and switch the host to the pocket tab.
 */
package cn.obronex.imageviewer.app.home;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.Observable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Function;

import cn.obronex.storage.Logger;
import cn.obronex.imageviewer.R;
import cn.obronex.imageviewer.app.comic.ComicActivity;
import cn.obronex.imageviewer.app.gallery.ImageGalleryActivity;
import cn.obronex.imageviewer.app.gallery.source.ListPageLoader;
import cn.obronex.imageviewer.app.modules.ContentContainer;
import cn.obronex.imageviewer.app.modules.ContentItem;
import cn.obronex.imageviewer.app.modules.ModuleFactory;
import cn.obronex.imageviewer.app.modules.ModuleGroup;
import cn.obronex.imageviewer.app.modules.OnItemClickListener;
import cn.obronex.imageviewer.app.pocket.PocketActivity;
import cn.obronex.imageviewer.app.pocket.PocketFragment;
import cn.obronex.imageviewer.app.pocket.photos.addlocalp.AddLocalPhotoActivity;
import cn.obronex.imageviewer.app.pocket.video.addLocal.AddLocalVideoActivity;
import cn.obronex.imageviewer.app.pocketmedia.LocalPhotoPresenter;
import cn.obronex.imageviewer.app.pocketmedia.LocalVideoFragment;
import cn.obronex.imageviewer.app.pocketmedia.LocalVideoPresenter;
import cn.obronex.imageviewer.app.pocketmedia.PhotoListFragment;
import cn.obronex.imageviewer.app.search.SearchActivity;
import cn.obronex.imageviewer.app.section.SectionActivity;
import cn.obronex.imageviewer.app.video.overviewvideop.VideoOverviewActivity;
import cn.obronex.imageviewer.app.view.CycleViewer;
import cn.obronex.imageviewer.app.view.ImageInfo;
import cn.obronex.imageviewer.app.view.ToastUtil;
import cn.obronex.imageviewer.bean.BannerItem;
import cn.obronex.imageviewer.bean.ChannelItem;
import cn.obronex.imageviewer.data.DataCache;
import cn.obronex.imageviewer.data.PhotoItem;
import cn.obronex.imageviewer.comic.remote.Comic;
import cn.obronex.imageviewer.picture.Picture;
import cn.obronex.imageviewer.remote.Show;
import cn.obronex.imageviewer.settings.DebugListener;
import cn.obronex.imageviewer.settings.DebugManager;
import cn.obronex.imageviewer.config.DeviceUtils;
import cn.obronex.imageviewer.config.ImageLoader;

import com.facebook.drawee.view.SimpleDraweeView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Home screen. It shows a banner, a category row and a stack of content sections. If no presenter
 * was set by the time onCreate runs, it creates a HomePresenter for itself.
 */
public class HomeFragment extends PullRefreshFragment implements HomeContract.View2 {
  public static final String TAG = HomeFragment.class.getSimpleName();
  private ImageButton fabTag;
  private LinearLayout searchBackground;
  private ImageView historyButton;
  private ImageView addLocalButton;
  private RecyclerView categoryList;
  /**
   * Holds one child view per ModuleGroup from the latest showImages call; loadSections empties it
   * before adding the new ones.
   */
  private LinearLayout sectionContainer;
  private NestedScrollView scrollView;
  // 轮播条
  private CycleViewer banner;

  private CategoryAdapter categoryAdapter;
  /**
   * Assigned through onResult, which HomePresenter's constructor calls, so constructing a
   * presenter in onCreate already sets this field.
   */
  private HomeContract.Presenter presenter;
  private TextView debugText;
  /**
   * Only the dialog opened last is kept, so that a file picked under request code 11 reaches the
   * dialog currently on screen.
   */
  private DebugSettingsDialog debugDialog;
  public static HomeFragment newInstance() {
    return new HomeFragment();
  }
  /**
   * Added in onViewCreated and removed in onDestroyView. It keeps the debug label and the banner's debug
   * mode in step with DebugManager after the view exists.
   */
  private DebugListener debugListener = new DebugListener() {
    @Override public void onDebugChanged(boolean enabled) {
      debugText.setVisibility(enabled ? View.VISIBLE : View.GONE);
      banner.setDebug(enabled);
    }
  };

  /**
   * Runs at the end of initViews, so every view field it touches has already been looked up.
   */
  private void setListeners() {
    searchBackground.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        Intent intent = new Intent(v.getContext(), SearchActivity.class);
        startActivity(intent);
      }
    });
    historyButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // The history button opens PocketActivity and selects its page through a string extra
        // rather than a separate activity.
        Intent intent = new Intent(getActivity(), PocketActivity.class);
        intent.putExtra("cn.obronex.imageviewer.newui.PocketActivity.EXTRA_PAGE",
            "cn.obronex.imageviewer.newui.PocketActivity.PAGE_HISTORY");
        startActivity(intent);
      }
    });
    addLocalButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        showAddLocalDialog();
      }
    });

    scrollView.getViewTreeObserver().addOnScrollChangedListener(new ViewTreeObserver.OnScrollChangedListener() {
      @Override
      public void onScrollChanged() {
        // Integer half of the screen height is the threshold; with a 1920 px screen, scrollY 961
        // shows the back-to-top button and allows overscroll, and 960 or less hides it and turns
        // overscroll off.
        if (scrollView.getScrollY() > DeviceUtils.getScreenHeight() / 2) {
          fabTag.setVisibility(View.VISIBLE);
          scrollView.setOverScrollMode(View.OVER_SCROLL_IF_CONTENT_SCROLLS);
        } else {
          fabTag.setVisibility(View.GONE);
          scrollView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        }
      }
    });

    fabTag.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // Scrolling back to 0 also brings scrollY under the threshold, so the scroll listener
        // hides this button again.
        scrollView.smoothScrollTo(0, 0);
      }
    });
  }

  private void initViews(View contentView) {
    searchBackground = contentView.findViewById(R.id.ll_search_background);
    historyButton = contentView.findViewById(R.id.ib_history);
    addLocalButton = contentView.findViewById(R.id.ib_add_local);
    scrollView = contentView.findViewById(R.id.scrollView);
    banner = contentView.findViewById(R.id.banner);
    // Seeds the banner with the current debug flag; later changes arrive through debugListener,
    // which is only registered in onViewCreated.
    banner.setDebug(DebugManager.getInstance(getActivity()).getDebugEnabled());
    banner.setOnItemClickListener(new CycleViewer.OnItemClickListener() {
      @Override
      public void onItemClick(View v, int pos, ImageInfo data) {
        // Items that are not BannerItem are ignored. For a BannerItem the wrapped item is stored
        // in DataCache and the matching activity is started with no extras.
        if (data instanceof BannerItem) {
          PhotoItem net = ((BannerItem) data).getNetData();
          if (net instanceof Comic) {
            DataCache.getInstance().setComicItem((Comic) net);
            Intent intent = new Intent(v.getContext(), ComicActivity.class);
            v.getContext().startActivity(intent);
          } else if (net instanceof Show) {
            DataCache.getInstance().setShow((Show) net);
            Intent intent = new Intent(v.getContext(), VideoOverviewActivity.class);
            v.getContext().startActivity(intent);
          } else if (net instanceof Picture) {
            // A single picture becomes a one-element list opened at index 0, so the gallery has
            // nothing to page to.
            DataCache.getInstance().setGallery(new ListPageLoader(new ArrayList<>(Arrays.asList((Picture) net)) , 0, 0));
            Intent intent = new Intent(v.getContext(), ImageGalleryActivity.class);
            v.getContext().startActivity(intent);
          } else {
            Logger.error("未处理的类型");
          }
        }

      }
    });
    banner.attachRefreshListener(getPtrLayout());
    categoryList = contentView.findViewById(R.id.rv_category);
    // Five columns with getItemCount fixed at 5 lay the categories out as one row.
    categoryList.setLayoutManager(new GridLayoutManager(getActivity(), 5));
    // Lets the outer NestedScrollView do all scrolling, so the category grid never scrolls on its
    // own.
    categoryList.setNestedScrollingEnabled(false);
    categoryAdapter = new CategoryAdapter();
    categoryList.setAdapter(categoryAdapter);
    sectionContainer = contentView.findViewById(R.id.ll_section_container);
    fabTag = contentView.findViewById(R.id.fab_tag);
    debugText = contentView.findViewById(R.id.tv_debug);
    debugText.setVisibility(DebugManager.getInstance(getActivity()).getDebugEnabled() ? View.VISIBLE : View.GONE);
    debugText.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // Each tap on the debug label creates a new dialog and replaces the reference the result
        // handler uses.
        debugDialog = new DebugSettingsDialog(v.getContext());
        debugDialog.show();
      }
    });
    setListeners();
  }

  /**
   * Rebuilds the section list from the given groups. Null data leaves the current sections in
   * place; an empty list clears them and adds nothing.
   */
  private void loadSections(List<ModuleGroup> data) {
    if (data != null) {
      // Walks from the last child down, so removing a view never shifts the index of a child not
      // yet visited.
      for (int i = sectionContainer.getChildCount() - 1;  i >= 0; --i) {
        View v = sectionContainer.getChildAt(i);
        sectionContainer.removeView(v);
      }
      // One LayoutParams object, with a scaled top margin of 18, is shared by every section added
      // below.
      LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
      params.setMargins(0, com.zhy.autolayout.utils.AutoUtils.getPercentHeightSize(18), 0, 0);
      // The map step, including createModuleView and listener setup, runs on an io thread. Only
      // addView runs on the main thread, and observeOn keeps the order of the input list.
      Observable.fromIterable(data).map(new Function<ModuleGroup, ContentContainer>() {
        @Override
        public ContentContainer apply(ModuleGroup moduleGroup) {
          // The module title picks the grid width. "grid_vertical" and "grid_horizontal_little"
          // give 6, "grid_horizontal" gives 4, and any other title passes -1. A null title throws
          // in the switch, which RxJava routes to onError, and no later group is added.
          int spanCount = -1;
          switch (moduleGroup.getContentModule().getTitle()) {
            case "grid_vertical":
            case "grid_horizontal_little":
              spanCount = 6;
              break;
            case "grid_horizontal":
              spanCount = 4;
              break;
          }
          ContentContainer contentContainer = ModuleFactory.createModuleView(getActivity(), moduleGroup, spanCount);
          // If the listener cannot be attached, the exception is printed and the section is still
          // added, just without click handling.
          try {
            contentContainer.getContentModule().setListener(new OnItemClickListener() {
              @Override
              public void onItemClick(View view, List<ContentItem> data, int pos) {
                // Dispatches on the runtime type of the tapped item's content, in the same way as
                // the banner click handler.
                PhotoItem net = data.get(pos).getContent();
                if (net instanceof Comic) {
                  DataCache.getInstance().setComicItem((Comic) net);
                  Intent intent = new Intent(view.getContext(), ComicActivity.class);
                  view.getContext().startActivity(intent);
                } else if (net instanceof Show) {
                  DataCache.getInstance().setShow((Show) net);
                  Intent intent = new Intent(view.getContext(), VideoOverviewActivity.class);
                  view.getContext().startActivity(intent);
                } else if (net instanceof Picture) {
                  // The gallery list takes the content of every item in the section, not only the
                  // pictures, so that pos still points at the tapped item.
                  List<PhotoItem> photos = new ArrayList<>();
                  for (ContentItem item : data) {
                    photos.add(item.getContent());
                  }
                  // For a section of four items where the third is tapped, the loader gets all
                  // four contents with pos 2.
                  DataCache.getInstance().setGallery(new ListPageLoader(photos, pos, 0));
                  Intent intent = new Intent(view.getContext(), ImageGalleryActivity.class);
                  view.getContext().startActivity(intent);
                } else {
                  Logger.error("未处理的类型");
                }
              }
            });
          } catch (Exception e) {
            e.printStackTrace();
          }
          return contentContainer;
        }
      }).subscribeOn(Schedulers.io())
          .observeOn(AndroidSchedulers.mainThread())
          .subscribe(new Observer<ContentContainer>() {
            @Override
            public void onNext(ContentContainer contentContainer) {
              // Added in emission order, so sections appear top to bottom as the data lists them.
              sectionContainer.addView(contentContainer, params);
            }

            @Override
            public void onComplete() {

            }

            @Override
            public void onSubscribe(Disposable disposable) {

            }

            @Override
            public void onError(Throwable throwable) {
              // An error ends the stream, so sections already added stay and the rest are dropped
              // without telling the user.
              throwable.printStackTrace();
            }
          });


    }
  }

  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    // Results other than RESULT_OK are ignored for both request codes.
    if (resultCode == Activity.RESULT_OK) {
      // 11: file picked for the debug dialog, 1202: returned from adding local media
      if (requestCode == 11) {
        Uri uri = data.getData();
        String path = DebugSettingsDialog.getFilePath(getActivity(), uri);
        // A result for code 11 is shown only when a debug dialog has been opened in this fragment
        // instance.
        if (debugDialog != null) {
          debugDialog.showPatchPath(path);
        }
      } else if (requestCode == 1202) {
        // Both add-local screens use code 1202, so the returned intent's action is what tells a
        // photo result from a video result.
        if (data != null) {
          String action = data.getAction();
          // Both branches cast the host to HomeActivity and switch to tab 2. The pocket page and
          // the overlay are set only when the fragment shown afterwards is a PocketFragment.
          if ("cn.obronex.imageviewer.app.pocket.photos.addlocalp.detail.LocalPhotoDetailFragment.RESULT_ACTION_TO_LOCAL_PHOTO".equals(action)) {
            ((HomeActivity) getActivity()).selectTab(2);
            Fragment fragment = ((HomeActivity) getActivity()).getCurrentFragment();
            if (fragment instanceof PocketFragment) {
              ((PocketFragment) fragment).setCurrentPage(3);
                PhotoListFragment localPhotoList = PhotoListFragment.newInstance();
              // The presenter is created with the new list fragment and is not kept in this class.
              new LocalPhotoPresenter(getActivity(), localPhotoList, 0);
              ((PocketFragment) fragment).showAboveFragment(localPhotoList);
            }
          } else if ("cn.obronex.imageviewer.app.pocket.video.addLocal.AddLocalVideoActivity.RESULT_ACTION_TO_LOCAL_VIDEO".equals(action)) {
            ((HomeActivity) getActivity()).selectTab(2);
            Fragment fragment = ((HomeActivity) getActivity()).getCurrentFragment();
            if (fragment instanceof PocketFragment) {
              ((PocketFragment) fragment).setCurrentPage(3);
              LocalVideoFragment localVideoFragment = LocalVideoFragment.newInstance();
              new LocalVideoPresenter(getActivity(), localVideoFragment, 0);
              ((PocketFragment) fragment).showAboveFragment(localVideoFragment);
            }
          }
        }
      }
    }
  }

  @Override
  public void onViewCreated(View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    // Loading starts only once the view exists, because every callback the presenter makes writes
    // to views from initViews.
    presenter.openSection();
    // Registered here and removed in onDestroyView, so the listener never touches the views of a
    // destroyed view hierarchy.
    DebugManager.getInstance(getActivity()).addListener(debugListener);
  }

  @Override public void onResult(HomeContract.Presenter presenter) {
    this.presenter = presenter;
  }

  @Override public void showChannels(List<ChannelItem> data) {
    // The adapter keeps the list itself and redraws all five cells.
    categoryAdapter.setChannels(data);
  }

  /**
   * Shows a dialog with add-photo, add-video and cancel actions. Photo and video each need
   * WRITE_EXTERNAL_STORAGE before their activity is started for result.
   */
  public void showAddLocalDialog(){
    final Dialog dlg = new Dialog(getActivity(), R.style.NoTitle);
    dlg.setContentView(R.layout.dialog_add_local);
    dlg.findViewById(R.id.add_pic).setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(final View v) {
        com.tbruyelle.rxpermissions2.RxPermissions helper = new com.tbruyelle.rxpermissions2.RxPermissions(getActivity());
        // If the permission is already held, the activity starts at once with no request shown.
        if (helper.isGranted(Manifest.permission.WRITE_EXTERNAL_STORAGE)){
          startActivityForResult(new Intent(v.getContext(), AddLocalPhotoActivity.class) , 1202);
        } else {
          // A grant starts the activity, a denial shows a toast, and an error from the request
          // shows a different toast.
          helper.request(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE})
              .subscribe(new Observer<Boolean>() {
            @Override
            public void onNext(Boolean aBoolean) {
              if (aBoolean) {
                HomeFragment.this.startActivityForResult(new Intent(v.getContext(), AddLocalPhotoActivity.class) , 1202);
              } else {
                ToastUtil.show("已被拒绝读写内存，无法使用获取本地图片列表");
              }
            }

            @Override
            public void onComplete() {

            }

            @Override
            public void onSubscribe(Disposable disposable) {

            }

            @Override
            public void onError(Throwable throwable) {
              ToastUtil.show("获取权限错误");
            }
          });
        }
        // The dialog is dismissed right after the request is issued, before the user has answered
        // the permission prompt.
        dlg.dismiss();
      }
    });
    dlg.findViewById(R.id.add_video).setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(final View v) {
        com.tbruyelle.rxpermissions2.RxPermissions helper = new com.tbruyelle.rxpermissions2.RxPermissions(getActivity());
        if (helper.isGranted(Manifest.permission.WRITE_EXTERNAL_STORAGE)){
          // Same request code as the photo path; onActivityResult tells the two apart by the
          // result action.
          startActivityForResult(new Intent(v.getContext(), AddLocalVideoActivity.class) , 1202);
        } else {
          helper.request(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE})
              .subscribe(new Observer<Boolean>() {
                @Override
                public void onNext(Boolean aBoolean) {
                  if (aBoolean) {
                    HomeFragment.this.startActivityForResult(new Intent(v.getContext(), AddLocalVideoActivity.class) , 1202);
                  } else {
                    ToastUtil.show("已被拒绝读写内存，无法使用获取本地图片列表");
                  }
                }

                @Override
                public void onComplete() {

                }

                @Override
                public void onSubscribe(Disposable disposable) {

                }

                @Override
                public void onError(Throwable throwable) {
                  ToastUtil.show("获取权限错误");
                }
              });
        }
        dlg.dismiss();
      }
    });
    dlg.findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        dlg.dismiss();
      }
    });
    dlg.show();
  }

  @Override
  protected boolean canPullRefresh() {
    // Pull-to-refresh is allowed only when the scroll view is at its very top.
    return scrollView.getScrollY() == 0;
  }

  @Override
  protected void onRefreshData() {
    // A refresh reloads every block through the presenter.
    presenter.loadData();
  }

  @Override protected boolean hasData() {
    // Always reports data present, whatever has loaded so far.
    return true;
  }

  @Override public void showImages(List<ModuleGroup> data) {
    // showLoadSuccess runs as soon as the rebuild is scheduled, before the section views have been
    // created and added.
    loadSections(data);
    showLoadSuccess();
  }

  /**
   * Backs the category row with a fixed five cells, filled from the channel list as far as it
   * goes.
   */
  private class CategoryAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private List<ChannelItem> channels;

    @Override public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
      View contentView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_category_home_page, parent, false);
      return new CategoryViewHolder(contentView);
    }

    @Override public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
      if (holder instanceof CategoryViewHolder) {
        // A cell is bound only when a channel exists at its position. With three channels, cells 3
        // and 4 keep their inflated or earlier content, and channels past the fifth are never
        // shown.
        if (channels != null) {
          if (channels.size() > position) {
            ChannelItem item = channels.get(position);
            ((CategoryViewHolder) holder).bind(item);
          }
        }
      }
    }

    @Override public int getItemCount() {
      return 5;
    }

    /**
     * Replacing the list redraws every cell; passing null leaves all cells unbound on the next
     * bind.
     */
    public void setChannels(List<ChannelItem> channels) {
      this.channels = channels;
      notifyDataSetChanged();
    }

    private class CategoryViewHolder extends RecyclerView.ViewHolder {
      private SimpleDraweeView icon;
      private TextView title;

      public CategoryViewHolder(View contentView) {
        super(contentView);
        com.zhy.autolayout.utils.AutoUtils.autoSize(contentView);
        icon = contentView.findViewById(R.id.image);
        title = contentView.findViewById(R.id.text);
      }
      /**
       * Loads the icon and title, then sets a click listener that is replaced on each bind.
       */
      private void bind(final ChannelItem item) {
        ImageLoader.setImagePath(icon, item.getIconUrl());
        title.setText(item.getTitle());
        itemView.setOnClickListener(new View.OnClickListener() {
          @Override
          public void onClick(View v) {
            String sectionName = item.getSection();
            // The channel whose section is "本地" opens PocketActivity on its local page; every
            // other section name goes to SectionActivity as an extra.
            if ("本地".equals(sectionName)) {
              Intent intent = new Intent(HomeFragment.this.getActivity(), PocketActivity.class);
              intent.putExtra("cn.obronex.imageviewer.newui.PocketActivity.EXTRA_PAGE",
                  "cn.obronex.imageviewer.newui.PocketActivity.PAGE_LOCAL");
              HomeFragment.this.startActivity(intent);
            } else {
              Intent intent = new Intent(HomeFragment.this.getActivity(), SectionActivity.class);
              intent.putExtra("cn.obronex.imageviewer.newui.section.SectionActivity.EXTRA_SECTION", sectionName);
              HomeFragment.this.startActivity(intent);
            }
          }
        });
      }
    }
  }

  @Override public void showBanners(List<BannerItem> data) {
    banner.setData(data);
  }

  /**
   * True shows the banner and false hides it.
   */
  @Override public void setLoading(boolean loading) {
    if (loading) {
      banner.setVisibility(View.VISIBLE);
    } else {
      banner.setVisibility(View.GONE);
    }
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    if (presenter == null) {
      presenter = new HomePresenter(getActivity(), this);
    }
  }

  /**
   * This pairs with onViewCreated: the debug listener added there is removed here, and the
   * presenter's getSection is called.
   */
  @Override public void onDestroyView() {
    super.onDestroyView();
    DebugManager.getInstance(getActivity()).removeListener(debugListener);
    if (presenter != null) {
      presenter.getSection();
    }

  }

  @Override public void onDestroy() {
    super.onDestroy();
    // banner is set only in initViews, so the check skips cleanup when no view was created or
    // cleanup has already run.
    if (banner != null) {
      banner.setOnItemClickListener(null);
      banner.release();
      banner = null;
    }
  }

  /**
   * Called to build the content view; initViews runs here, so every view field is set before
   * onViewCreated starts loading.
   */
  @Override protected View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    final View contentView = inflater.inflate(R.layout.fragment_home_page, container, false);
    initViews(contentView);
    return contentView;
  }
}
