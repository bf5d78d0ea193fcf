/*
 * Shows an image on a chartlet, fetched through a download manager, through a shared thread pool,
 * or from an image source that is already built. Each load first swaps in a blank 1x1 texture,
 * stores the task's id in currentId and then starts the fetch. The shared loadCallback drops any
 * result whose task id no longer matches currentId, so only the newest request is shown. A result
 * goes to the Listener when one is set; otherwise loadOptions turns it into an image source that
 * is loaded directly. release() then draws the current texture with a transform chosen by
 * scaleMode.
 */
package cn.obronex.vr.chartlet;

import android.text.TextUtils;

import cn.obronex.storage.Logger;
import cn.obronex.vr.runscene.intf.SceneHost;
import cn.obronex.vr.runscene.math.RSMatrix4;
import cn.obronex.vr.runscene.node.ModelTransform;
import cn.obronex.vr.runscene.visitor.Viewport2;
import cn.obronex.vr.download.DownloadManager2;
import cn.obronex.vr.download.DownloadTask;
import cn.obronex.vr.download.Progressive;
import cn.obronex.vr.download.TaskCallback;
import cn.obronex.vr.download.TaskListener;
import cn.obronex.vr.render.texture.PictureFactory;

import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Texture;
import com.imageloader.request.ImageRequest;

import vr.obronex.runscene.image.BitmapLoader;
import vr.obronex.runscene.image.ImageSource;

import java.io.File;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 图片资源处理
 */
public class ImageSprite extends Chartlet {

    /**
     * Global switch read by load(): when true, every instance fetches DownloadTask requests on
     * loadExecutor instead of through the download manager.
     */
    public static boolean useAsyncLoad = false;
    /**
     * 管理 异步线程
     */
    private static ExecutorService loadExecutor = Executors.newFixedThreadPool(10);

    /**
     * Set only when a result for the current task id is delivered.
     */
    String currentPath; //下载的资源路径

    /**
     * Task of the newest load; compared by reference to decide whether the previous task is handed
     * to loader.onResume.
     */
    protected DownloadTask currentTexture;

    protected PictureFactory loadOptions = new PictureFactory();

    /**
     * When set, receives results instead of the sprite loading them itself, and also receives
     * errors, including files that cannot be read as bitmaps.
     */
    protected Listener downloadListener;
    /**
     * 资源管理
     */
    private TaskListener<DownloadTask> loader;

    /**
     * 用来区别队列里面最新的和验证currentTexture 区别
     */
    private volatile int currentId;

    /**
     * Read by release(): in scaleMode 0 and 2 a true value draws with fitCenter instead of
     * cropCenter or fillCenter.
     */
    boolean visible = false;

    /**
     * Used by both the download manager and the thread-pool path, so it can run off the calling
     * thread; currentId is volatile so that an id written by a load is seen by these callbacks on
     * other threads.
     */
    private TaskCallback<DownloadTask> loadCallback = new TaskCallback<DownloadTask>() {
        @Override
        public void onSuccess(DownloadTask task, String path) {
            //判断是否位图
            int[] size = BitmapLoader.loadSize(scene.getContext(), ImageSource.fromFile(path), null);
            // A file whose size comes back as -1 passes on only when no listener is set. Example:
            // size [-1, -1] with a listener goes to onError; without a listener it still reaches
            // the id check.
            if (size[0] != -1 && size[1] != -1 || downloadListener == null) {
                // Stale result: if task A (id 1) finishes after task B (id 2) was started,
                // currentId is 2 and A's file is dropped.
                if (task.getId() == currentId) {
                    if (downloadListener != null) {
                        downloadListener.onLoaded(task, path);
                    } else load(scene, loadOptions.create(scene.getContext(), 0, path, null), 0);//直接加载
                    currentPath = path;//当前 资源路径
                }
            } else {
                Logger.info("path 失败" + path);
                // downloadListener cannot be null here, because a null listener always takes the first
                // branch.
                downloadListener.onError(task);
            }
        }

        @Override
        public void onFailure(Throwable ex, DownloadTask task) {
            // Failures skip the currentId check, so an error from an older task still reaches the
            // listener.
            ex.printStackTrace();
            Logger.error(task + "失败了 重新加载1次" + "|" + task.getUrl());
            if (downloadListener != null) {
                downloadListener.onError(task);
            }
        }

        @Override
        public void onCached(DownloadTask task, String localPath) {
            // Same staleness rule as onSuccess, but a cached file skips the bitmap size check.
            if (task.getId() != currentId) {
                return;
            }
            if (downloadListener != null) {
                downloadListener.onLoaded(task, localPath);
            } else load(scene, loadOptions.create(scene.getContext(), 0, localPath, null), 0);//直接加载
            currentPath = localPath;
        }
    };


