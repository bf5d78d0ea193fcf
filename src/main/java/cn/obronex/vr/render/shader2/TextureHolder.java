/*
 * Keeps a sphere model textured with a primary image and an optional secondary one, and draws it
 * with one of two custom shaders. updateTextures loads each image either synchronously from a path
 * or asynchronously through loadBitmapTexture. It disposes the texture being replaced and attaches
 * the new one to the model. It also swaps the shader to the two-texture or one-texture form,
 * depending on whether a secondary image was given. getValues and setValues let a tween engine
 * animate the current shader's transparency, and setAngle rotates the model's matrix. dispose()
 * cancels pending loads and frees the shader and both textures.
 */
package cn.obronex.vr.render.shader2;

import android.graphics.Bitmap;
import android.opengl.GLES20;
import android.opengl.GLUtils;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import cn.obronex.storage.Logger;
import cn.obronex.vr.scene.model.SphereScene;
import cn.obronex.vr.runscene.visitor.Visitable;
import cn.obronex.vr.runscene.intf.SceneHost;
import cn.obronex.vr.runscene.math.RSMatrix4;
import cn.obronex.vr.runscene.gdx.SceneModel;
import cn.obronex.vr.runscene.gdx.TextureWrapper;
import cn.obronex.vr.runscene.scheduler.SchedulerHolder;
import vr.obronex.runscene.image.BitmapLoader;
import vr.obronex.runscene.image.ImageSource;

import com.badlogic.gdx.graphics.g3d.ModelBatch;
import com.badlogic.gdx.graphics.Texture;

import java.io.IOException;

public class TextureHolder implements aurelienribon.tweenengine.TweenAccessor<TextureHolder> {

    private SceneModel model;
    private float angle;

    public float getAngle() {
        return angle;
    }

    /**
     * Textures currently attached to the model. Each is disposed when replaced or in dispose(), so
     * other code should not dispose them.
     */
    private Texture primaryTexture;
    private Texture secondaryTexture;
    /**
     * Always a DualTextureShader or SingleTextureShader, initialized before use; updateTextures
     * replaces it after disposing the old program.
     */
    private Transparency shaderStrategy;

    public TextureHolder(SphereScene sphere) {
        // The sphere's first material gets a cull-face value of 0, which libGDX shaders read as
        // culling off.
        this.model = sphere.createSceneNode(100);
        this.model.materials.first().set(com.badlogic.gdx.graphics.g3d.attributes.IntAttribute.createCullFace(0));
        shaderStrategy = new DualTextureShader();
        // init() must run before the first draw, because the strategy's begin() calls into the program
        // that init() creates.
        shaderStrategy.init();
    }

    /**
     * Handles of the newest asynchronous load for each slot, set in onSubscribe; disposing one
     * stops its result from reaching the model.
     */
    private Disposable primaryTask;
    private Disposable secondaryTask;

    /**
     * Decodes the image on the io scheduler, then builds the GL texture on the scheduler from
     * SchedulerHolder, which needs a current GL context. A failed decode returns null, and RxJava
     * 2 turns a null from map into a NullPointerException sent to onError, so no texture is
     * applied.
     */
    private Observable<Visitable> loadBitmapTexture(final SceneHost host, ImageSource source) {
        return Observable.just(source)
                .subscribeOn(Schedulers.io())
                .map(new Function<ImageSource, Bitmap>() {
                    @Override
                    public Bitmap apply(ImageSource x) throws Exception {
                        Bitmap bm = null;
                        try {
                            bm = BitmapLoader.loadBitmap(host.getContext(), x);
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                        return bm;
                    }
                })
                .observeOn(SchedulerHolder.getScheduler())
                .map(new Function<Bitmap, Visitable>() {//进一步转化原始数据类型
                    @Override
                    public Visitable apply(Bitmap bitmap) throws Exception {
                        TextureWrapper textureWrapper = null;
                        if (bitmap != null && !bitmap.isRecycled()) {
                            // The RGBA4444 pixmap only creates the GL texture object. texImage2D
                            // then uploads the bitmap's own pixels into it, replacing that
                            // storage, and the bitmap is recycled right after.
                            com.badlogic.gdx.graphics.Pixmap pixmap = new com.badlogic.gdx.graphics.Pixmap(bitmap.getWidth(),
                                    bitmap.getHeight(),
                                    com.badlogic.gdx.graphics.Pixmap.Format.RGBA4444
                            );
                            Texture texture = new Texture(pixmap, false);
                            pixmap.dispose();
                            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, texture.getTextureObjectHandle());
                            GLUtils.texImage2D(GLES20.GL_TEXTURE_2D, 0, bitmap, 0);
                            bitmap.recycle();
                            // Binding 0 clears the texture that was bound for the upload.
                            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
                            texture.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
                            textureWrapper = new TextureWrapper(texture);
                        }
                        return textureWrapper;
                    }
                });
    }

    @Override
    public int getValues(TextureHolder object, int index, float[] data) {
        // Writes exactly one value, the current strategy's transparency. setValues() below reads back the
        // same slot.
        data[0] = shaderStrategy.getTransparency();
        return 1;
    }

