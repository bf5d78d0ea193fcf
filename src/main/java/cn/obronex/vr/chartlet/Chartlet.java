/*
 * Chartlet is a scene node that shows an image on the first material of a sprite model and keeps
 * that image sized to the node's transform. load records the source's seed in requestId and
 * decodes the bitmap on the io scheduler. The bitmap is then uploaded on the SchedulerHolder
 * scheduler into the hidden slot of a TextureHolder. After that, refresh swaps the slots, lays the
 * quad out again in release and notifies the listeners. Starting a newer load makes older results
 * stale, because each stage compares requestId with its own source's seed. release uses scaleMode
 * to choose between reshaping the model matrix and adjusting the texture region.
 */
package cn.obronex.vr.chartlet;

import android.graphics.Bitmap;

import cn.obronex.storage.Logger;
import cn.obronex.vr.pick.SceneNode;
import cn.obronex.vr.a.a.state.State;
import cn.obronex.vr.a.a.state.StateIdle;
import cn.obronex.vr.render.texture.PictureFactoryProvider;
import cn.obronex.vr.runscene.gdx.SceneModel;
import cn.obronex.vr.runscene.gdx.TextureWrapper;
import cn.obronex.vr.runscene.intf.MatrixSource;
import cn.obronex.vr.runscene.intf.SceneHost;
import cn.obronex.vr.runscene.math.RSMatrix4;
import cn.obronex.vr.runscene.node.ModelTransform;
import cn.obronex.vr.runscene.scheduler.SchedulerHolder;
import cn.obronex.vr.runscene.visitor.Viewport2;
import cn.obronex.vr.runscene.visitor.Visitable;

import com.badlogic.gdx.graphics.Mesh;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.math.Vector3;

import java.io.IOException;

import io.reactivex.Observer;
import io.reactivex.Observable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;
import vr.obronex.runscene.gl.ShaderUtils;
import vr.obronex.runscene.image.BitmapLoader;
import vr.obronex.runscene.image.ImageSource;

/**
 * 贴图控件的逻辑部分封装在该类中
 */
public class Chartlet extends SceneNode {
    /**
     * Mode 0 crops the texture, 2 fits it with margins, and 3 and 4 reshape the model from the
     * texture's aspect. Any other value keeps the transform's own size (see release).
     */
    protected int scaleMode;
    protected SceneHost scene;
    /**
     * Double-buffered texture slots: new images go into the hidden slot and become visible only
     * when refresh swaps.
     */
    protected TextureHolder textures;
    private long startTime;
    private float[] positions;
    private PictureFactoryProvider effect;
    protected float scaledWidth;
    protected float scaledHeight;
    protected Callback2 loadListener;
    /**
     * Seed of the most recent load; results whose source seed differs are treated as stale.
     */
    int requestId;
    private State strategy = new StateIdle();
    private int strategyType = StateIdle.idleCode;
    /**
     * Subscription of the in-flight load, disposed when a new load starts or in clearContent.
     */
    private Disposable disposable;
    private boolean strategyEnabled = true;
    private Vector3 hitPoint = new Vector3();
    /**
     * When this is 1, setMode rebuilds positions from the mesh.
     */
    private int mode = 1;

    /**
     * Only together with a non-null effect does this let image types 0 and 1 pass through the
     * effect before decoding.
     */
    private boolean filterEnabled = true;

    /**
     * Pixel cap handed to ImageSizeUtils.fitToPixelLimit before each bitmap is decoded.
     */
    protected int maxPixels = 3686400;

    /**
     * Passed to uploadBitmap to ask for mipmap generation on loaded textures.
     */
    protected boolean mipmap = false;

    private boolean ready = true;

