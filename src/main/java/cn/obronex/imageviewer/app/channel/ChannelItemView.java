/*
 * Row view for one channel: it inflates its layout into itself and lets the channel fill the inner
 * RecyclerView. It wires the detail button to the channel's openSection and shows the channel's
 * section string as the title.
 */
package cn.obronex.imageviewer.app.channel;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.obronex.imageviewer.R;

public class ChannelItemView extends LinearLayout {
    private ChannelBase channel;

    public ChannelItemView(Context context, ChannelBase channel) {
        super(context);

        this.channel = channel;

        setupViews();
    }

    private void setupViews() {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.module_channel_d_1, this);
        TextView titleView = (TextView) view.findViewById(R.id.channel_item_title);
        ImageButton buttonDetail = (ImageButton) view.findViewById(R.id.image_button_last);
        RecyclerView recyclerView = (RecyclerView) view.findViewById(R.id.channel_item_list);

        // loadContent starts an asynchronous load that fills the list later; it needs the
        // RecyclerView found after inflation.
        channel.loadContent(recyclerView);

        buttonDetail.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                channel.openSection();
            }
        });

        // The presenter sets section to the item's title, so this shows the title, not the key
        // used for loading.
        titleView.setText(channel.getSection());
    }
}
