/*
 * Shows a full-screen confirmation popup centred over an anchor, with a message and confirm and
 * cancel buttons. The constructor inflates the layout, sets the text, wires the clicks and builds
 * the window, so show() can be called right after construction. Confirm and cancel each report to
 * the optional listener and then dismiss. A tap on the content area outside the buttons dismisses
 * without telling the listener.
 */
package cn.obronex.imageviewer.app.view;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.obronex.imageviewer.R;
import cn.obronex.imageviewer.config.DeviceUtils;

import com.zhy.autolayout.utils.AutoUtils;

public class DeleteConfirmPopup {
    private PopupWindow popup;
    private TextView contentText;
    private TextView confirmButton;
    private TextView cancelButton;
    /**
     * Optional; each button handler checks it for null before calling it.
     */
    private ConfirmListener listener;

    public interface ConfirmListener {
        public void onConfirm(View view);

        public void onCancel(View view);
    }

    public DeleteConfirmPopup(Context context, String text) {
        initView(context, text);
    }

    private void initView(Context context, String text) {
        View content = LayoutInflater.from(context).inflate(R.layout.pop_pocket_delete_confirm, null);
        confirmButton = (TextView) (content.findViewById(R.id.confirm));
        cancelButton = (TextView) (content.findViewById(R.id.cancel));
        contentText = (TextView) (content.findViewById(R.id.content));
        contentText.setText(text);
        AutoUtils.autoSize(content);
        AutoUtils.b(content);
        // Listeners are bound before the window exists, which works because they only touch popup
        // when clicked, and createPopup has assigned it by then.
        bindListeners(content);
        createPopup(content);
    }

    private void createPopup(View content) {
        // Covers the whole screen, and is not focusable because the three-argument constructor is
        // used.
        popup = new PopupWindow(content, DeviceUtils.getScreenWidth(), DeviceUtils.getScreenHeight());
    }

    private void bindListeners(View content) {
        // click outside to dismiss
        content.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popup.dismiss();
            }
        });

        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onConfirm(v);
                }
                // Dismissed after the callback, so the listener runs while the popup is still on
                // screen.
                popup.dismiss();
            }
        });

        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onCancel(v);
                }
                popup.dismiss();
            }
        });
    }

    public void show(View anchor) {
        popup.showAtLocation(anchor, Gravity.CENTER, 0, 0);
    }

    public void setListener(ConfirmListener listener) {
        this.listener = listener;
    }

    /**
     * Replaces the message after construction, whether or not the popup is showing.
     */
    public void setContent(String text) {
        contentText.setText(text);
    }

}
