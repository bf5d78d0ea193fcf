/*
 * Exposes a fractionX property that shifts the frame sideways by that fraction of its own width,
 * so 0.5 on a 400 px wide view sets translationX to 200. At exactly 1 or -1 alpha becomes 0; any
 * other value restores alpha 1 if it differs.
 */
package cn.obronex.imageviewer.app.view;

import android.content.Context;
import android.util.AttributeSet;

import com.zhy.autolayout.AutoFrameLayout;

public class FractionTranslateLayout extends AutoFrameLayout {
    private float fractionX;
    private int viewWidth;

    public FractionTranslateLayout(Context context) {
        super(context);
    }

    public FractionTranslateLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FractionTranslateLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public float getFractionX() {
        return fractionX;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        // Width read by setFractionX; while it is still 0, the translation stays 0.
        viewWidth = w;
        super.onSizeChanged(w, h, oldw, oldh);
    }

    public void setFractionX(float fractionX) {
        this.fractionX = fractionX;
        float dx = viewWidth > 0 ? viewWidth * fractionX : 0;
        setTranslationX(dx);
        if(fractionX == 1 || fractionX == -1)
            setAlpha(0f);
        else if((fractionX < 1 || fractionX > -1) && getAlpha() != 1)
            setAlpha(1f);
    }
}
