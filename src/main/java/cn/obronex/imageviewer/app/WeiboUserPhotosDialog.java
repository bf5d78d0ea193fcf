/*
 * Full-screen dialog that loads a Weibo user's photo list from a numeric id or an http address and
 * shows it in a two-column staggered grid. The Enter handler checks the input and runs the
 * WeiboUserSource lookup on an io thread. It wraps the ListResult in a PictureResult and passes
 * the items to the adapter on the main thread. Tapping a Picture item stores a ListPageLoader over
 * the adapter's items in DataCache, then starts ImageGalleryActivity. The dialog is built once in
 * the constructor, and show() reuses that same instance.
 */
package cn.obronex.imageviewer.app;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.text.Editable;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import io.reactivex.disposables.Disposable;
import io.reactivex.Observable;
import io.reactivex.functions.Function;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import cn.obronex.util.RegexUtil;
import cn.obronex.imageviewer.R;
import cn.obronex.imageviewer.app.categories.BaseCategoryAdapter;
import cn.obronex.imageviewer.app.categories.GridRectAdapter;
import cn.obronex.imageviewer.app.gallery.ImageGalleryActivity;
import cn.obronex.imageviewer.app.gallery.source.ListPageLoader;
import cn.obronex.imageviewer.data.DataCache;
import cn.obronex.imageviewer.data.PhotoItem;
import cn.obronex.imageviewer.data.PictureResult;
import cn.obronex.imageviewer.picture.ListResult;
import cn.obronex.imageviewer.picture.Picture;
import cn.obronex.imageviewer.picture.PictureSourceFactory;
import cn.obronex.imageviewer.picture.WeiboUserSource;

import java.util.ArrayList;
import java.util.List;

public class WeiboUserPhotosDialog {
    private Dialog dialog;
    /**
     * Read only by the scroll listener below.
     */
    private boolean loading = false;

    public WeiboUserPhotosDialog(Context context) {
        // The whole view tree and all listeners are set up here, so show() needs no further setup.
        dialog = createDialog(context);
    }

    private Dialog createDialog(final Context context) {
        final Dialog dialog = new Dialog(context, R.style.Dialog_Fullscreen);
        dialog.setContentView(R.layout.dialog_weibo_photos);

        final Button enterButton = (Button)dialog.findViewById(R.id.enter);
        final Button  exitButton = (Button)dialog.findViewById(R.id.exit);
        final EditText input = (EditText)dialog.findViewById(R.id.edit_weibo_id_or_home);
        input.setText("1234567890");


        RecyclerView recyclerView = (RecyclerView)dialog.findViewById(R.id.recyclerView);
        // Two vertical spans; the scroll listener's StaggeredGridLayoutManager branch depends on
        // this manager.
        recyclerView.setLayoutManager(new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL));

        final BaseCategoryAdapter adapter = new GridRectAdapter();
        recyclerView.setAdapter(adapter);

        exitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        enterButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Editable editable = input.getText();

                if(null == editable) {
                    return;
                }

                //验证数据是否有效
                String id_or_home = editable.toString();

                // Empty input returns silently, without the toast given for other invalid input.
                if(TextUtils.isEmpty(id_or_home)) {

                    return;
                }

                //类型，0表示无效，1表示数字，-1表示Url地址
                int type = 0;

                // A non-null result from RegexUtil.findAllMatches against the all-digits pattern
                // marks the input numeric. This test runs first, so "123" becomes type 1 and only
                // non-numeric text reaches the "http" prefix test; "abc" stays 0 and gets the
                // toast.
                if(null != RegexUtil.findAllMatches(new String[]{"^[0-9]*$"}, id_or_home)) {
                    type = 1;
                } else if(id_or_home.startsWith("http")) {
                    type = -1;
                }

                if(type == 0) {
                    Toast.makeText(context, "Enter a numeric id or an http address", Toast.LENGTH_SHORT).show();
                    return;
                }

