/*
 * Shows a show's episodes as a vertical list with one highlighted entry and a button that reverses
 * the order. The presenter must arrive through onResult before the view is created, since
 * onViewCreated calls openSection and onDestroyView calls getSection. The adapter keeps the list
 * as received plus a display copy. Selection is tracked by episode id, so it survives reversing,
 * and a tap is forwarded to the presenter.
 */
package cn.obronex.imageviewer.app.video.overviewvideop.presenter;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.obronex.imageviewer.R;
import cn.obronex.imageviewer.remote.Episode;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class RelateVideoFragment extends Fragment implements RelateContract.EpisodeView {

    private TextView titleView;
    private ImageView sortView;
    private RecyclerView recyclerView;
    private EpisodeAdapter adapter;

    private RelateContract.EpisodePresenter presenter;

    /**
     * Arguments are empty; the presenter is supplied later through onResult.
     */
    public static RelateVideoFragment newInstance() {
        Bundle args = new Bundle();
        RelateVideoFragment fragment = new RelateVideoFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Title and sort button start hidden and appear only once showEpisodes delivers a list.
     */
    private void bindViews(View root) {

        titleView = (TextView) root.findViewById(R.id.tv_list_title);
        titleView.setVisibility(View.GONE);

        sortView = (ImageView) root.findViewById(R.id.iv_sort);
        sortView.setVisibility(View.GONE);

        recyclerView = (RecyclerView) root.findViewById(R.id.rv_list);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        adapter = new EpisodeAdapter();
        recyclerView.setAdapter(adapter);

        // Reverses only the display copy; the received order stays unchanged for lookups.
        sortView.setOnClickListener(v -> adapter.reverseEpisodes());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_video_relate_list, container, false);
        bindViews(view);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        presenter.openSection();
    }

    @Override
    public void onResult(RelateContract.EpisodePresenter presenter) {
        this.presenter = presenter;
    }



    @Override
    public void onDestroyView() {
        super.onDestroyView();
        presenter.getSection();
    }


    @Override
    public void showEpisode(String episodeId, String title) {
        // Ignored before onCreateView builds the adapter; an unknown id keeps the old highlight
        // and scrolls to the top.
        if (adapter != null) {
            adapter.select(episodeId);
            recyclerView.scrollToPosition(adapter.indexOfEpisode(episodeId));
        }
    }

    @Override
    public void showEpisodes(List<Episode> episodes, String selectedId) {
        titleView.setVisibility(View.VISIBLE);
        titleView.setText("选集");
        sortView.setVisibility(View.VISIBLE);
        // Setting a list resets the display order to the received order, so an earlier reverse is
        // dropped.
        adapter.setEpisodes(episodes);
        adapter.select(selectedId);
        recyclerView.scrollToPosition(adapter.indexOfEpisode(selectedId));
    }

    private class EpisodeAdapter extends RecyclerView.Adapter {

        /**
         * As received from the presenter; displayedEpisodes is a copy that may be reversed.
         */
        private List<Episode> episodes;
        private List<Episode> displayedEpisodes;
        /**
         * Id of the highlighted episode, compared by value so the highlight follows it through
         * reversing.
         */
        private String selectedId;

        public EpisodeHolder createHolder(ViewGroup viewGroup, int viewType) {
            View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_video_relate_fullscreen, viewGroup, false);
            return new EpisodeHolder(view);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            bindHolder((EpisodeHolder) holder, position);
        }

        public void bindHolder(EpisodeHolder holder, int position) {
            String episodeName = displayedEpisodes.get(position).getTitle();
            holder.titleView.setText(episodeName);
            // Rows are recycled, so each bind sets the colour: the accent colour for the selected
            // row, white for every other row.
            if (selectedId != null && selectedId.equals(displayedEpisodes.get(position).getEpisodeId()))
                holder.titleView.setTextColor(Color.parseColor("#2CB1B5"));
            else
                holder.titleView.setTextColor(Color.WHITE);
            // Uses the position captured at bind time; notifyDataSetChanged rebinds all rows,
            // keeping it matched to displayedEpisodes.
            holder.itemView.setOnClickListener(v -> {
                selectedId = displayedEpisodes.get(position).getEpisodeId();
                if (selectedId == null)
                    return;
                // Looks the id up in the received list to forward that episode's id and title to
                // the presenter.
                for (int i = 0; i < episodes.size(); i++) {
                    Episode ep = episodes.get(i);
                    if (selectedId.equals(ep.getEpisodeId())) {
                        presenter.selectEpisode(ep.getEpisodeId(), ep.getTitle());
                        break;
                    }
                }
                notifyDataSetChanged();
            });
        }


        /**
         * Accepts only an id present in the current list; a null id, no list or an unknown id
         * leave the selection as it was.
         */
        public void select(String episodeId) {
            if (episodeId == null || episodes == null)
                return;
            for (int i = 0; i < episodes.size(); i++) {
                Episode ep = episodes.get(i);
                if (episodeId.equals(ep.getEpisodeId())) {
                    selectedId = episodeId;
                    notifyDataSetChanged();
                }
            }
        }

        public void setEpisodes(List<Episode> episodes) {
            if (episodes == null)
                return;
            this.episodes = episodes;
            displayedEpisodes = new ArrayList<>(episodes);
            notifyDataSetChanged();
        }

        @Override
        public int getItemCount() {
            // The display copy always has this same size.
            return episodes == null ? 0 : episodes.size();
        }

        /**
         * Gives the display position of an episode, e.g. with e1,e2,e3 reversed to e3,e2,e1 the id
         * of e1 gives 2. A null or unknown id gives 0, the top.
         */
        public int indexOfEpisode(String episodeId) {
            if (episodeId == null || displayedEpisodes == null || displayedEpisodes.isEmpty())
                return 0;
            for (int i = 0; i < displayedEpisodes.size(); i++) {
                Episode ep = displayedEpisodes.get(i);
                if (episodeId.equals(ep.getEpisodeId())) {
                    return i;
                }
            }
            return 0;
        }

        public class EpisodeHolder extends RecyclerView.ViewHolder {

            private TextView titleView;

            public EpisodeHolder(View itemView) {
                super(itemView);
                com.zhy.autolayout.utils.AutoUtils.autoSize(itemView);

                titleView = (TextView) itemView.findViewById(R.id.tv_title);
            }
        }

        @Override
        public EpisodeHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return createHolder(parent, viewType);
        }

        public void reverseEpisodes() {
            if (displayedEpisodes != null) {
                Collections.reverse(displayedEpisodes);
                notifyDataSetChanged();
            }
        }
    }
}
