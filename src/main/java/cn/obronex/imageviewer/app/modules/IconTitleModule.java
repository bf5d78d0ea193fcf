/*
 * Builds a title bar for a ContentGroup that shows the group's id as text next to its icon, and
 * runs the group's action when the icon is tapped. The view is created once in the constructor and
 * returned by getTitleBar.
 */
package cn.obronex.imageviewer.app.modules;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.obronex.imageviewer.R;
import cn.obronex.imageviewer.config.ImageLoader;

import com.facebook.drawee.view.SimpleDraweeView;

public class IconTitleModule implements TitleBarProvider {

    private View root;

    private Context context;

    private ContentGroup data;

    public IconTitleModule(Context context, ContentGroup data) {
        this.context = context;
        this.data = data;
        setup();
    }

    private void setup() {
        root = LayoutInflater.from(context).inflate(R.layout.module_icon_title, null);
        // Full width, with a height of 90 design units scaled by AutoUtils to the screen.
        root.setLayoutParams(new ViewGroup.LayoutParams(-1, com.zhy.autolayout.utils.AutoUtils.getPercentHeightSize(90)));
        ((TextView) root.findViewById(R.id.title)).setText(data.getId());
        SimpleDraweeView icon = (SimpleDraweeView) root.findViewById(R.id.icon);
        ImageLoader.setImagePath(icon, data.getIcon());
        icon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The action is fetched at tap time, and a null action makes the tap do nothing.
                if (data.getAction() != null) {
                    data.getAction().refresh();
                }
            }
        });
    }

    @Override
    public View getTitleBar() {
        return root;
    }
}