                // The anonymous Function needs an effectively final copy of type.
                final int type2 = type;
                //开启线程下载图片信息列表
                Observable.just(id_or_home).map(new Function<String, PictureResult>() {
                    @Override
                    public PictureResult apply(String id_or_home) throws Exception {
                        ListResult result = null;

                        if(type2 == 1) {
                            // Both branches use the source registered as "weibo_user_photo", cast
                            // to WeiboUserSource: numeric ids go to loadAlbum and addresses to
                            // loadAlbumPage.
                            result = ((WeiboUserSource)PictureSourceFactory.getPictureSource("weibo_user_photo")).loadAlbum(id_or_home, null);
                        } else if(type2 == -1) {
                            result = ((WeiboUserSource)PictureSourceFactory.getPictureSource("weibo_user_photo")).loadAlbumPage(id_or_home, null);
                        } else {
                            return null;
                        }

                        // A null ListResult would throw here, and RxJava routes that exception to
                        // onError, so the user sees the failure toast.
                        final PictureResult pictureResult = new PictureResult(result.code, result.message);
                        List<Picture> list = result.getPictures();

                        if(null != list) {
                            // The pictures are copied into a new list typed as PhotoItem, which is
                            // the element type the adapter and the gallery loader work with.
                            pictureResult.setItems(new ArrayList<PhotoItem>(list));
                        }

                        // isEnd() is stored as completion, but handleResult still marks the
                        // adapter as having more.
                        pictureResult.setComplete(result.isEnd());

                        return pictureResult;
                    }
                }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer() {
                    @Override
                    public void onComplete() {
                    }

                    @Override
                    public void onSubscribe(Disposable disposable) {
                    }

                    public void handleResult(PictureResult result) {
                        // Each successful load hands its full item list to the adapter.
                        adapter.setItems(result.getItems());
                        adapter.setHasMore(true);
                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                        Toast.makeText(context, "Failed to load photos", Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onNext(Object o) {
                        // This is a raw Observer, so the value arrives as Object and is cast back
                        // to the PictureResult built in map.
                        handleResult((PictureResult) o);
                    }
                });
                }
        });

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                //判断是否滑动到底部
                RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
                // Stays -1 for any other layout manager, which the > 0 test below then excludes.
                int last_position = -1;

                if(layoutManager instanceof LinearLayoutManager) {
                    last_position = ((LinearLayoutManager) layoutManager).findLastVisibleItemPosition();
                } else if(layoutManager instanceof StaggeredGridLayoutManager) {
                    int[] last_positions = new int[((StaggeredGridLayoutManager) layoutManager).getSpanCount()];
                    // findLastVisibleItemPositions fills one entry per span, and only the entry
                    // for the last span is used.
                    last_position = ((StaggeredGridLayoutManager) layoutManager).findLastVisibleItemPositions(last_positions)[last_positions.length - 1];
                }

                // With 30 items and a last visible position of 21, the test 21 >= 30 - 10 holds.
                // Position 0 never passes.
                if (last_position > 0 && last_position >= layoutManager.getItemCount() - 10) {
                    if(loading) {
                    }
                }
            }
        });

        adapter.setOnItemClickListener(new BaseCategoryAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // position indexes adapter.getItems() directly, so it must match the adapter's
                // current list.
                PhotoItem item = adapter.getItems().get(position);

                // Items that are not Picture instances open nothing.
                if(!(item instanceof Picture)) {
                    return;
                }

                //打开大图浏览
                List<PhotoItem> items = adapter.getItems();
                // The loader gets the whole list, the clicked position and 0. The gallery is
                // passed through the DataCache singleton, not Intent extras, so it must be stored
                // before startActivity.
                ListPageLoader gallery = new ListPageLoader(items, position, 0);
                DataCache.getInstance().setGallery(gallery);

                Intent intent = new Intent(view.getContext(), ImageGalleryActivity.class);
                context.startActivity(intent);
            }
        });

        return dialog;
    }

    public void show() {
        dialog.show();
    }
}
