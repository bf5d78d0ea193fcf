/*
 * Draws a single text string into one bitmap sized from the transform's aspect ratio and uploads
 * it as this chartlet's texture. drawText posts the whole render to the UI thread. renderBitmap
 * paints either the stretched background image or a translucent dark fill, then the text in white,
 * centered or left-aligned according to align. The inherited ratio sets how much of the height is
 * padding.
 */
package cn.obronex.vr.text;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.text.TextPaint;

import cn.obronex.vr.chartlet.Chartlet;
import cn.obronex.vr.chartlet.SpriteModel;
import cn.obronex.vr.runscene.intf.SceneHost;
import cn.obronex.vr.runscene.node.ModelTransform;
import vr.obronex.runscene.image.BitmapLoader;

import java.io.IOException;

public class TextLabel extends AbstractTextDrawer {
    protected TextLabel(Chartlet host) {
        super(host);
    }

    public TextLabel(SceneHost host, SpriteModel render, ModelTransform model) {
        super(host, render, model);
    }

    public Bitmap renderBitmap(Context context, String text, float[] scale, int textSize/*scale[0]:width;scale[1]:height*/) throws IOException {
        if (text == null) text = "";
        else text = String.valueOf(" " + text + " ");
        // Padding grows as ratio falls: textSize 32 with ratio 0.5 gives otherPixel 32 and h 64,
        // while ratio 1 gives otherPixel 0 and h 32.
        float otherPixel = textSize * (1 - ratio) * 2;
        TextPaint textPaint = new TextPaint();
        textPaint.setTypeface(Typeface.create("宋体", Typeface.BOLD));
        textPaint.setTextSize(textSize);
        textPaint.setFakeBoldText(true);
        if (align == ALIGN_CENTER) textPaint.setTextAlign(Paint.Align.CENTER);
        else textPaint.setTextAlign(Paint.Align.LEFT);
        textPaint.setAntiAlias(true);

        int h = (int) (otherPixel + textSize);
        // Width keeps the transform aspect, so h 64 with scale {3, 1} gives w 192. Both sizes are
        // raised to at least 1 because createBitmap rejects zero or negative sizes, which a ratio
        // above 1 or a zero scale can produce.
        int w = Math.round(h / scale[1] * scale[0]);
        if (h <= 0) h = 1;
        if (w <= 0) w = 1;


        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);


        Canvas canvas = new Canvas(bitmap);
        textPaint.setAntiAlias(true);
        int color;
        if (background != null) {
            Bitmap back = BitmapLoader.loadBitmap(getScene().getContext(), background);
            canvas.drawBitmap(back,
                    new Rect(0, 0, back.getWidth(), back.getHeight()),
                    new RectF(0, 0, w, h), textPaint);
            back.recycle();
        } else {
            color = Color.argb(192, 34, 36, 37);
            canvas.drawColor(color);
        }


        Paint.FontMetricsInt fm = textPaint.getFontMetricsInt();
        // FontMetricsInt.top is negative, so this centers the glyph box vertically.
        int baseline = (h - fm.bottom - fm.top) / 2;
        color = Color.WHITE;
        textPaint.setColor(color);
        // Center alignment anchors at w / 2; left alignment starts at x 0, leaving only the added
        // leading space as margin.
        if (align == ALIGN_CENTER) canvas.drawText(text, w / 2, baseline, textPaint);
        else canvas.drawText(text, 0, baseline, textPaint);

        return bitmap;

    }

    @Override
    public void drawText(final SceneHost scene, final String text) {
        // The whole render runs on the UI thread. If rendering throws, the upload is skipped and
        // the current texture stays.
        scene.postOnUi(new Runnable() {
            @Override
            public void run() {
                Bitmap bitmap = null;
                try {
                    bitmap = renderBitmap(scene.getContext(), text,
                            new float[]{
                                    getTransformScaleX(), getTransformScaleY()}, 32);
                } catch (IOException e) {
                    e.printStackTrace();
                    return;
                }
                textures.uploadBitmap(scene, bitmap, false);
                refresh(null);
                TextLabel.this.setScaleMode(1);
            }
        });
    }

    @Override
    public AbstractTextDrawer copyTextDrawer() {
        return new TextLabel(this);
    }

    @Override
    public Chartlet copy() {
        return super.copy();
    }
}
