/*
 * Fragment that shows the channel list. It creates a ChannelPresenterImpl in onCreate, asks it to
 * load once the view exists, and appends one ChannelItemView per returned channel to a
 * LinearLayout. A search button in the top bar opens SearchActivity. When the view is destroyed it
 * calls the presenter's getSection(), which in ChannelPresenterImpl clears pending subscriptions.
 */
package cn.obronex.imageviewer.app.channel;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.obronex.imageviewer.R;
import cn.obronex.imageviewer.app.search.SearchActivity;
import cn.obronex.imageviewer.base.BaseFragment;
import cn.obronex.imageviewer.config.ResourceUtil;

import java.util.List;

public class ChannelFragment extends BaseFragment implements ChannelContract.ChannelListView {
    private ChannelContract.ChannelPresenter presenter;
    private LinearLayout channelContainer;
    private TextView titleView;
    private ImageButton searchButton;

    public static ChannelFragment newInstance() {
        return new ChannelFragment();
    }

    private void setupSearchButton() {
        searchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(view.getContext(), SearchActivity.class);
                startActivity(intent);
            }
        });
    }

    private void bindViews(View view) {
        View topbar = view.findViewById(R.id.top_bar_a1);
        titleView = (TextView) topbar.findViewById(R.id.title);
        titleView.setVisibility(View.VISIBLE);
        titleView.setText(ResourceUtil.getString(getContext(), R.string.title_channels));
        searchButton = (ImageButton) topbar.findViewById(R.id.image_button_last);
        searchButton.setVisibility(View.VISIBLE);
        searchButton.setImageResource(R.drawable.navi_search_def);
        // Filled only by showChannels; it starts empty on each new inflation.
        channelContainer = (LinearLayout) view.findViewById(R.id.channels_container);

        setupSearchButton();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View viewRoot = inflater.inflate(R.layout.fragment_channels, container, false);
        bindViews(viewRoot);

        return viewRoot;
    }

    @Override
    public void showLoading() {

    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // presenter is set by now because onCreate runs before onViewCreated. openSection runs on
        // every view creation, filling the freshly inflated container.
        presenter.openSection();
    }

    @Override
    public void onResult(ChannelContract.ChannelPresenter presenter) {
        // Called from ChannelPresenterImpl's constructor, so the field is assigned before that
        // constructor returns in onCreate.
        this.presenter = presenter;
    }

    @Override
    public void showError(Throwable error) {

    }

    @Override
    public void showChannels(List<ChannelBase> data) {
        // Each ChannelItemView starts its own category load when constructed, so n channels start
        // n requests.
        for (int i = 0; i < data.size(); i++) {
            ChannelItemView itemView = new ChannelItemView(getContext(), data.get(i));
            channelContainer.addView(itemView);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if(null == presenter) {
            // getActivity() becomes the Context that the channel objects later use to start
            // activities.
            presenter = new ChannelPresenterImpl(getActivity(), this);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clears the presenter's subscriptions so a load still in flight does not call
        // showChannels after this view is gone.
        presenter.getSection();
    }
}
