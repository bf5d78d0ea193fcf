/*
 * Renders one line of text over a fill color and an optional background image frame into an
 * offscreen bitmap, then hands that bitmap to the scene as this chartlet's texture on the UI
 * thread. A builder collects the settings, and applyDefaults fills in any that were left at zero
 * or null. build constructs the object, and applyBuilder copies the settings across and calls
 * loadResources, which creates the paint, the rectangles and the background sources. Only after
 * that does setText measure the text and renderText redraw and upload it. setText and renderText
 * therefore depend on loadResources having run first.
 */
package cn.obronex.vrkeyboard.component;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.text.TextUtils;

import cn.obronex.storage.Logger;
import cn.obronex.vr.chartlet.Chartlet;
import cn.obronex.vr.chartlet.SpriteModel;
import cn.obronex.vr.runscene.intf.SceneHost;
import cn.obronex.vr.runscene.node.ModelTransform;
import cn.obronex.vrkeyboard.obj.VrKeyboardView;
import cn.obronex.vrkeyboard.util.ImageUtils;
import vr.obronex.runscene.image.BitmapLoader;
import vr.obronex.runscene.image.ImageSource;

import java.io.IOException;
import java.util.List;

public class TextObj extends Chartlet implements ViewMarker {
    /**
     * ARGB color used for the text; 0 means unset, and applyDefaults turns it into 0xffffff00.
     */
    int textColor;
    String text;
    private Rect tmpRect;
    /**
     * Bounds of the current text as measured by getTextBounds; renderText uses them to position
     * the text and getTextWidth reports their width.
     */
    public Rect textRect;
    private Context context;
    /**
     * Pixel size of the bitmap that renderText creates on every call; each defaults to 50 when
     * left at 0.
     */
    int width;
    int height;
    private int bgColor;
    private int frameIndex = 0;
    /**
     * Number of equal-width columns the background image is cut into, read from the background
     * name by parseRepeatCount.
     */
    private int frameCount = 1;
    private String backgroundName;
    Paint paint;
    Align align;
    /**
     * When true (the builder default), frames come from one strip image; when false, they come
     * from the parsed list of sources.
     */
    private boolean useSingleSrc;
    private List<ImageSource> backgroundSrcs;
    private ImageSource singleBackground;
    private int textSize;

    private Typeface typeface;

    protected TextObj(SceneHost runScene, SpriteModel model, ModelTransform transData) {
        super(runScene, model, transData);
        this.context = runScene.getContext();
    }

