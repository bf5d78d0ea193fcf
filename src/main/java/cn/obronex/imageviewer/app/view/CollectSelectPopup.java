/*
 * Shows a centered, screen-sized popup with two toggle rows and reports each toggle to a listener.
 * One row is for the single image, and the other is for the whole comic or album. The type given
 * to the constructor picks the labels, and each call to show inflates a new layout and window.
 * That call also seeds both icons' selected state from its arguments. The checked state lives only
 * in the icon views, so every listener call carries the new value, and a tap on the content view
 * outside the rows dismisses the window.
 */
package cn.obronex.imageviewer.app.view;

import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.obronex.imageviewer.R;
import cn.obronex.imageviewer.config.DeviceUtils;

/**
 * collect的选择type的popup
 */

public class CollectSelectPopup {

    //1:漫画, 2:图集
    private int type;

    /**
     * Read when a row is clicked, so setListener may be called before or after show.
     */
    private CollectSelectListener listener;

    public interface CollectSelectListener{
        void onSingleChecked(boolean isChecked);
        void onAlbumChecked(boolean isChecked);
    }

    public CollectSelectPopup(int type) {
        this.type = type;
    }

    /**
     * Each call builds a new window and does not track or dismiss windows from earlier calls.
     */
    public void show(Activity activity, boolean isSingleChecked, boolean isAlbumChecked){

        View contentView = LayoutInflater.from(activity).inflate(R.layout.pop_collect_select, null);

        final ImageView singleIcon = (ImageView)contentView.findViewById(R.id.iv_single);
        FrameLayout singleLayout = (FrameLayout)contentView.findViewById(R.id.fl_single);
        final ImageView albumIcon = (ImageView)contentView.findViewById(R.id.iv_album);
        FrameLayout albumLayout = (FrameLayout)contentView.findViewById(R.id.fl_album);
        TextView singleTv = (TextView)contentView.findViewById(R.id.tv_single);
        TextView albumTv = (TextView)contentView.findViewById(R.id.tv_album);

        // Any type other than 1 or 2 leaves both labels as the layout defines them.
        switch (type){
            case 1:  //漫画
                singleTv.setText("单张图片");
                albumTv.setText("本漫画");
                break;
            case 2:  //图集
                singleTv.setText("单张图片");
                albumTv.setText("本图集");
                break;
            default:
                break;
        }

        // Only the icons hold the checked state; the popup fields do not store it.
        singleIcon.setSelected(isSingleChecked);
        albumIcon.setSelected(isAlbumChecked);

        com.zhy.autolayout.utils.AutoUtils.autoSize(contentView);

        // Screen-sized and focusable; the content view's own click handler does the dismissing.
        final PopupWindow popupWindow = new PopupWindow(contentView, DeviceUtils.getScreenWidth(), DeviceUtils.getScreenHeight(), true);
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setOutsideTouchable(true);
        // The activity's content root supplies the window token, so the activity's content view
        // must already be attached.
        popupWindow.showAtLocation((View) activity.findViewById(android.R.id.content), Gravity.CENTER, 0, 0);

        singleLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Flips the icon and reports the new state. For example, if show was called with
                // isSingleChecked true, one tap sends onSingleChecked(false) and a second tap
                // sends onSingleChecked(true).
                singleIcon.setSelected(!singleIcon.isSelected());
                if (listener != null){
                    listener.onSingleChecked(singleIcon.isSelected());
                }
            }
        });

        albumLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same toggle as the single row, but for the album icon and onAlbumChecked.
                albumIcon.setSelected(!albumIcon.isSelected());
                if (listener != null){
                    listener.onAlbumChecked(albumIcon.isSelected());
                }
            }
        });

        contentView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
            }
        });

    }

    public void setListener(CollectSelectListener listener) {
        this.listener = listener;
    }
}
