// Stand-in for AutoLayout's AutoFrameLayout: a FrameLayout whose children's px sizes are design pixels.
package com.zhy.autolayout;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class AutoFrameLayout extends FrameLayout {
    public AutoFrameLayout(Context context) {
        super(context);
    }

    public AutoFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AutoFrameLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public LayoutParams generateLayoutParams(AttributeSet attrs) {
        // Only px sizes are scaled here; the library also scales margins and padding.
        return AutoLayoutHelper.scale(super.generateLayoutParams(attrs), attrs);
    }
}
