/*
 * Shows albums as a scrolling list and opens one album's detail page on tap. The presenter is
 * handed in through onResult. After that, onResume asks it to load and onPause calls its
 * getSection. The presenter answers through showAlbums, which copies the map's entries into the
 * adapter. Tapping a row builds a detail fragment and wires a LocalPhotoPresenter to it for that
 * row's key. It then passes both to the hosting AddLocalPhotoActivity, which the fragment captures
 * on attach.
 */
package cn.obronex.imageviewer.app.pocket.photos.addlocalp.album;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.obronex.imageviewer.R;
import cn.obronex.imageviewer.app.pocket.photos.addlocalp.AddLocalPhotoActivity;
import cn.obronex.imageviewer.app.pocket.photos.addlocalp.detail.LocalPhotoDetailFragment;
import cn.obronex.imageviewer.app.pocket.photos.addlocalp.detail.LocalPhotoPresenter;
import cn.obronex.imageviewer.base.BaseFragment;
import cn.obronex.imageviewer.bean.LocalPhoto;
import cn.obronex.imageviewer.config.DeviceUtils;
import cn.obronex.imageviewer.config.ImageLoader;
import cn.obronex.storage.Logger;

import com.facebook.drawee.view.SimpleDraweeView;
import com.zhy.autolayout.utils.AutoUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class AlbumListFragment extends BaseFragment implements AlbumListContract.AlbumListView {

  /**
   * Set only through onResult, and it must be non-null before onResume and onPause, which call
   * into it without a check.
   */
  private AlbumListContract.AlbumListPresenter presenter;
  private RecyclerView recyclerView;
  /**
   * Host activity captured on attach; the cast means this fragment can only be attached to an
   * AddLocalPhotoActivity, otherwise a ClassCastException is thrown.
   */
  private AddLocalPhotoActivity callback;
  private AlbumAdapter adapter;

  public static AlbumListFragment newInstance() {
    Bundle args = new Bundle();
    AlbumListFragment fragment = new AlbumListFragment();
    fragment.setArguments(args);
    return fragment;
  }

  private void setCallback(Context context) {
    callback = (AddLocalPhotoActivity) context;
  }

  private void initViews(View view) {
    recyclerView = (RecyclerView) view.findViewById(R.id.rv_list);
    recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));

    adapter = new AlbumAdapter();
    recyclerView.setAdapter(adapter);
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    View view = inflater.inflate(R.layout.fragment_local_phtot_list, container, false);
    initViews(view);
    return view;
  }

  /**
   * Both attach overloads store the host, so it is captured whichever overload the platform
   * invokes.
   */
  @Override
  public void onAttach(Activity activity) {
    super.onAttach(activity);
    setCallback(activity);
  }

  @Override
  @TargetApi(Build.VERSION_CODES.M)
  public void onAttach(Context context) {
    super.onAttach(context);
    setCallback(context);
  }

  @Override
  public void onResult(AlbumListContract.AlbumListPresenter presenter) {
    this.presenter = presenter;
  }

  /**
   * Logs how many albums arrived, then replaces every row in the adapter with the new entries.
   */
  @Override
  public void showAlbums(Map<String, List<LocalPhoto>> albums) {

    Logger.debug("size " + albums.size());
    adapter.setAlbums(albums);
  }


  /**
   * Every resume starts a fresh load, so coming back to this page re-reads the albums.
   */
  @Override
  public void onResume() {
    super.onResume();
    presenter.openSection();

  }

  /**
   * With AlbumListPresenterImpl this clears the subscription made by the load started in onResume,
   * so no result is delivered while paused.
   */
  @Override
  public void onPause() {
    super.onPause();
    presenter.getSection();

  }

  /**
   * Keeps a list snapshot of the map's entries so rows can be addressed by position; row order is
   * the map's iteration order at the time setAlbums ran.
   */
  private class AlbumAdapter extends RecyclerView.Adapter<AlbumAdapter.AlbumViewHolder> {

    private ArrayList<Map.Entry<String, List<LocalPhoto>>> albums;
    /**
     * Cover thumbnails are requested at one eighth of the screen width on each side, e.g. a 1080
     * px wide screen gives 135 by 135.
     */
    private int thumbSize = DeviceUtils.getScreenWidth() / 8;

    @Override
    public int getItemCount() {
      // Zero rows until setAlbums has received a non-null map.
      return albums == null ? 0 : albums.size();
    }

    @Override
    public AlbumViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
      View v = LayoutInflater.from(parent.getContext())
          .inflate(R.layout.item_local_photo_list, parent, false);
      return new AlbumViewHolder(v);
    }

    @Override
    public void onBindViewHolder(AlbumViewHolder holder, final int position) {
      holder.title.setText(albums.get(position).getKey());
      List<LocalPhoto> photos = albums.get(position).getValue();

      // Shows the photo count followed by a counter character, e.g. 12 photos renders as "12张".
      holder.count.setText(String.format("%s张", photos.size()));

      // The album's first photo serves as its cover, resized to thumbSize in both directions.
      ImageLoader
          .loadSourceResized(holder.cover, photos.get(0).getImage(), thumbSize, thumbSize);

      holder.itemView.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {

          // The presenter is built from the context, the new fragment and this row's key, and no
          // reference to it is kept here; the same key goes to the host together with the
          // fragment.
          LocalPhotoDetailFragment fragment = LocalPhotoDetailFragment.newInstance();
          new LocalPhotoPresenter(v.getContext(),
              fragment, albums.get(position).getKey());

          callback.showFragment(fragment, albums.get(position).getKey());
        }
      });

    }

    /**
     * A null map is ignored, so the current rows stay; otherwise the entry set is copied into a
     * new list and all rows are redrawn.
     */
    public void setAlbums(Map<String, List<LocalPhoto>> albums) {
      if (albums != null) {
        this.albums = new ArrayList<>(albums.entrySet());
        notifyDataSetChanged();
      }
    }

    public class AlbumViewHolder extends RecyclerView.ViewHolder {

      private SimpleDraweeView cover;
      private TextView title;
      private TextView count;
      private ImageView arrow;

      /**
       * autoSize rescales the inflated row before its child views are looked up.
       */
      public AlbumViewHolder(View itemView) {
        super(itemView);
        AutoUtils.autoSize(itemView);
        cover = (SimpleDraweeView) itemView.findViewById(R.id.iv_type);
        title = (TextView) itemView.findViewById(R.id.title);
        count = (TextView) itemView.findViewById(R.id.subtitle);
        arrow = (ImageView) itemView.findViewById(R.id.iv_arrow);
      }
    }
  }
}