    /**
     * Builds a copy that shares scene, effect and listeners with the source but has its own
     * duplicated renderer and animation controller. The renderer must be set before setMode,
     * because mode 1 reads the renderer's mesh to rebuild positions. The direct assignment to
     * loadListener after setListener is the one that stays.
     */
    public Chartlet(Chartlet chartlet) {
        this.renderer = chartlet.renderer.duplicate();
        ((SpriteModel) this.renderer).setOwner(this);
        this.tweener = new com.badlogic.gdx.graphics.g3d.utils.AnimationController(this.renderer);
        this.textures = chartlet.textures.copy();
        // Binds the source's current texture region to the duplicated renderer, so the copy shows
        // the same image before any load.
        this.renderer.getBinder().getVisitor().visit(chartlet.textures.getTexture());

        scene = chartlet.scene;
        effect = chartlet.effect;
        filterEnabled = chartlet.filterEnabled;
        setListener(chartlet.listener);
        loadListener = chartlet.loadListener;
        setScaleMode(chartlet.scaleMode);
        names = chartlet.names.clone();
        setMode(chartlet.mode);

        this.host = chartlet.host.copy();
        listener = chartlet.listener;

        init();
        attach();
    }

    /**
     * host must be set first through applyTransData, because release and the scale getters read
     * it. In every branch below, the first material ends up with a diffuse texture, so the
     * TextureHolder always starts with one.
     */
    public Chartlet(SceneHost scene, SpriteModel model, ModelTransform transform) {
        this.scene = scene;
        applyTransData(transform);
        this.renderer = model;
        ((SpriteModel) this.renderer).setOwner(this);
        this.tweener = new com.badlogic.gdx.graphics.g3d.utils.AnimationController(model);
        // 确保首个材质带有漫反射纹理，没有时用 1x1 的空纹理补上
        if (model.materials.size == 0) {
            model.materials.add(new com.badlogic.gdx.graphics.g3d.Material());
            Pixmap pixmap = new Pixmap(1, 1, Pixmap.Format.RGBA4444);
            Texture texture = new Texture(pixmap, false);
            pixmap.dispose();
            model.materials.first().set(com.badlogic.gdx.graphics.g3d.attributes.TextureAttribute.createDiffuse(texture));
            textures = new TextureHolder(((com.badlogic.gdx.graphics.g3d.attributes.TextureAttribute) model.materials.get(0).get(com.badlogic.gdx.graphics.g3d.attributes.TextureAttribute.Diffuse)).textureDescription.texture);
        } else if (model.materials.get(0).get(com.badlogic.gdx.graphics.g3d.attributes.TextureAttribute.Diffuse) != null) {
            textures = new TextureHolder(((com.badlogic.gdx.graphics.g3d.attributes.TextureAttribute) model.materials.get(0).get(com.badlogic.gdx.graphics.g3d.attributes.TextureAttribute.Diffuse)).textureDescription.texture);
        } else {
            // Blending is removed here but set again below for every branch.
            model.materials.get(0).remove(com.badlogic.gdx.graphics.g3d.attributes.BlendingAttribute.Type);
            Pixmap pixmap = new Pixmap(1, 1, Pixmap.Format.RGBA4444);
            Texture texture = new Texture(pixmap, false);
            pixmap.dispose();
            model.materials.get(0).set(com.badlogic.gdx.graphics.g3d.attributes.TextureAttribute.createDiffuse(texture));
            textures = new TextureHolder(((com.badlogic.gdx.graphics.g3d.attributes.TextureAttribute) model.materials.get(0).get(com.badlogic.gdx.graphics.g3d.attributes.TextureAttribute.Diffuse)).textureDescription.texture);
        }
        // All three branches reach this point, so the first material always gets a new blending
        // attribute and a new depth-test attribute.
        model.materials.first().set(new com.badlogic.gdx.graphics.g3d.attributes.BlendingAttribute());
        model.materials.first().set(new com.badlogic.gdx.graphics.g3d.attributes.DepthTestAttribute());
        init();
        // mode starts at 1, so a new chartlet computes positions from its mesh.
        setMode(mode);
        attach();
    }