    public ImageSprite(Chartlet source) {
        super(source);
    }

    public ImageSprite(SceneHost context, SpriteModel model, ModelTransform trans) {
        super(context, model, trans);
    }


    /**
     * Download-manager path, used when wrapMode is 1. It creates the manager lazily, hands a
     * different previous task to onResume and makes this task current. It then calls onFinish when
     * the task has no local path and onPause when it has one.
     */
    private void loadTexture(SceneHost context, DownloadTask task) {
        resetFrameBuffer();

        if (loader == null) {
            loader = new DownloadManager2(context.getContext(), loadCallback);
        }
        if (task != currentTexture && currentTexture != null) {
            loader.onResume(currentTexture);//取消以前的task
        }
        currentId = task.getId();
        currentTexture = task;

        if (TextUtils.isEmpty(task.getLocalPath())) {
            loader.onFinish(task, true);
        } else {
            loader.onPause(task);
        }
    }

    /**
     * Thread-pool path. ImageRequest downloads the url on loadExecutor, and the blocking get()
     * result is fed to loadCallback, so onSuccess and onFailure run on a pool thread. The loader
     * is neither created nor used here.
     */
    private void loadTextureInThread(SceneHost context, DownloadTask task) {
        resetFrameBuffer();

        if (task != currentTexture && currentTexture != null) {
        }
        currentId = task.getId();
        currentTexture = task;
        requestId = new ImageSource(0, "").getSeed();

        loadExecutor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    File currentDownloadTaskLocalFile = ImageRequest.from(scene.getContext())
                            .load(task.getUrl())
                            .download()
                            .get();
                    loadCallback.onSuccess(task, currentDownloadTaskLocalFile.getPath());
                } catch (InterruptedException | ExecutionException e) {
                    loadCallback.onFailure(e, task);
                    e.printStackTrace();
                }
            }
        });


    }


    /**
     * 用1x1的空白纹理替换当前纹理
     */
    private void resetFrameBuffer() {
        // The pixmap is disposed once the texture has been built from it; refresh(null) then
        // applies the blank texture.
        Pixmap pixmap = new Pixmap(1, 1, Pixmap.Format.RGBA8888);
        Texture frameBuffer = new Texture(pixmap, true);
        pixmap.dispose();
        textures.setTexture(frameBuffer);
        refresh(null);
    }

    public void setListener(Listener listener) {
        this.downloadListener = listener;
    }

    /**
     * For DownloadTask requests useAsyncLoad takes precedence, and only then is wrapMode compared
     * with 1. preloadTarget is passed on only for ImageSource requests.
     */
    public void load(Progressive request, int wrapMode, int preloadTarget) {
        if (request instanceof DownloadTask) {
            if (useAsyncLoad) {
                loadTextureInThread(scene, (DownloadTask) request);
            } else if (wrapMode == 1) {
                loadTexture(scene, (DownloadTask) request);
            } else {
                loadTextureSync(scene, (DownloadTask) request);
            }
        } else if (request instanceof ImageSource) {
            load(scene, (ImageSource) request, preloadTarget);
        } else {
            Logger.error(getClass().getSimpleName() + "未处理类型");
            new Exception().printStackTrace();
        }
    }

    public void setLoadOptions(PictureFactory loadOptions) {
        this.loadOptions = loadOptions;
    }

    /**
     * Same steps as loadTexture, except that a task with a local path goes to onStart instead of
     * onPause.
     */
    protected void loadTextureSync(SceneHost context, DownloadTask task) {
        resetFrameBuffer();

        if (loader == null) {
            loader = new DownloadManager2(context.getContext(), loadCallback);
        }
        if (task != currentTexture && currentTexture != null) {
            loader.onResume(currentTexture);//取消以前的task
        }
        currentId = task.getId();
        currentTexture = task;
        if (currentTexture == null) new Exception("Exception 为空").printStackTrace();

        if (TextUtils.isEmpty(task.getLocalPath())) {
            loader.onFinish(task, true);
        } else {
            loader.onStart(task);
        }
    }


    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    @Override
    public void ensureRenderer() {
        super.ensureRenderer();
        // Skipped before the first manager-based load, because loader stays null on the
        // thread-pool path.
        if (currentTexture != null && loader != null) {
            loader.onResume(currentTexture);
        }
    }

    @Override
    public void release() {

        Viewport2 p = textures.getTexture();
        float sx = getTransformScaleX();
        float sy = getTransformScaleY();
        scaledWidth = sx;
        scaledHeight = sy;
        RSMatrix4 m = new RSMatrix4(host.getModelMatrix());
        float[] v;
        switch (scaleMode) {
            case 0:
                renderer.setTransform(m);
                if (visible) {
                    renderer.getBinder().getVisitor().visit(textures.fitCenter(p, sx, sy));
                } else {
                    renderer.getBinder().getVisitor().visit(textures.cropCenter(p, sx, sy));
                }
                break;
            case 2:
                renderer.setTransform(m);
                if (visible) {
                    renderer.getBinder().getVisitor().visit(textures.fitCenter(p, sx, sy));
                } else {
                    renderer.getBinder().getVisitor().visit(textures.fillCenter(p, sx, sy));
                }
                break;
            case 3:
                // Scaling by 1/sx and then by v[0]*sx leaves a net scale of v[0] by v[1] on the
                // model matrix. Example: sx 2, sy 4 and v [0.5, 0.25] give scaledWidth 1,
                // scaledHeight 1 and a net scale of 0.5 by 0.25.
                v = textures.computeStretchScale(p, sx, sy);
                float scaleX = 1f / sx;
                float scaleY = 1f / sy;
                scaledWidth = v[0] * sx;
                scaledHeight = v[1] * sy;
                m.scale(scaleX, scaleY, 1f);
                m.scale(scaledWidth, scaledHeight, 1f);
                renderer.setTransform(m);
                renderer.getBinder().getVisitor().visit(p);
                break;
            case 4:
                // Width stays at sx and height becomes sy times v[1]/v[0], so the net scale is 1
                // by v[1]/v[0]. Example: v [0.5, 0.25] and sy 4 give scaledHeight 2 and a net
                // vertical scale of 0.5.
                v = textures.computeStretchScale(p, sx, sy);
                scaleY = (v[1] / v[0]);
                scaledWidth = sx;
                scaledHeight = scaleY * sy;

                scaleX = 1f / sx;
                scaleY = 1f / sy;
                m.scale(scaleX, scaleY, 1f);
                m.scale(scaledWidth, scaledHeight, 1f);
                renderer.setTransform(m);
                renderer.getBinder().getVisitor().visit(p);
                break;
            default:
                renderer.setTransform(m);
                renderer.getBinder().getVisitor().visit(p);
        }

    }

    public DownloadTask getTexture() {
        return currentTexture;
    }

    @Override
    public Chartlet copy() {
        ImageSprite t = new ImageSprite(this);
        // ImageSprite(Chartlet) leaves downloadListener null, so it is set here.
        t.setListener(downloadListener);//不丢失
        return t;
    }


    /**
     * Both methods are called from loadCallback, on a pool thread when useAsyncLoad is set.
     */
    public interface Listener {
        void onError(DownloadTask task);

        void onLoaded(DownloadTask task, String localPath);
    }

}
