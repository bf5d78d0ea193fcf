/*
 * Presents a bottom-anchored, full-screen popup with two text options whose labels and enabled
 * states the caller sets through setOptions. Option clicks are forwarded to the listener but leave
 * the popup open; only a tap on the background around the options dismisses it. show() does
 * nothing while the popup is already up, and isShowing() lets callers check that state first.
 */
package cn.obronex.imageviewer.app.view;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.obronex.imageviewer.R;
import cn.obronex.imageviewer.config.DeviceUtils;

import com.zhy.autolayout.utils.AutoUtils;

public class DownloadPopup {
    private TextView firstOption;
    private TextView secondOption;
    private DownloadActionListener listener;
    private PopupWindow popup;


    public interface DownloadActionListener {
        public void onFirstOptionClick();

        public void onSecondOptionClick();
    }

    public DownloadPopup(Context context) {
        initView(context);
    }

    private void initView(Context context) {
        ViewGroup contentView = (ViewGroup) LayoutInflater.from(context).inflate(R.layout.pop_download, null);
        firstOption = (TextView) contentView.findViewById(R.id.text1);
        firstOption.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Option clicks do not dismiss; the caller decides when to close, since only the
                // background tap calls dismiss here.
                if (listener != null) {
                    listener.onFirstOptionClick();
                }
            }
        });

        secondOption = (TextView) contentView.findViewById(R.id.text2);
        secondOption.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onSecondOptionClick();
                }
            }
        });

        contentView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popup.dismiss();
            }
        });
        AutoUtils.autoSize(contentView);
        // Full screen in both directions, so the inflated layout's background covers everything
        // and acts as the outside area that closes the popup.
        this.popup = new PopupWindow(contentView, DeviceUtils.getScreenWidth(), DeviceUtils.getScreenHeight());
        this.popup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {

            }
        });

    }

    public void show(View anchor) {
        // Prevents showing the same window a second time while it is already visible.
        if(!this.popup.isShowing()) {
            this.popup.showAtLocation(anchor, Gravity.BOTTOM, 0, 0);
        }
    }

    public void setListener(DownloadActionListener listener) {
        this.listener = listener;
    }

    public void setOptions(String first, boolean firstEnabled, String second, boolean secondEnabled) {
        firstOption.setText(first);
        // A disabled option does not fire its click listener, so onFirstOptionClick is never
        // reached while firstEnabled is false.
        firstOption.setEnabled(firstEnabled);
        secondOption.setText(second);
        secondOption.setEnabled(secondEnabled);
    }

    public boolean isShowing() {
        return popup.isShowing();
    }
}
