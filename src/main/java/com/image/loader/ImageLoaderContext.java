/*
 * Application-wide context holding the loading collaborators: registry, target factory, request
 * tracker, engine and memory category. It also owns a Handler bound to the main looper. It
 * forwards the three ComponentCallbacks2 notifications it receives to the injected
 * componentCallbacks and does no handling of its own.
 */
package com.image.loader;

import android.annotation.TargetApi;
import android.content.ComponentCallbacks2;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.Configuration;
import android.os.Handler;
import android.os.Looper;

import com.image.loader.load.engine.Engine;
import com.image.loader.request.RequestTracker;
import com.image.loader.request.target.TargetFactory;

/**
 * ComponentCallbacks2, including onTrimMemory, exists from API level 14, which this annotation
 * declares.
 */
@TargetApi(14)
public class ImageLoaderContext extends ContextWrapper implements ComponentCallbacks2 {
    private final Handler mainHandler;
    private final RequestTracker requestTracker;
    private final TargetFactory targetFactory;

    private final ComponentCallbacks2 componentCallbacks;
    private final Engine engine;
    private final Registry registry;
    /**
     * Stored as given and exposed through getMemoryCategory with no range check.
     */
    private final int memoryCategory;

    public RequestTracker getRequestTracker() {
        return requestTracker;
    }

    public Handler getMainHandler() {
        return mainHandler;
    }


    public Engine getEngine() {
        return engine;
    }

    public Registry getRegistry() {
        return registry;
    }

    public int getMemoryCategory() {
        return memoryCategory;
    }

    public ImageLoaderContext(Context base,
                              Registry registry,
                              TargetFactory targetFactory,
                              RequestTracker requestTracker,
                              Engine engine,
                              ComponentCallbacks2 componentCallbacks,
                              int memoryCategory) {
        // Wraps the application context of base rather than base itself, so an Activity passed in
        // is not the context held here.
        super(base.getApplicationContext());
        this.registry=registry;
        this.targetFactory=targetFactory;
        this.requestTracker = requestTracker;
        this.engine = engine;
        this.componentCallbacks = componentCallbacks;
        this.memoryCategory = memoryCategory;
        // Tied to the main looper whatever thread runs the constructor, so work posted to it runs
        // on the main thread.
        mainHandler = new Handler(Looper.getMainLooper());
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // Each callback is delegated directly, so componentCallbacks must be non-null before the
        // system delivers any notification.
        componentCallbacks.onConfigurationChanged(newConfig);
    }

    @Override
    public void onLowMemory() {
        componentCallbacks.onLowMemory();
    }

    @Override
    public void onTrimMemory(int level) {
        componentCallbacks.onTrimMemory(level);
    }
}
