// Stand-in for AutoLayout's AutoUtils: turns design pixels into screen pixels by the ratios of the design size
// (AutoLayoutConifg). autoSize scales a view's own layout size, auto and b(View) also its margins and padding.
package com.zhy.autolayout.utils;

import android.view.View;
import android.view.ViewGroup;

import com.zhy.autolayout.config.AutoLayoutConifg;

public class AutoUtils {
    public static float getPercentWidth1px() {
        return AutoLayoutConifg.getInstance().widthRatio();
    }

    public static float getPercentHeight1px() {
        return AutoLayoutConifg.getInstance().heightRatio();
    }

    public static int getPercentWidthSize(int designPixels) {
        return (int) (designPixels * getPercentWidth1px());
    }

    public static int getPercentHeightSize(int designPixels) {
        return (int) (designPixels * getPercentHeight1px());
    }

    /** A fixed width or height of the view's layout params is in design pixels. */
    public static void autoSize(View view) {
        ViewGroup.LayoutParams lp = view.getLayoutParams();
        if (lp != null) {
            if (lp.width > 0) {
                lp.width = getPercentWidthSize(lp.width);
            }
            if (lp.height > 0) {
                lp.height = getPercentHeightSize(lp.height);
            }
        }
    }

    /** The size, margins and padding are in design pixels. */
    public static void auto(View view) {
        autoSize(view);
        if (view.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
            ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
            lp.setMargins(getPercentWidthSize(lp.leftMargin), getPercentHeightSize(lp.topMargin), getPercentWidthSize(lp.rightMargin), getPercentHeightSize(lp.bottomMargin));
        }
        view.setPadding(getPercentWidthSize(view.getPaddingLeft()), getPercentHeightSize(view.getPaddingTop()), getPercentWidthSize(view.getPaddingRight()), getPercentHeightSize(view.getPaddingBottom()));
    }

    public static void b(View view) {
        auto(view);
    }
}
