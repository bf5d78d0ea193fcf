/*
 * Shows short messages in one shared toast built from a custom layout and placed near the bottom
 * of the screen. The toast is created lazily on the first non-empty message, using the context
 * held by AppHolder, and is then reused. As a result, each new message replaces the text of the
 * current one instead of queuing another toast. Null and empty strings are ignored.
 */
package cn.obronex.imageviewer.app.view;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import cn.obronex.imageviewer.R;
import cn.obronex.imageviewer.config.AppHolder;

public class ToastUtil {

    /**
     * Created on first use and kept for the rest of the process.
     */
    private static Toast toast;

    private static Toast createToast(){
        Context context = AppHolder.context;
        // The layout must contain a TextView with id toast_tv, because showWithDuration looks it
        // up on every call.
        View view = LayoutInflater.from(context).inflate(R.layout.toast_custom_layout, null);
        Toast result = new Toast(context);
        // Anchored bottom-center; the vertical offset comes from
        // AutoUtils.getPercentHeightSize(215), not a fixed pixel value.
        result.setGravity(Gravity.BOTTOM | Gravity.CENTER, 0, com.zhy.autolayout.utils.AutoUtils.getPercentHeightSize(215));
        result.setView(view);
        return result;
    }

    public static void show(String content){
        showWithDuration(content, Toast.LENGTH_SHORT);
    }

    private static void showWithDuration(String content, int duration) {
        // TextUtils.isEmpty treats both null and "" as empty, so neither creates nor shows the
        // toast.
        if (TextUtils.isEmpty(content)) return;
        if (toast == null) {
            toast = createToast();
            TextView warning = (TextView) toast.getView().findViewById(R.id.toast_tv);
            warning.setText(content);
            toast.setDuration(duration);
        } else {
            TextView warning = (TextView) toast.getView().findViewById(R.id.toast_tv);
            warning.setText(content);
            toast.setDuration(duration);
        }
        toast.show();
    }


}