    /**
     * Loads the source bitmap on every call and returns a newly cropped bitmap that the caller
     * must recycle. Returns null when the index is out of range, no single source exists, or
     * loading throws IOException. isOperate is not read.
     */
    private Bitmap getFrame(int frameIndex, boolean isOperate) {
        if (useSingleSrc) {
            if (frameIndex < frameCount && frameIndex >= 0 && singleBackground != null) {
                try {
                    Bitmap frames = BitmapLoader.loadBitmap(scene.getContext(), singleBackground);
                    // Each frame is one column of the strip: with a 300px wide image and
                    // frameCount 3, frameWidth is 100 and frame 1 starts at x=100.
                    int frameWidth = frames.getWidth() / frameCount;
                    return Bitmap.createBitmap(frames, frameWidth * frameIndex, 0, frameWidth, frames.getHeight());
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            return null;
        } else {
            try {
                // Picks the list entry at frameIndex, then slices it into frameCount columns
                // exactly as the single-source branch does.
                Bitmap frames = BitmapLoader.loadBitmap(scene.getContext(), backgroundSrcs.get(frameIndex));
                int frameWidth = frames.getWidth() / frameCount;
                return Bitmap.createBitmap(frames, frameWidth * frameIndex, 0, frameWidth, frames.getHeight());
            } catch (IOException e) {
                e.printStackTrace();
            }
            return null;
        }
    }

    /**
     * Runs setText again on the stored text so the bounds and the uploaded bitmap are rebuilt from
     * the current settings.
     */
    private void reapplyText() {
        setText(text);
    }

    private void loadResources() {
        // The paint is created only once, so its text size and typeface are fixed by whatever
        // values are set at the first call.
        if (paint == null) {
            paint = new Paint();
            paint.setAntiAlias(true);
            paint.setDither(true);
            paint.setTextSize(textSize);
            if (typeface != null)
                paint.setTypeface(typeface);
        }

        if (textRect == null) {
            textRect = new Rect();
        }

        if (tmpRect == null)
            tmpRect = new Rect();

        // Background sources are resolved again on every call, unlike the paint and the
        // rectangles.
        frameCount = ImageUtils.parseRepeatCount(context, backgroundName);
        // Sources are parsed when a background name is given, and in list mode they are parsed
        // even when the name is empty.
        if ((!TextUtils.isEmpty(backgroundName)) || !useSingleSrc) {
            if (useSingleSrc)
                singleBackground = ImageUtils.parseImage(context, backgroundName);
            else {
                backgroundSrcs = ImageUtils.parseImageList(context, backgroundName);
                Logger.error("initParams: mBackgroundSrcs.size() - " + backgroundSrcs.size());
            }
        }
    }

    protected int getTextWidth() {
        return textRect.width();
    }

    protected int getBgColor() {
        return bgColor;
    }

    /**
     * Ownership of the bitmap passes to this method. It is uploaded, recycled and followed by a
     * refresh on the UI thread, so the caller must not touch it afterwards.
     */
    void uploadBitmap(final Bitmap bitmap) {
        scene.postOnUi(new Runnable() {
            @Override
            public void run() {
                textures.uploadBitmap(scene, bitmap, false);
                bitmap.recycle();
                refresh(null);
            }
        });
    }

    protected void drawFrame(Canvas canvas) {
        // In CLEAR mode the color argument is ignored and every pixel is erased to transparent
        // before the fill color is drawn.
        canvas.drawColor(0xffff0000, PorterDuff.Mode.CLEAR);
        canvas.drawColor(bgColor);
        // The image frame is vertically centered and placed horizontally by align. For example, a
        // 20x10 frame on a 50x50 canvas with CENTER is drawn at (15, 20).
        if (singleBackground != null || !useSingleSrc) {
            Bitmap bitmap = getFrame(frameIndex, false);
            if (bitmap != null) {
                if (align == Align.CENTER) {
                    canvas.drawBitmap(bitmap, canvas.getWidth()/2-bitmap.getWidth()/2, canvas.getHeight()/2-bitmap.getHeight()/2, paint);
                } else if (align == Align.LEFT) {
                    canvas.drawBitmap(bitmap, 0, canvas.getHeight()/2-bitmap.getHeight()/2, paint);
                } else if (align == Align.RIGHT) {
                    canvas.drawBitmap(bitmap, canvas.getWidth()-bitmap.getWidth(), canvas.getHeight()/2-bitmap.getHeight()/2, paint);
                }
                bitmap.recycle();
            }
        }
    }

    /**
     * The order matters here: loadResources must run before reapplyText, because setText reads
     * paint and textRect.
     */
    protected void applyBuilder(BaseBuilder builder) {
        this.text = builder.text;
        this.textColor = builder.textColor;
        this.width = builder.width;
        this.height = builder.height;
        this.backgroundName = builder.background;
        this.bgColor = builder.bgColor;
        this.textSize = builder.textSize;
        this.align = builder.align;
        this.useSingleSrc = builder.useSingleSrc;
        this.typeface = builder.typeface;
        loadResources();
        reapplyText();
    }

    /**
     * Text must be non-null; when built through the builder, a missing text becomes "". Each call
     * allocates, draws and uploads a new bitmap.
     */
    public void setText(String aText) {
        text = aText;
        paint.getTextBounds(this.text, 0, this.text.length(), textRect);
        renderText();
    }

    protected int measureText(String aText) {
        return (int) paint.measureText(aText, 0, aText.length());
    }

    @Override
    public void ensureRenderer() {
        super.ensureRenderer();
    }

    /**
     * The baseline sits at height/2 + textHeight/2. For example, on a 50px tall canvas with 12px
     * high text bounds it is at y=31. The x position follows align, and a null align draws no
     * text.
     */
    public void renderText() {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        drawFrame(canvas);
        canvas.save();
        paint.setColor(textColor);
        if (align == Align.CENTER) {
            canvas.drawText(text, 0, text.length(), canvas.getWidth()/2-textRect.width()/2, canvas.getHeight()/2+textRect.height()/2, paint);
        } else if (align == Align.LEFT) {
            canvas.drawText(text, 0, text.length(), 0, canvas.getHeight()/2+textRect.height()/2, paint);
        } else if (align == Align.RIGHT) {
            canvas.drawText(text, 0, text.length(), canvas.getWidth()-textRect.width(), canvas.getHeight()/2+textRect.height()/2, paint);
        }
        canvas.restore();
        uploadBitmap(bitmap);
    }

    public String getText() {
        return text;
    }

    /**
     * K is the concrete builder type, so every setter returns it via self and calls can be chained
     * without casts.
     */
    public static abstract class BaseBuilder<K extends BaseBuilder, V extends TextObj> {
        protected ModelTransform transData;
        protected SpriteModel model;
        protected SceneHost runScene;
        private int width;
        private int height;
        private int textColor;
        private String text;
        private Align align = Align.LEFT;
        private int bgColor;

        private String background;
        private boolean useSingleSrc = true;
        private Typeface typeface;

        private int textSize;


        /**
         * self() is called here, before the subclass constructor body has run, so a subclass's
         * self() must not depend on its own fields.
         */
        public BaseBuilder(SceneHost runScene, Object... args) {
            this.runScene = runScene;
            self = self();

            // Only the first SpriteModel and the first ModelTransform found in args are used.
            // Missing ones fall back to ModelTransform(1f, 1f) and a SpriteModel made from
            // VrKeyboardView.model.
            SpriteModel mInnerModel = findModel(args);
            ModelTransform mInnerTransData = findTransData(args);
            transData = mInnerTransData == null ? new ModelTransform(1f, 1f) : mInnerTransData;
            model = mInnerModel == null ? new SpriteModel(VrKeyboardView.model) : mInnerModel;

        }

        private K self;

        private ModelTransform findTransData(Object... args) {
            for (Object arg : args) {
                if (arg instanceof ModelTransform) {
                    return (ModelTransform) arg;
                }
            }
            return null;
        }

        private SpriteModel findModel(Object... args) {
            for (Object arg : args) {
                if (arg instanceof SpriteModel) {
                    return (SpriteModel) arg;
                }
            }
            return null;
        }

        public K setSize(int width, int height) {
            this.width = width;
            this.height = height;
            return self;
        }

        public K setAlign(Align align) {
            this.align = align;
            return self;
        }

        /**
         * A null hex leaves the current color unchanged; an unparseable string makes
         * Color.parseColor throw IllegalArgumentException.
         */
        public K setBackgroundColorHex(String hex) {
            if (hex != null) {
                this.bgColor = Color.parseColor(hex);
            }
            return self;
        }

        public K setBackground(String sourceName) {
            this.background = sourceName;
            return self;
        }

        /**
         * self type trick
         */
        public abstract K self();

        public K setText(String text) {
            this.text = text;
            return self;
        }

        public K setBackgroundColor(int bgColor) {
        	this.bgColor = bgColor;
        	return self;
        }

        public K setTextColor(int textColor) {
            this.textColor = textColor;
            return self;
        }

        /**
         * Zero is treated as unset, so a text color of exactly 0 can never be requested and
         * becomes yellow. A textSize of 0 or below becomes 15.
         */
        protected void applyDefaults() {
            text = text == null ? "" : text;
            textColor = (textColor == 0) ? 0xffffff00 : textColor;
            width = (width == 0) ? 50 : width;
            height = (height == 0) ? 50 : height;
            bgColor = (bgColor == 0) ? 0 : bgColor;
            textSize = (textSize <= 0) ? 15 : textSize;
        }

        public K setTextSize(int textSize) {
            this.textSize = textSize;
            return self;
        }
    }

    /**
     * build applies the defaults before constructing the object, so values left unset never reach
     * applyBuilder as zero.
     */
    public static class Builder extends BaseBuilder<Builder, TextObj> {


        public Builder(SceneHost runScene, Object... args) {
            super(runScene, args);

        }

        @Override
        public Builder self() {
            return this.asBuilder();
        }

        public TextObj build() {
            applyDefaults();
			TextObj chartlet = new TextObj(runScene, model, transData);
            chartlet.applyBuilder(this);
            return chartlet;
        }

        public Builder asBuilder() {
            return this;
        }
    }

    /**
     * renderText and drawFrame check each of these three values explicitly.
     */
    public enum Align {
        LEFT,
        CENTER,
        RIGHT;
    }
}
