/*
 * Shows device videos in a two-column grid and lets the user mark each one with a video type
 * through a single-choice dialog. The presenter pushes the loaded list through showVideos. The
 * adapter keeps the selected positions and a position-to-type-name map. Each dialog choice changes
 * those collections in place and passes the same references to the presenter, which reads them
 * when saving. Loading starts in onViewCreated, and pending loads are dropped in onDestroyView.
 */
package cn.obronex.imageviewer.app.pocket.video.addLocal;

import android.content.DialogInterface;
import android.graphics.drawable.Animatable;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import cn.obronex.imageviewer.R;
import cn.obronex.imageviewer.base.BaseFragment;
import cn.obronex.imageviewer.bean.LocalVideo;
import cn.obronex.imageviewer.config.DeviceUtils;
import cn.obronex.imageviewer.config.ImageLoader;
import cn.obronex.storage.Logger;

import com.facebook.drawee.controller.BaseControllerListener;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.image.ImageInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class LocalVideoFragment extends BaseFragment implements LocalVideoContract.View2 {
    private LocalVideoContract.Presenter presenter;
    private RecyclerView recyclerView;
    private VideoAdapter adapter;

    /**
     * Returns the index of typeName in names, or defaultIndex when either is null or nothing
     * matches; an unselected item has no title, so its null lookup falls back to the default.
     */
    private int findIndex(String[] names, String typeName, int defaultIndex) {
        if (names == null || typeName == null) {
            return defaultIndex;
        }
        for (int i = 0; i < names.length; ++i) {
            if (typeName.equals(names[i]))return i;
        }
        return defaultIndex;
    }

    /**
     * Opens the type dialog for one item, preselecting its saved type if it has one and otherwise
     * defaultSelected. The chosen name is stored as the item's title, and the presenter maps that
     * name back to a numeric code, so these names must match the presenter's TYPE_NAMES exactly.
     */
    private void showVideoTypeDialog(final int position,
                                     final Map<Integer, String> selectedTitles,
                                     final List<Integer> selectedPositions,
                                     int defaultSelected) {
        // One-element array so the anonymous listeners can update the current choice; it is
        // overwritten below with the preselected name.
        final String[] selected = new String[]{"普通"};
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        builder.setTitle("选择视频类型");
        final String[] names = new String[]{"普通", "3D左右", "3D上下", "3D左右半宽", "3D上下半宽", "普通全景", "全景3D左右", "全景3D上下"};
        final int[] codes = new int[]{1000, 1001, 1002, 1007, 1006, 1003, 1004, 1005};
        // Example: an item previously saved with names[2] reopens with index 2 checked, whatever
        // its aspect ratio suggests.
        defaultSelected = findIndex(names, selectedTitles.get(position), defaultSelected);
        selected[0] = names[defaultSelected];
        builder.setSingleChoiceItems(names, defaultSelected, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                selected[0] = names[which];
            }
        });
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .setNeutralButton("取消选中", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The Integer cast makes List.remove drop the element equal to position
                        // rather than the element at that index; e.g. with [7, 2] and position 2
                        // it leaves [7].
                        selectedPositions.remove((Integer)position);
                        selectedTitles.remove(position);
                        // Passes the adapter's own list and map again, so presenter and adapter
                        // keep sharing the same collections.
                        presenter.setSelectedPositions(selectedPositions);
                        presenter.setSelectedTitles(selectedTitles);
                        dialog.dismiss();
                        adapter.notifyItemChanged(position);
                    }
                }).setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                selectedTitles.put(position, selected[0]);
                // Keeps each position once in the list even when the same item's type is changed
                // several times.
                if (!selectedPositions.contains(position)) {
                    selectedPositions.add(position);
                }
                presenter.setSelectedPositions(selectedPositions);
                presenter.setSelectedTitles(selectedTitles);
                dialog.dismiss();
                adapter.notifyItemChanged(position);
            }
        });
        builder.show();
    }

    public static LocalVideoFragment newInstance() {
        Bundle args = new Bundle();

        LocalVideoFragment fragment = new LocalVideoFragment();
        fragment.setArguments(args);
        return fragment;
    }

    private void initViews(View root) {
        recyclerView = (RecyclerView) root.findViewById(R.id.rv_add_local_video);
        recyclerView.setLayoutManager(new GridLayoutManager(root.getContext(), 2));
        adapter = new VideoAdapter();
        recyclerView.setAdapter(adapter);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_add_local_video, container, false);
        initViews(root);
        return root;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Relies on presenter having been set by onResult; the list appears once the presenter's
        // query completes and calls showVideos.
        presenter.openSection();
    }

    @Override
    public void onResult(LocalVideoContract.Presenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void showVideos(List<LocalVideo> videos) {
        adapter.setVideos(videos);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clears the presenter's subscriptions, so a query still running when the view is torn
        // down no longer delivers to it.
        presenter.getSection();
    }

    /**
     * Grid adapter that owns the selection state. selectedPositions and selectedTitles are keyed
     * by adapter position, the same index the presenter uses into its own video list.
     */
    private class VideoAdapter extends RecyclerView.Adapter {
        private List<LocalVideo> videos;
        /**
         * Square thumbnails of half the screen width, e.g. a 1080 px wide screen gives 540 by 540.
         */
        private int thumbSize = DeviceUtils.getScreenWidth()/2;
        private List<Integer> selectedPositions = new ArrayList<>();
        private boolean clickLocked;
        private Map<Integer, String> selectedTitles = new HashMap<>();
        /**
         * A position is added when its final image is set and removed when loading fails; the
         * checkbox handler consults it.
         */
        private List<Integer> loadedPositions = new ArrayList<>();

        public class ItemHolder extends RecyclerView.ViewHolder {
            private SimpleDraweeView thumb;
            private ImageView checkBox;
            private FrameLayout mask;
            private TextView typeLabel;

            public ItemHolder(View itemView) {
                super(itemView);
                com.zhy.autolayout.utils.AutoUtils.autoSize(itemView);
                thumb = (SimpleDraweeView) itemView.findViewById(R.id.image);
                checkBox = (ImageView) itemView.findViewById(R.id.checkBox);
                mask = (FrameLayout) itemView.findViewById(R.id.mask);
                typeLabel = (TextView) itemView.findViewById(R.id.type);
            }
        }

        @Override
        public int getItemCount() {
            // Zero until showVideos supplies a list, so the grid is empty before loading finishes.
            return videos == null ? 0 : videos.size();
        }

        @Override
        public ItemHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View itemView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_add_local_video, parent, false);
            return new ItemHolder(itemView);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            bindItem((ItemHolder) holder, position);
        }

        /**
         * Loads the thumbnail, then sets the checkbox, mask and type label from the stored
         * selection. The listeners capture position as it was at bind time.
         */
        public void bindItem(final ItemHolder holder, final int position) {
            final LocalVideo video = videos.get(position);
            ImageLoader.loadSourceWithListener(holder.thumb, video.getImage(), thumbSize, thumbSize,
                    new BaseControllerListener<ImageInfo>() {
                        @Override
                        public void onFinalImageSet(String id, ImageInfo imageInfo, Animatable animatable) {
                            super.onFinalImageSet(id, imageInfo, animatable);
                            // A rebind of the same item can report success again, so the check
                            // keeps positions unique.
                            if (!loadedPositions.contains(position))
                                loadedPositions.add(position);
                        }

                        @Override
                        public void onFailure(String id, Throwable throwable) {
                            super.onFailure(id, throwable);
                            loadedPositions.remove((Integer) position);
                        }
                    });
            boolean selected = selectedPositions.contains(position);
            holder.checkBox.setSelected(selected);
            if (selected) {
                holder.mask.setVisibility(View.VISIBLE);
                holder.typeLabel.setVisibility(View.VISIBLE);
                holder.typeLabel.setText(selectedTitles.get(position));
            } else {
                holder.mask.setVisibility(View.GONE);
                holder.typeLabel.setVisibility(View.GONE);
            }
            holder.checkBox.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(clickLocked) return;
                    clickLocked = true;
                    // the type dialog is only offered once the thumbnail has loaded
                    if (loadedPositions.contains(position)) {
                        // A width exactly twice the height, e.g. 3840 by 1920, preselects index 5
                        // in the dialog; any other ratio, e.g. 1920 by 1080, preselects index 0.
                        boolean isTwoToOne = video.getVideo().getWidth() == 2*video.getVideo().getHeight();
                        int selected = isTwoToOne ? 5 : 0;
                        showVideoTypeDialog(position, selectedTitles, selectedPositions, selected);
                    }
                    clickLocked = false;
                }
            });
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                }
            });
        }

        public void setVideos(List<LocalVideo> videos) {
            // Replaces the whole list reference and rebinds every item; selection state is kept,
            // still keyed by position.
            Logger.debug(videos.toString());
            this.videos = videos;
            notifyDataSetChanged();
        }
    }
}
