// Part of the AutoLayout stand-in (the library's AutoLayoutHelper): in the Auto* layouts a child's layout_width and
// layout_height given in px are design pixels, scaled to the screen by AutoUtils.
package com.zhy.autolayout;

import android.util.AttributeSet;
import android.view.ViewGroup;

import com.zhy.autolayout.utils.AutoUtils;

final class AutoLayoutHelper {
    private AutoLayoutHelper() {
    }

    static <T extends ViewGroup.LayoutParams> T scale(T params, AttributeSet attrs) {
        if (inPixels(attrs, "layout_width")) {
            params.width = AutoUtils.getPercentWidthSize(params.width);
        }
        if (inPixels(attrs, "layout_height")) {
            params.height = AutoUtils.getPercentHeightSize(params.height);
        }
        return params;
    }

    private static boolean inPixels(AttributeSet attrs, String name) {
        String value = attrs.getAttributeValue("http://schemas.android.com/apk/res/android", name);
        return value != null && value.endsWith("px");
    }
}
