/*
 * Prefetches the pictures of the list held by DataCache one after another, starting from a
 * position given in the start intent, and stores a thumbnail of each decoded bitmap in
 * ThumbnailCache. onStartCommand sets position and running, then calls startCaching, which reads
 * the list and calls prefetchImage. prefetchImage loads the picture's details on an io thread,
 * then asks the Fresco pipeline for the decoded image on the main thread. Each outcome of a step
 * sends an empty message to the handler, which restarts, advances position or stops the service,
 * so steps run one at a time.
 */
package cn.obronex.imageviewer.service;

import android.app.Service;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.exceptions.Exceptions;
import io.reactivex.schedulers.Schedulers;

import cn.obronex.api.image.Image;
import cn.obronex.imageviewer.config.ThumbnailCache;
import cn.obronex.imageviewer.data.DataCache;
import cn.obronex.imageviewer.picture.DetailResult;
import cn.obronex.imageviewer.picture.Picture;
import cn.obronex.storage.Logger;

import com.facebook.common.references.CloseableReference;
import com.facebook.datasource.DataSource;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imagepipeline.core.ImagePipeline;
import com.facebook.imagepipeline.datasource.BaseBitmapDataSubscriber;
import com.facebook.imagepipeline.image.CloseableImage;
import com.facebook.imagepipeline.request.ImageRequest;

import java.util.List;

public class PreFetchPictureService extends Service {

    /**
     * 是否正在加载中
     */
    private boolean running;

    /**
     * Set when a forced start request arrives while a run is active, so that the handler restarts
     * from the new position instead of advancing.
     */
    private boolean forceStartNew;

    /**
     * 当前预加载的位置
     */
    private int position;

    /**
     * 图片列表
     */
    private List<Picture> imageList;

    /**
     * Fresco图片加载管道
     */
    private ImagePipeline imagePipeline;

    /**
     * The Fresco fetch for the picture being decoded now, replaced on every fetch and kept so that
     * a forced restart can close it.
     */
    private DataSource<CloseableReference<CloseableImage>> dataSource;

