/*
 * Builds a fixed-height title bar for a ContentGroup that shows the group's id as the title and
 * its icon, where tapping the icon runs the group's action.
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
import com.zhy.autolayout.utils.AutoUtils;

public class IconTitleModule2 implements TitleBarProvider {
    private View view;
    private Context context;
    private ContentGroup item;

    public IconTitleModule2(Context context, ContentGroup item) {
        this.context = context;
        this.item = item;
        initView();
    }

    private void initView() {
        view = LayoutInflater.from(context).inflate(R.layout.module_icon_title, null);
        // Inflating with a null parent applies no layout params from the layout root, so full
        // width and a height of AutoUtils.getPercentHeightSize(63) are set here.
        view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                AutoUtils.getPercentHeightSize(63)));
        ((TextView)view.findViewById(R.id.title)).setText(item.getId());
        SimpleDraweeView iconView = (SimpleDraweeView) view.findViewById(R.id.icon);
        ImageLoader.setImagePath(iconView, item.getIcon());
        // getAction is read again at tap time; refresh runs only if an action is set then,
        // otherwise the tap does nothing.
        iconView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (item.getAction() != null) {
                    item.getAction().refresh();
                }
            }
        });
    }

    @Override
    public View getTitleBar() {
        return view;
    }
}
