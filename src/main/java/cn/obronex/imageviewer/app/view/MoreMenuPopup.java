/*
 * Shows a full-screen, focusable menu at the top of the anchor's window with a download row and a
 * brightness row. Each row dismisses the popup first and then tells the listener; a tap on the
 * background only dismisses. The download row starts hidden, and every show() call decides again
 * whether it and its dot indicator are visible, so callers pass both flags each time.
 */
package cn.obronex.imageviewer.app.view;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import cn.obronex.imageviewer.R;
import cn.obronex.imageviewer.config.DeviceUtils;

import com.zhy.autolayout.utils.AutoUtils;

public class MoreMenuPopup {
    private PopupWindow popup;
    private LinearLayout downloadList;
    private MoreMenuListener listener;
    /**
     * Looked up inside downloadList, so it disappears with that row when the row is hidden.
     */
    private ImageView dotView;

    public interface MoreMenuListener {
        public void onDownload(View view);

        public void onBrightness(View view);
    }

    public MoreMenuPopup(Context context) {
        initView(context);
    }

    private void initView(Context context) {
        ViewGroup menuContent = (ViewGroup) LayoutInflater.from(context).inflate(R.layout.pop_gallery_more, null);
        AutoUtils.autoSize(menuContent);
        downloadList = (LinearLayout) menuContent.findViewById(R.id.ll_download_list);
        downloadList.setVisibility(View.GONE);
        LinearLayout brightnessAction = (LinearLayout) menuContent.findViewById(R.id.ll_brightness);
        dotView = (ImageView) downloadList.findViewById(R.id.dot1);
        int width = DeviceUtils.getScreenWidth();
        int height = DeviceUtils.getScreenHeight();
        // Full screen and focusable, so it takes input from the activity while open; the
        // background drawable below lets the back key close it.
        popup = new PopupWindow(menuContent, width, height, true);
        popup.setTouchable(true);
        popup.setBackgroundDrawable(new BitmapDrawable());
        popup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {

            }
        });

        downloadList.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismissed before the callback, so anything the listener opens appears after this
                // menu has gone.
                popup.dismiss();
                if (listener != null) {
                    listener.onDownload(v);
                }
            }
        });

        brightnessAction.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popup.dismiss();
                if (listener != null) {
                    listener.onBrightness(v);
                }
            }
        });

        menuContent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popup.dismiss();
            }
        });
    }

    public void show(View anchor, boolean showDownload, boolean showDot) {
        if (showDownload) {
            downloadList.setVisibility(View.VISIBLE);
        } else {
            downloadList.setVisibility(View.GONE);
        }

        if (showDot) {
            dotView.setVisibility(View.VISIBLE);
        } else {
            // INVISIBLE rather than GONE keeps the dot's space, so the row does not shift when the
            // dot toggles.
            dotView.setVisibility(View.INVISIBLE);
        }

        popup.showAtLocation(anchor, Gravity.TOP, 0,0);
    }

    /**
     * Optional; both row handlers skip it when null.
     */
    public void setListener(MoreMenuListener listener) {
        this.listener = listener;
    }

    public boolean isShowing() {
        return popup.isShowing();
    }

    public void dismiss() {
        popup.dismiss();
    }
}