    /**
     * index and cb are only passed through to the onLoadedWithCallback notifications.
     */
    private void loadTextureAsync(final SceneHost host, final ImageSource source,
                                  final int index,
                                  final Callback2 cb) {
        // Only one load is tracked at a time; disposing the previous subscription keeps its result
        // from reaching onNext.
        if (disposable != null) {
            disposable.dispose();
        }
        Observable
                .just(source)
                .subscribeOn(Schedulers.io())
                .map(new Function<ImageSource, Bitmap>() {
                    @Override
                    public Bitmap apply(ImageSource chartletEx2) throws Exception {
                        Bitmap bmpNew;
                        // If the load has been superseded before decoding starts, it yields a 1x1
                        // placeholder instead of reading the file. onNext drops that placeholder,
                        // because the seed still mismatches.
                        if (requestId != chartletEx2.getSeed()) {
                            bmpNew = Bitmap.createBitmap(1, 1, Bitmap.Config.RGB_565);
                        } else {
                            int[] size = BitmapLoader.loadSize(host.getContext(), chartletEx2, null);
                            // With an effect and filterEnabled, image types 0 and 1 are replaced
                            // by the effect's output, which is built from the transform scale and
                            // the image size. size is then reloaded from the new source before the
                            // pixel cap is applied.
                            if (effect != null && filterEnabled
                                    && (chartletEx2.getType() == 1
                                    || chartletEx2.getType() == 0)) {
                                if (effect != null) {
                                    chartletEx2 = effect.create(getTransformScaleX(), getTransformScaleY(), size[0], size[1]).create(scene.getContext(), chartletEx2.getType(), chartletEx2.getPath(), size);
                                    size[0] = chartletEx2.getWidth();
                                    size[1] = chartletEx2.getHeight();
                                    ImageSizeUtils.fitToPixelLimit(chartletEx2, size, maxPixels);
                                }
                            } else {
                                ImageSizeUtils.fitToPixelLimit(chartletEx2, size, maxPixels);
                            }
                            try {
                                bmpNew = BitmapLoader.loadBitmap(host.getContext(), chartletEx2);
                            } catch (IOException e) {
                                e.printStackTrace();
                                // A failed decode still delivers a 1x1 bitmap, so the node gets a
                                // placeholder texture instead of an error.
                                bmpNew = Bitmap.createBitmap(1, 1, Bitmap.Config.RGB_565);
                            }
                        }
                        return bmpNew;
                    }
                })
                .observeOn(SchedulerHolder.getScheduler())
                .subscribe(new Observer<Bitmap>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        // Stored so that the next load or clearContent can cancel this one.
                        disposable = d;
                    }

                    @Override
                    public void onNext(final Bitmap b) {
                        // texImage2D needs live pixels, so bitmaps that are null or already
                        // recycled are skipped.
                        if (b == null || b.isRecycled()) {
                            return;
                        }
                        // The seed is checked again on this thread, because load may have started
                        // a newer request while decoding ran.
                        if (requestId != source.getSeed()) {
                            return;
                        }
                        // GLES calls happen here, after observeOn, not in the background mapper.
                        // uploadBitmap recycles b.
                        textures.uploadBitmap(host, b, mipmap);
                        // With loadListener set, nothing here swaps the new texture in. Without it,
                        // refresh(cb) swaps, so cb gets onLoaded and then onLoadedWithCallback.
                        if (loadListener != null) {
                            loadListener.onLoadedWithCallback(Chartlet.this, index, cb);
                            ShaderUtils.checkGlError("genTextureComplete");
                        } else if (requestId == source.getSeed()) {
                            refresh(cb);
                            Logger.info("changeChartletAsync 切换" + source.getPath());
                        }
                        if (cb != null) {
                            cb.onLoadedWithCallback(Chartlet.this, index, cb);
                        }
                    }

                    @Override
                    public void onComplete() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                    }
                });
    }

    public void init() {
    }

    /**
     * Flattens the first mesh part into a triangle list of positions, taking three floats per
     * index. The read starts at index * 8, so each vertex is taken as 8 floats wide with the
     * position first. Example: a quad with 6 indices gives 18 floats.
     */
    private void updatePositions() {
        Mesh g3DModel =
                renderer.nodes.first().parts.first().meshPart.mesh;
        int indicesCount = g3DModel.getNumIndices();
        float[] vertex = new float[3];
        short[] indicesBuffer = new short[indicesCount];
        g3DModel.getIndices(indicesBuffer);
        g3DModel.getVertices(vertex);
        positions = new float[indicesCount * 3];
        for (int i = 0; i < indicesCount; i++) {
            g3DModel.getVertices(indicesBuffer[i] * 8, 3, vertex);
            System.arraycopy(vertex, 0, positions, i * (3), 3);
        }

    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public void setListener(Callback2 listener2) {
        this.loadListener = listener2;
    }


    public void load(SceneHost texture, ImageSource bitmap, int position) {
        this.load(texture, bitmap, position, null);
    }

    public void load(SceneHost texture, ImageSource bitmap, int position, Callback2 callback) {
        // requestId is set before the async work starts, so any earlier load still running sees a
        // different seed and is discarded.
        requestId = bitmap.getSeed();
        loadTextureAsync(texture, bitmap, position, callback);
    }

    /**
     * Only TextureWrapper values are stored, but refresh runs in either case and swaps the
     * holder's slots.
     */
    public void setTexture(Visitable viewport) {
        if (viewport instanceof TextureWrapper) {
            textures.setTexture((Texture) ((TextureWrapper) viewport).get());
        } else {
            new Exception("RSTexture 为不支持类型" + viewport).printStackTrace();
        }
        refresh(null);
    }

    @Override
    public void applyTransData(ModelTransform data) {
        host = data;
    }

    public void setTexture(com.badlogic.gdx.graphics.a_2 region) {
        textures.setRegion(region);
        refresh(null);
    }

    public void setGdxTexture(Texture texture) {
        textures.setTexture(texture);
        refresh(null);
    }

    /**
     * Makes the hidden slot visible, lays the model out for it, notifies loadListener and then
     * callback, and restarts the start time. If no image was written to the hidden slot first, the
     * swap shows whatever that slot held before.
     */
    public void refresh(Callback2 callback) {
        textures.swap();
        release();
        if (loadListener != null) {
            loadListener.onLoaded(this);
        }
        if (callback != null) {
            callback.onLoaded(this);
        }
        resetStartTime();
    }

    public void setStrategyEnabled(boolean should) {
        strategyEnabled = should;
    }

    public void setScaleMode(int scaleMode) {
        this.scaleMode = scaleMode;
    }

    /**
     * Disposes all texture slots after the base class has done its own step.
     */
    @Override
    public void ensureRenderer() {
        super.ensureRenderer();
        textures.dispose();
    }

    /**
     * Ignored while strategyEnabled is false or typeCode is already current. Otherwise strategy becomes
     * whatever transition returns.
     */
    public void setStrategyType(int typeCode) {
        if (strategyEnabled && typeCode != strategyType) {
            strategyType = typeCode;
            strategy = strategy.transition(this, typeCode);
        }
    }

    /**
     * scaledWidth and scaledHeight start at the transform's X and Y scale, and only modes 3 and 4
     * change them. Where the matrix is reshaped, it is first divided by the transform scale and
     * then multiplied by the scaled size, so each axis changes by scaled / max.
     */
    @Override
    public void release() {
        Viewport2 region = textures.getTexture();
        float maxWidth = getTransformScaleX();
        float maxHeight = getTransformScaleY();
        scaledWidth = maxWidth;
        scaledHeight = maxHeight;
        RSMatrix4 boxModelMat = new RSMatrix4(host.getModelMatrix());
        // 按缩放模式调整模型矩阵或纹理区域
        switch (scaleMode) {
            // Keeps the model as it is and crops the texture region to the model's aspect.
            case 0:
                renderer.setTransform(boxModelMat);
                renderer.getBinder().getVisitor()
                        .visit(textures.cropCenter(region, maxWidth, maxHeight));
                break;
            // Keeps the model and widens the region so that the whole image fits inside with
            // margins.
            case 2:
                renderer.setTransform(boxModelMat);
                renderer.getBinder().getVisitor()
                        .visit(textures.fillCenter(region, maxWidth, maxHeight));
                break;
            // Shrinks one axis of the model to the image's aspect. Example: a 200x100 image on a
            // 4x4 transform gives s = {1, 0.5}, so the quad becomes 4x2.
            case 3:
                float[] s = textures.computeStretchScale(region, maxWidth, maxHeight);
                scaledWidth = maxWidth * s[0];
                scaledHeight = maxHeight * s[1];
                boxModelMat.scale(1f / maxWidth, 1f / maxHeight, 1f);
                boxModelMat.scale(scaledWidth, scaledHeight, 1f);
                renderer.setTransform(boxModelMat);
                renderer.getBinder().getVisitor()
                        .visit(region);
                break;
            // Keeps the width and derives the height from the image. Example: a 100x200 image on a
            // 4x4 transform gives s = {0.5, 1}, so the height becomes 4 * 1 / 0.5 = 8.
            case 4:
                s = textures.computeStretchScale(region, maxWidth, maxHeight);
                scaledWidth = maxWidth;
                scaledHeight = maxHeight * s[1] / s[0];
                boxModelMat.scale(1f / maxWidth, 1f / maxHeight, 1f);
                boxModelMat.scale(scaledWidth, scaledHeight, 1f);
                renderer.setTransform(boxModelMat);
                renderer.getBinder().getVisitor()
                        .visit(region);
                break;
            // Other modes, including 1, scale by max / max, which leaves the size of the model
            // matrix as given.
            default:
                boxModelMat.scale(1f / maxWidth, 1f / maxHeight, 1f);
                boxModelMat.scale(scaledWidth, scaledHeight, 1f);
                renderer.setTransform(boxModelMat);
                renderer.getBinder().getVisitor()
                        .visit(region);
        }
    }

    /**
     * Plays the animation named for id with a transition time of 0; ids without a name are
     * ignored.
     */
    public synchronized void showLabel(int id) {
        String text = getName(id);
        if (text != null) {
            tweener.animate(text, 0.0F);
        }
    }

    /**
     * Only mode 1 rebuilds positions. Other modes keep the last computed array, which is null if
     * none was ever built.
     */
    public void setMode(int mode) {
        this.mode = mode;
        if (this.mode == 1) {
            updatePositions();
        }
    }

    public Chartlet copy() {
        return new Chartlet(this);
    }

    public SceneHost getScene() {
        return scene;
    }

    public float getTransformScaleY() {
        return host.getScaleY();
    }

    public float getTransformScaleX() {
        return host.getScaleX();
    }

    public long getStartTime() {
        return startTime;
    }

    public void resetStartTime() {
        startTime = System.currentTimeMillis();
    }

    /**
     * Stores the negated current time, so the sign separates a stopped node from the positive
     * value that resetStartTime writes.
     */
    public void markStopped() {
        startTime = -System.currentTimeMillis();
    }

    public SceneModel getEngine() {
        return renderer;
    }

    public int getMode() {
        return mode;
    }

    public float[] getPositions() {
        return positions;
    }

    /**
     * Returns the same mutable vector on every call.
     */
    public Vector3 getVector() {
        return hitPoint;
    }

    public boolean isTextureReady() {
        return textures.isGdxTexture();
    }

    public ModelTransform getTransform() {
        return host;
    }

    /**
     * Cancels the pending load and disposes all slots. It then binds the transparent placeholder
     * that getTexture creates once no slot is left.
     */
    public void clearContent() {
        if (disposable != null) {
            disposable.dispose();
        }
        textures.dispose();
        renderer.getBinder().getVisitor()
                .visit(textures.getTexture());
        listener = null;
    }

    @Override
    public MatrixSource getRenderer() {
        return getEngine();
    }

    /**
     * refresh calls onLoaded after the swap; the upload step calls onLoadedWithCallback with the
     * load's index and callback.
     */
    public interface Callback2 {
        void onLoaded(Chartlet chartlet);

        void onLoadedWithCallback(Chartlet chartlet, int frameIndex, Callback2 callback);
    }


}
