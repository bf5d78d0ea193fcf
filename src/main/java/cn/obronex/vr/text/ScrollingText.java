/*
 * Shows multi-line text in a scene by laying out an off-screen TextView, capturing its drawing
 * cache as a bitmap and uploading it as this chartlet's texture. setText resets the scroll offset
 * and posts the capture to the UI thread. After each capture an optional listener learns whether
 * the view is scrolled past the top and whether more text lies below the visible window.
 */
package cn.obronex.vr.text;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.obronex.vr.chartlet.Chartlet;
import cn.obronex.vr.chartlet.SpriteModel;
import cn.obronex.vr.runscene.intf.SceneHost;
import cn.obronex.vr.runscene.node.ModelTransform;

import java.io.IOException;

public class ScrollingText extends Chartlet {
    int textSize = 12;
    TextView textView;
    private int lineHeight, lineCount;
    private int visibleLines = 4;
    private int scrollY;
    private ScrollListener listener;

    public ScrollingText(SceneHost host, SpriteModel render, ModelTransform model) {
        super(host, render, model);
        this.textView = new TextView(scene.getContext());
        textView.setSingleLine(false);
        textView.setPadding(3, 3, 3, 3);
        textView.setLineSpacing(textSize / 2, 1f);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        textView.setTextColor(Color.WHITE);
        // Width fits about 18 characters plus 3-pixel padding on each side, and height follows the
        // transform aspect; textSize 12 gives w 222.
        int w = textSize * 18 + 6;
        int h = Math.round(w * getTransformScaleY() / getTransformScaleX());
        textView.layout(0, 0, w, h);
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(w, h);
        textView.setLayoutParams(params);
    }

    private void notifyScroll(SceneHost scene) {
        // The cache must be built after the scroll offset is applied so the captured bitmap shows
        // the current window.
        textView.setScrollY(scrollY);
        textView.setDrawingCacheEnabled(true);
        textView.buildDrawingCache();
        Bitmap bitmap = textView.getDrawingCache();
        textures.uploadBitmap(scene, bitmap, false);
        refresh(null);
        textView.destroyDrawingCache();
        lineHeight = textView.getLineHeight();
        lineCount = textView.getLineCount();
        if (listener != null) {
            // The first argument is true once scrolled past the top. The second is true while
            // scrollY plus four line heights is below the total text height: lineHeight 18, 6
            // lines and scrollY 0 give 72 < 108, so it is true.
            boolean top = scrollY > 0;
            if (scrollY + visibleLines * lineHeight < lineCount * lineHeight) {
                listener.onScroll(top, true);
            } else {
                listener.onScroll(top, false);
            }
        }
    }

    public void setText(final SceneHost scene, final String message) throws IOException {
        textView.setText(message);
        scrollY = 0;
        scene.postOnUi(new Runnable() {
            @Override
            public void run() {
                notifyScroll(scene);
            }
        });
    }

    public void setScrollListener(ScrollListener listener) {
        this.listener = listener;
    }

    public interface ScrollListener {
        void onScroll(boolean isTop, boolean isBottom);
    }
}
