// Stand-in for the image loader's TaskExecutor (Glide's GlideExecutor, renamed): thread pools of daemon threads for
// source fetches, disk cache work and animations.
package com.image.loader.load.engine.executor;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class TaskExecutor extends ThreadPoolExecutor {
    private TaskExecutor(int threads, String name) {
        super(threads, threads, 0, TimeUnit.MILLISECONDS, new LinkedBlockingQueue<>(), r -> {
            Thread thread = new Thread(r, name);
            thread.setDaemon(true);
            return thread;
        });
    }

    public static TaskExecutor newSourceExecutor() {
        return new TaskExecutor(Math.max(1, Math.min(4, Runtime.getRuntime().availableProcessors())), "image-source");
    }

    public static TaskExecutor newDiskExecutor() {
        return new TaskExecutor(1, "image-disk-cache");
    }

    public static TaskExecutor newAnimationExecutor() {
        return new TaskExecutor(Runtime.getRuntime().availableProcessors() >= 4 ? 2 : 1, "image-animation");
    }
}
