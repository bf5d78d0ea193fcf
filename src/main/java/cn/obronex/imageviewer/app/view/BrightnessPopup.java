/*
 * Shows a screen-sized popup holding a BrightnessController slider and passes its progress on to
 * one BrightnessListener. The constructor inflates the layout, wires the controller's touch and
 * progress callbacks, and builds the PopupWindow, so setMax, setCurrent and setBrightnessListener
 * can be called at any time before or after show. While a finger is on the slider the mask view is
 * hidden, and it comes back when the touch ends. A tap on the content view outside the slider
 * dismisses the window.
 */
package cn.obronex.imageviewer.app.view;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.PopupWindow;

import cn.obronex.imageviewer.R;
import cn.obronex.imageviewer.config.DeviceUtils;

/**
 * 亮度调节Popup
 */

public class BrightnessPopup {

    /**
     * Root of the inflated layout; it fills the whole window, and its click handler dismisses the
     * popup.
     */
    private ViewGroup contentView;
    private PopupWindow popupWindow;
    private FrameLayout maskView;
    private BrightnessController brightnessController;

    /**
     * Optional: every callback checks for null, so progress events before setBrightnessListener
     * are dropped.
     */
    private BrightnessListener listener;

    /**
     * onBrightnessChanged fires for each progress change during a drag; onBrightnessConfirmed
     * fires when the controller reports the release.
     */
    public interface BrightnessListener{
        void onBrightnessChanged(int progress);
        void onBrightnessConfirmed(int progress);
    }

    public BrightnessPopup(Context context){
        initView(context);
    }

    private void initView(Context context) {

        contentView = (ViewGroup) LayoutInflater.from(context).inflate(R.layout.pop_brightness_change, null);
        maskView = (FrameLayout)contentView.findViewById(R.id.mask);

        com.zhy.autolayout.utils.AutoUtils.autoSize(contentView);

        brightnessController = (BrightnessController)contentView.findViewById(R.id.brightness_controller);
        brightnessController.setOnProgressChangeListener(new BrightnessController.OnProgressChangeListener() {
            @Override
            public void onTouchStart() {
                // Hides the mask only for the length of a drag; onTouchEnd makes it visible again.
                maskView.setVisibility(View.GONE);
            }

            @Override
            public void onProgressChanged(int progress) {
                if (listener != null){
                    listener.onBrightnessChanged(progress);
                }
            }

            @Override
            public void onTouchEnd() {
                maskView.setVisibility(View.VISIBLE);
            }

            @Override
            public void onProgressReleased(int progress) {
                if (listener != null){
                    listener.onBrightnessConfirmed(progress);
                }
            }
        });

        int windowWidth = DeviceUtils.getScreenWidth();
        int windowHeight = DeviceUtils.getScreenHeight();
        // Width and height are the full screen size, and focusable is true so the popup takes
        // input focus while shown.
        popupWindow = new PopupWindow(contentView, windowWidth, windowHeight, true);
        popupWindow.setTouchable(true);
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
            }
        });

        //点击空白
        contentView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The slider sits inside contentView, so taps that the slider consumes do not
                // reach this handler.
                popupWindow.dismiss();
            }
        });
    }

    public void setMax(int max){
        // Passed straight to the controller; this class keeps no copy of the range or the current
        // value.
        brightnessController.setMax(max);
    }

    public void show(View parent){
        // Gravity.BOTTOM with zero offsets; parent only anchors the window to its window token.
        popupWindow.showAtLocation(parent, Gravity.BOTTOM, 0, 0);
    }

    public void setBrightnessListener(BrightnessListener listener){
        this.listener = listener;
    }

    public void setCurrent(int current) {
        brightnessController.setCurrent(current);
    }

}
