// Stand-in for AutoLayout's AutoUtils: turns design pixels into screen pixels by the ratios of the design size
// (AutoLayoutConifg). a()/b() are the width/height ratios, a(int)/d(int) scale a
// width/height, e(View) scales a view's own layout size, a(View)/b(View) also its margins and padding.
package com.zhy.autolayout.utils;

import android.view.View;
import android.view.ViewGroup;

import com.zhy.autolayout.config.AutoLayoutConifg;

public class AutoUtils {
    /** getPercentWidth1px */
    public static float a() {
        return AutoLayoutConifg.c().widthRatio();
    }

    /** getPercentHeight1px */
    public static float b() {
        return AutoLayoutConifg.c().heightRatio();
    }

    /** getPercentWidthSize */
    public static int a(int designPixels) {
        return (int) (designPixels * a());
    }

    /** getPercentHeightSize */
    public static int d(int designPixels) {
        return (int) (designPixels * b());
    }

    /** autoSize: a fixed width or height of the view's layout params is in design pixels. */
    public static void e(View view) {
        ViewGroup.LayoutParams lp = view.getLayoutParams();
        if (lp != null) {
            if (lp.width > 0) {
                lp.width = a(lp.width);
            }
            if (lp.height > 0) {
                lp.height = d(lp.height);
            }
        }
    }

    /** auto: the size, margins and padding are in design pixels. */
    public static void a(View view) {
        e(view);
        if (view.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
            ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
            lp.setMargins(a(lp.leftMargin), d(lp.topMargin), a(lp.rightMargin), d(lp.bottomMargin));
        }
        view.setPadding(a(view.getPaddingLeft()), d(view.getPaddingTop()), a(view.getPaddingRight()), d(view.getPaddingBottom()));
    }

    public static void b(View view) {
        a(view);
    }
}
