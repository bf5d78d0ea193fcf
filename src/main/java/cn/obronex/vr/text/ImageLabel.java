/*
 * Renders a text string into a bitmap off the UI thread and uploads it as this model's texture.
 * loadText runs either a supplied BitmapRenderer or the built-in renderBitmap on an RxJava io
 * thread, then posts the upload and refresh to the UI thread through the scene host. The built-in
 * drawing lays out three equal panels side by side, each with the same text, colored differently
 * when no background image is set. A copy made through the host constructor carries over the
 * background and renderer.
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

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import cn.obronex.vr.chartlet.Chartlet;
import cn.obronex.vr.chartlet.IndexedModel;
import cn.obronex.vr.chartlet.SpriteModel;
import cn.obronex.vr.runscene.intf.SceneHost;
import cn.obronex.vr.runscene.node.ModelTransform;
import vr.obronex.runscene.image.BitmapLoader;
import vr.obronex.runscene.image.ImageSource;

import java.io.IOException;

public class ImageLabel extends IndexedModel {
    BitmapRenderer renderer;
    ImageSource background;

    public ImageLabel(Chartlet host) {
        super(host);
        // Only an ImageLabel source has a background and renderer to take over; the copy refers to
        // the same objects.
        if (host instanceof ImageLabel) {
            setBackground(((ImageLabel) host).background);
            setListener(((ImageLabel) host).renderer);
        }
    }

    public ImageLabel(SceneHost host, SpriteModel render, ModelTransform model) {
        super(host, render, model);
    }

    /**
     * @param text 文字内容.
     */

    public Bitmap renderBitmap(Context context, String text, float[] scale, int textSize/*scale[0]:width;scale[1]:height*/) throws IOException {
        // Non-null text gets a space on each side as margin; null becomes an empty string.
        if (text == null) text = "";
        else text = String.valueOf(" " + text + " ");
        float otherPixel = textSize;
        Paint textPaint = new Paint();
        textPaint.setTypeface(Typeface.create("宋体", Typeface.BOLD));
        textPaint.setTextSize(textSize);
        textPaint.setFakeBoldText(true);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setAntiAlias(true);

        // Height is twice textSize because otherPixel equals textSize; width keeps the transform's
        // aspect per panel, times three panels. Example: textSize 24 and scale {2, 1} give h 48
        // and w round(48 / 1 * 2) * 3 = 288.
        int h = (int) (otherPixel + textSize);
        int w = Math.round(h / scale[1] * scale[0]) * 3;


        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);


        Canvas canvas = new Canvas(bitmap);
        textPaint.setAntiAlias(true);

        int color;
        // Without a background, three rounded panels are drawn dark, light, dark, each a third of
        // the width; the corner radius comes from the transform's Y scale, not from pixel size.
        if (background == null) {
            for (int i = 0; i < 3; i++) {
                switch (i) {
                    case 0:
                        color = Color.argb(200, 34, 36, 37);
                        textPaint.setColor(color);
                        break;
                    case 1:
                        color = Color.argb(200, 253, 253, 254);
                        textPaint.setColor(color);
                        break;
                    case 2:
                        color = Color.argb(200, 34, 36, 37);
                        textPaint.setColor(color);
                        break;
                    default:
                        break;
                }
                canvas.drawRoundRect(new RectF(i * w / 3f
                                + 0, 0,
                        (i + 1) * w / 3f, h),
                        scale[1] / 8f, scale[1] / 8f, textPaint);
            }

            textPaint.setColor(Color.WHITE);
            // White rule across the right third, one sixth of the height above the bottom edge.
            canvas.drawLine(w * 2f / 3f, h - h / 6f, w, h - h / 6f, textPaint);
        } else {
            // The background image is stretched over the whole bitmap, spanning all three panels,
            // and recycled because it is needed only for this draw.
            Bitmap back = BitmapLoader.loadBitmap(getScene().getContext(), background);
            canvas.drawBitmap(back,
                    new Rect(0, 0, back.getWidth(), back.getHeight()),
                    new RectF(0, 0, w, h), textPaint);
            back.recycle();
        }


        Paint.FontMetricsInt fm = textPaint.getFontMetricsInt();
        // FontMetricsInt.top is negative, so (h - bottom - top) / 2 places the glyph box midway
        // down the bitmap.
        int baseline = (h - fm.bottom - fm.top) / 2;
        if (background == null) {
            for (int i = 0; i < 3; i++) {
                switch (i) {
                    case 0:
                        color = Color.WHITE;
                        textPaint.setColor(color);
                        break;
                    case 1:
                        color = Color.BLACK;
                        textPaint.setColor(color);
                        break;
                    case 2:
                        color = Color.WHITE;
                        textPaint.setColor(color);
                        break;
                    default:
                        break;
                }
                // The paint aligns CENTER, so each copy is centered in its third; with w 288 the x
                // positions are 48, 144 and 240. White, black, white contrasts with the dark,
                // light, dark panels.
                canvas.drawText(text, i * w / 3 + w / 3 / 2, baseline, textPaint);
            }
        } else {
            color = Color.WHITE;
            textPaint.setColor(color);
            for (int i = 0; i < 3; i++) {
                canvas.drawText(text, i * w / 3 + w / 3 / 2, baseline, textPaint);
            }
        }

        return bitmap;

    }


    public ImageLabel loadText(SceneHost host, String text) {
        Observable.create(new ObservableOnSubscribe<Bitmap>() {
            @Override
            public void subscribe(ObservableEmitter<Bitmap> emitter) throws Exception {
                Bitmap bitmap = null;
                try {
                    // A custom renderer gets the background and transform scale; the fallback uses
                    // text size 24 and reads the background field itself.
                    bitmap = renderer != null ?
                            renderer.render(host.getContext(), text, new
                                    float[]{
                                    getTransformScaleX(), getTransformScaleY()}, background)
                            :
                            renderBitmap(host.getContext(),
                                    text,
                                    new float[]{
                                            getTransformScaleX(), getTransformScaleY()}, 24);
                } catch (IOException e) {
                    e.printStackTrace();
                }
                emitter.onNext(bitmap);
                emitter.onComplete();
            }
        }).subscribeOn(Schedulers.io())

                .subscribe(new Observer() {
                    @Override
                    public void onComplete() {

                    }

                    // No observeOn is set, so this runs on the io thread; the texture upload and
                    // refresh are therefore posted to the UI thread.
                    public void showBitmap(final Bitmap bitmap) {
                        host.postOnUi(new Runnable() {
                            @Override
                            public void run() {
                                textures.uploadBitmap(host, bitmap, false);
                                refresh(null);
                            }
                        });

                    }


                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onError(Throwable e) {

                        e.printStackTrace();
                    }


                    @Override
                    public void onNext(Object o) {
                        showBitmap((Bitmap) o);

                    }
                });

        return this;
    }

    public void setListener(BitmapRenderer listener) {
        this.renderer = listener;
    }

    public void setBackground(ImageSource background) {
        this.background = background;
    }

    /**
     * Copying goes through the Chartlet-host constructor, which takes over the background and
     * renderer.
     */
    public ImageLabel copyImageLabel() {
        return new ImageLabel(this);
    }

    @Override
    public Chartlet copy() {
        return copyImageLabel();
    }

    public interface BitmapRenderer {

        Bitmap render(Context context, String message, float[] scale, ImageSource background) throws IOException;
    }
}
