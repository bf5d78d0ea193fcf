/*
 * Application delegate for Tinker patching that sets up the app's process-wide services in three
 * stages. The static block loads the native library and sets the platform before any instance
 * exists. onBaseContextAttached installs MultiDex, fills both AppHolder classes and installs
 * Tinker. onCreate then sets up the HTTP client, layout scaling, Fresco, push and the shop SDK.
 * Where AlphaController.isVrx() holds, onCreate sets the video.player.mode property to 1 and
 * onTerminate sets it back to 0.
 */
package cn.obronex.imageviewer.base;

import android.annotation.TargetApi;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.support.multidex.MultiDex;

import cn.obronex.imageviewer.app.browser.BrowserManager;
import cn.obronex.imageviewer.config.PipelineConfig;
import cn.obronex.imageviewer.network.HttpClientManager;
import cn.obronex.imageviewer.push.PushInit;
import cn.obronex.imageviewer.shop.YouzanSdkInit;
import cn.obronex.imageviewer.tinker.log.TinkerPatchListener;
import cn.obronex.imageviewer.tinker.manager.AppHolder;
import cn.obronex.imageviewer.tinker.manager.TinkerManager;
import cn.obronex.util.HttpLoader;
import cn.obronex.vr.control.AlphaController;
import cn.obronex.vr.runscene.NativeLoader;
import cnvr.obronex.imageviewer.lihai.render.GameConfig;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imagepipeline.core.ImagePipelineConfig;
import com.tencent.tinker.loader.app.DefaultApplicationLike;

import java.io.IOException;
import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.functions.Consumer;

public class MyApplicationLike extends DefaultApplicationLike {
    static {
        // Runs once when the class is loaded, ahead of the constructor and every lifecycle
        // callback.
        NativeLoader.loadNativeLibrary();
        AlphaController.setPlatform("gvr");
    }

    /**
     * Created in the constructor, then driven through attach, clear and release by the lifecycle
     * callbacks.
     */
    private BrowserManager mChromiumApplicationProxy;

    public MyApplicationLike(Application application, int tinkerFlags, boolean tinkerLoadVerifyFlag, long applicationStartElapsedTime, long applicationStartMillisTime, Intent tinkerResultIntent) {
        super(application, tinkerFlags, tinkerLoadVerifyFlag, applicationStartElapsedTime, applicationStartMillisTime, tinkerResultIntent);
        mChromiumApplicationProxy = new BrowserManager(application);
    }
    /**
     * Runs setprop with the given value as a separate process and blocks until it exits. A failure
     * to start it, or an interruption while waiting, is only printed, so callers get no error.
     */
    public static void rumCmd(int x) {
        String cmd = "setprop video.player.mode " + x;
        Runtime runtime = Runtime.getRuntime();
        try {
            Process exec = runtime.exec(cmd);
            exec.waitFor();
        } catch (IOException e1) {
            e1.printStackTrace();
        } catch (InterruptedException e2) {
            e2.printStackTrace();
        }
    }

    @TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
    @Override
    public void onBaseContextAttached(Context base) {
        super.onBaseContextAttached(base);
        // MultiDex is installed before the rest of the setup, so classes in secondary dex files
        // can load for it.
        MultiDex.install(base);

        AppHolder.application = getApplication();
        AppHolder.context = getApplication();
        cn.obronex.imageviewer.config.AppHolder.application = getApplication();
        cn.obronex.imageviewer.config.AppHolder.context = getApplication();
        // TinkerManager is given this object, its crash handler, the patch flag and the log
        // implementation before installTinker is called.
        TinkerManager.setApplicationLike(this);
        TinkerManager.initCrashHandler();
        TinkerManager.setPatchEnabled(true);
        com.tencent.tinker.lib.tinker.TinkerInstaller.setLogIml(new TinkerPatchListener());
        TinkerManager.installTinker(this);

        com.tencent.tinker.lib.tinker.Tinker.with(getApplication());


        mChromiumApplicationProxy.attach(base);
    }

    @Override
    public void onCreate() {
        super.onCreate();

        if(AlphaController.isVrx()){
            rumCmd(1);
        }
        //初始化网络客户端
        HttpLoader.setClient(HttpClientManager.getInstance(getApplication()).getClient());

       com.zhy.autolayout.config.AutoLayoutConifg.getInstance().useDeviceSize();
        // Fresco must be initialized with this config before any screen uses it, including
        // BaseActivity.finish, which clears its caches.
        ImagePipelineConfig config = PipelineConfig.createConfig(getApplication());
        Fresco.initialize(getApplication(), config);

        PushInit.init(getApplication());

        mChromiumApplicationProxy.clear();

        if("release".endsWith("debug")){
            AlphaController.debugMode = true;
        }
        if("release".endsWith("expect")){
            GameConfig.hudVisible = true;
        }

        YouzanSdkInit.initSdk(getApplication());

        // RxJava passes errors it cannot deliver to a subscriber to this handler, which only
        // prints them. Without a handler they reach the thread's uncaught exception handler and
        // end the process.
        RxJavaPlugins.setErrorHandler(new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                throwable.printStackTrace();
            }
        });
    }

    @Override
    public void onTerminate() {
        mChromiumApplicationProxy.release();
        super.onTerminate();
        if(AlphaController.isVrx()){
            rumCmd(0);
        }

    }

    /**
     * Forwards to the real Application, which keeps the list of callbacks.
     */
    @TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
    public void registerActivityLifecycleCallbacks(Application.ActivityLifecycleCallbacks callback) {
        getApplication().registerActivityLifecycleCallbacks(callback);
    }
}