    public void setAngle(float angle) {
        RSMatrix4 matrix4 = model.getMatrix();
        // Undoes the last applied angle before adding the new one, so calls set the angle rather
        // than stack up; going from 30 to 45 applies -30 then +45.
        matrix4.rotate(0, 1, 0, -this.angle);
        matrix4.rotate(0, 1, 0, angle);
        this.angle = angle;
        model.setTransform(matrix4);
    }

    public void updateTextures(final SceneHost host, ImageSource primary, ImageSource secondary) {
        // primary must be non-null. Type 1 loads from a path synchronously on the calling thread
        // and type 0 decodes asynchronously. Any other type is only logged, and the current
        // texture stays in place.
        if (primary.getType() == 1) {
            // Cancelling first stops a pending asynchronous load from later replacing this
            // texture.
            cancelPrimaryTask();
            Texture texture = new Texture(primary.getPath());
            texture.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
            // 手动回收
            if (primaryTexture != null) {
                primaryTexture.dispose();
            }
            primaryTexture = texture;
            // The primary image reaches the model through its binder's visitor, not through a
            // material attribute as the secondary image does.
            model.getBinder().getVisitor().visit(new TextureWrapper(texture));
        } else if (primary.getType() == 0){
            // Only the newest primary load is tracked. The previous handle is disposed and
            // dropped before the new one starts.
            cancelPrimaryTask();
            loadBitmapTexture(host, primary).subscribe(new Observer() {
                @Override
                public void onNext(Object o) {
                    applyTexture((Visitable) o);
                }

                public void applyTexture(Visitable t) {
                    if (primaryTexture != null) {
                        primaryTexture.dispose();
                    }
                    primaryTexture = (Texture) ((TextureWrapper) t).get();
                    model.getBinder().getVisitor().visit(t);
                }

                @Override
                public void onError(Throwable e) {
                    e.printStackTrace();
                }

                @Override
                public void onSubscribe(Disposable d) {
                    primaryTask = d;
                }

                @Override
                public void onComplete() {

                }
            });
        }else {
            Logger.error("类型有问题");
        }
        // The shader swap happens at once, even while a texture load is still pending. With no
        // secondary image, the one-texture program replaces the two-texture one, which is disposed
        // first.
        if (secondary == null) {
            if (shaderStrategy instanceof DualTextureShader) {
                shaderStrategy.dispose();
                shaderStrategy = new SingleTextureShader();
                shaderStrategy.init();
            }
        } else {
            if (secondary.getType() == 1) {
                cancelSecondaryTask();
                Texture texture = new Texture(secondary.getPath());
                texture.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
                // 手动回收
                if (secondaryTexture != null) {
                    secondaryTexture.dispose();
                }
                secondaryTexture = texture;
                model.materials.first().set(com.badlogic.gdx.graphics.g3d.attributes.TextureAttribute.createAmbient(texture));
            } else if (secondary.getType() ==0 ){
                cancelSecondaryTask();
                loadBitmapTexture(host, secondary).subscribe(new Observer() {
                    @Override
                    public void onNext(Object o) {
                        applyTexture((Visitable) o);
                    }

                    public void applyTexture(Visitable t) {
                        if (secondaryTexture != null) {
                            secondaryTexture.dispose();
                        }
                        secondaryTexture = (Texture) ((TextureWrapper) t).get();
                        model.materials.first().set(com.badlogic.gdx.graphics.g3d.attributes.TextureAttribute.createAmbient((Texture) ((TextureWrapper) t).get()));
                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                    }

                    @Override
                    public void onSubscribe(Disposable d) {
                        secondaryTask = d;
                    }

                    @Override
                    public void onComplete() {

                    }
                });
            }else {
                Logger.error("类型有问题");
            }
            // A secondary image needs the two-texture program, which is only rebuilt when the
            // current one is the single-texture form.
            if (shaderStrategy instanceof SingleTextureShader) {
                shaderStrategy.dispose();
                shaderStrategy = new DualTextureShader();
                shaderStrategy.init();
            }
        }
    }

    public void draw(com.badlogic.gdx.graphics.Camera camera, ModelBatch batch) {
        batch.begin(camera);
        // The cast holds because both strategy classes also implement Shader, and passing it makes
        // the batch use it for this model.
        batch.render(model, (com.badlogic.gdx.graphics.g3d.Shader) shaderStrategy);
        batch.end();
    }


    private void cancelPrimaryTask() {
        if (primaryTask != null) {
            primaryTask.dispose();
            primaryTask = null;
        }
    }

    private void cancelSecondaryTask() {
        if (secondaryTask != null) {
            secondaryTask.dispose();
            secondaryTask = null;
        }
    }

    public void dispose() {
        // Pending loads are cancelled first so none can attach a texture after the current ones
        // are freed.
        cancelPrimaryTask();
        cancelSecondaryTask();
        if (shaderStrategy != null) {
            shaderStrategy.dispose();
        }
        if (primaryTexture != null) {
            primaryTexture.dispose();
            primaryTexture = null;
        }
        if (secondaryTexture != null) {
            secondaryTexture.dispose();
            secondaryTexture = null;
        }
    }

    /**
     * Counterpart of getValues(): copies data[0] into whichever shader is current at the time of the call.
     */
    @Override
    public void setValues(TextureHolder object, int index, float[] data) {
        shaderStrategy.setTransparency(data[0]);
    }
}
