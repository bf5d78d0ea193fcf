/*
 * Shows a full-screen hint image chosen by a type code, closed by a tap anywhere on it. show() is
 * static and keeps no state: each call inflates a fresh layout, builds a focusable window and
 * shows it at the bottom of the anchor's window. A null context returns without showing anything.
 */
package cn.obronex.imageviewer.app.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import cn.obronex.imageviewer.R;
import cn.obronex.imageviewer.config.DeviceUtils;
import cn.obronex.imageviewer.config.ImageLoader;

import com.facebook.drawee.view.SimpleDraweeView;

public class HintPopup {
    public static void show(final Context context, View anchor, int type) {
        if (context == null) return;
        ViewGroup view = (ViewGroup) LayoutInflater.from(context).inflate(R.layout.pop_hint, null);
        SimpleDraweeView hintImageView = (SimpleDraweeView) view.findViewById(R.id.iv_hint);
        int resId = -1;
        // Types 1 and 2 also make the root background fully transparent; type 0 keeps the layout's
        // own background; other values leave resId at -1.
        switch (type) {
            case 0:
                resId = R.drawable.mask_gyro;
                break;
            case 1:
                resId = R.drawable.mask_first_use_view;
                view.setBackgroundColor(Color.parseColor("#00000000"));
                break;
            case 2:
                resId = R.drawable.mask_first_use_3dtupian_crop;
                view.setBackgroundColor(Color.parseColor("#00000000"));
                break;
        }
        ImageLoader.loadResized(hintImageView, resId,
                DeviceUtils.getScreenWidth(), DeviceUtils.getScreenHeight());

        int width = DeviceUtils.getScreenWidth();
        // Leaves out the status bar height so the window fits below it.
        int height = DeviceUtils.getScreenHeight() - DeviceUtils.getStatusBarHeight(context);
        // The fourth argument makes it focusable, so it takes input focus from the activity until
        // dismissed.
        final PopupWindow popup = new PopupWindow(view, width, height, true);
        popup.setTouchable(true);
        // A non-null background is what lets the back key and outside touches dismiss a popup on
        // older Android releases.
        popup.setBackgroundDrawable(new BitmapDrawable());
        popup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {

            }
        });

        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popup.dismiss();
            }
        });

        popup.showAtLocation(anchor, Gravity.BOTTOM, 0, 0);
    }
}