    /**
     * Built with the default constructor, so it is bound to the looper of the thread that
     * constructs the service, and the decisions below run there. Message content is ignored; only
     * its arrival matters.
     */
    private Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            Logger.debug("---isRunning:" + running +"---mForceStartNew:" + forceStartNew);
            if(!running){
                //服务没有启动
                Logger.debug("停止预加载");
            }else if(forceStartNew){
                //需要启动预加载任务
                startCaching();
                // Cleared after startCaching so that the next message advances normally instead of
                // restarting again.
                forceStartNew = false;
            }else if(position < imageList.size() - 1){
                //继续下一张预加载
                position++;
                // With 5 pictures and position 3, position becomes 4 and is fetched; at position 4
                // the last branch stops the service.
                prefetchImage(position);
            }else{
                //已经是最后一张
                running = false;
                Logger.debug("最后一张预加载完成");
                stopSelf();
            }
        }
    };

    private BaseBitmapDataSubscriber prefetchSubscriber = new BaseBitmapDataSubscriber() {
        @Override
        protected void onNewResultImpl(Bitmap bitmap) {
            Logger.debug("第" + position + "张预加载完成");
            // The picture and its image are checked again here; whichever branch is taken, one
            // message is sent so the chain keeps moving.
            Picture picture = imageList.get(position);
            if(!picture.isLoaded()){
                handler.sendEmptyMessage(0);
                Logger.error("prefetch comic image [" + position + "] failed");
            }else{
                Image image = picture.getImage();
                if(image == null){
                    handler.sendEmptyMessage(0);
                    Logger.error("prefetch comic image [" + position + "] failed");
                }else{
                    //缓存图片
                    if(bitmap!=null && !bitmap.isRecycled()){
                        ThumbnailCache.getInstance().createThumbnail(image.getUri().toString(), bitmap);
                    }
                    handler.sendEmptyMessage(0);
                }
            }
        }

        @Override
        protected void onFailureImpl(DataSource<CloseableReference<CloseableImage>> dataSource) {
            Logger.debug("第" + position + "张预加载失败");
            // A failed or cancelled fetch does not halt the run; the handler moves on to the next
            // position.
            handler.sendEmptyMessage(0);
        }

        @Override
        public void onCancellation(DataSource<CloseableReference<CloseableImage>> dataSource) {
            Logger.debug("第" + position + "张预加载取消");
            handler.sendEmptyMessage(0);
        }
    };

    @Override
    public void onCreate() {
        super.onCreate();
        Logger.debug("PreFetchComicImageService create");
        // Fetched once and reused for every prefetch.
        imagePipeline = Fresco.getImagePipeline();
    }

    @Override
    public void onDestroy() {
        Logger.debug("PreFetchComicImageService onDestroy");
        // With running false, a message already queued or later sent by an in-flight fetch only
        // logs, ending the chain.
        running = false;
        super.onDestroy();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A null intent carries no start position, so nothing is started.
        if(intent == null){
            return super.onStartCommand(intent, flags, startId);
        }
        boolean shouldStop = intent.getBooleanExtra("PreFetchComicImageService.EXTRA_SHOULD_FORCE_STOP", false);
        int startPostion = intent.getIntExtra("PreFetchComicImageService.EXTRA_START_POSITION", 0);
        Logger.debug("isRunning:" + running + " shouldStop:" + shouldStop);
        if(running){
            //已经有任务正在执行
            if(shouldStop){
                //强制停止先前的任务
                forceStartNew = true;
                position = startPostion;
                // Only the in-flight fetch is closed; the handler's next message sees
                // forceStartNew and restarts from the new position, rereading the list.
                if(dataSource != null) dataSource.close();      //开启新的预加载任务
            }else{
                //不强制停止, 提示使用者先调用stopService()或者设置强制停止标志
                Logger.error("There is already a caching task running, if you want to start another task, you should put force pause extra or call stopService() first");
                // The request is ignored and the current run keeps its own position.
                return super.onStartCommand(intent, flags, startId);
            }
        }else{
            //没有任务在执行,开启新的预加载任务
            position = startPostion;
            running = true;
            startCaching();
        }
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    private void startCaching(){
        Logger.debug("startNew");
        // The list is reread on every start or forced restart.
        imageList = DataCache.getInstance().getVrItems();
        // A missing or empty list clears running without sending a message, so nothing further is
        // prefetched.
        if(imageList==null || imageList.isEmpty()){
            running = false;
            return;
        }
        Logger.debug("start");
        prefetchImage(position);    //开始预加载
    }
    private void prefetchImage(int i){
        Logger.debug("第" + i);
        // An out-of-range index still sends a message so the handler decides what follows: with 3
        // pictures, a start position of -1 advances to 0, while 7 ends the run through the last
        // branch.
        if(i >= imageList.size() || i < 0){
            Logger.error("position invalid");
            handler.sendEmptyMessage(0);
            return;
        }
        final Picture picture = imageList.get(i);
        // Loading details may block, so it runs on an io thread; a failed load or a missing image
        // becomes an error rather than an empty result.
        Observable.create(new ObservableOnSubscribe<Image>(){
            @Override
            public void subscribe(ObservableEmitter<Image> observableEmitter) throws Exception {
                if(!picture.isLoaded()){
                    DetailResult detailResult = picture.load();
                    if(!detailResult.isSuccess()){
                        throw Exceptions.propagate(new Throwable(detailResult.message));
                    }
                }
                Image image = picture.getImage();
                if(image == null){
                    throw Exceptions.propagate(new Throwable("null image"));
                }
                observableEmitter.onNext(image);
                observableEmitter.onComplete();
            }
        }).subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(new Observer<Image>(){

            @Override
            public void onSubscribe(Disposable disposable) {

            }

            @Override
            public void onNext(Image image) {
                ImageRequest imageRequest = ImageRequest.fromUri(image.getUri());
                // This observer is passed as caller context; the new data source replaces the
                // previous one, so a forced restart closes the current fetch.
                dataSource = imagePipeline.fetchDecodedImage(imageRequest, this);
                // CallerThreadExecutor delivers the subscriber callbacks on whichever thread the
                // pipeline completes on; the callbacks hand control back through a handler
                // message.
                dataSource.subscribe(prefetchSubscriber, com.facebook.common.executors.CallerThreadExecutor.getInstance());
                Logger.debug("第" + i + "张预加载开始");
            }

            @Override
            public void onComplete() { }

            @Override
            public void onError(Throwable throwable) {
                // A load error skips this picture; the handler advances past it.
                handler.sendEmptyMessage(0);
                Logger.error("prefetch comic image [" + i + "] failed");
            }
        });
    }
}
