// Stand-in for Fresco's CallerThreadExecutor under its obfuscated name com.facebook.common.b.a_2: runs each task
// on the thread that hands it over; a()=getInstance.
package com.facebook.common.b;

import java.util.concurrent.Executor;

public class a_2 implements Executor {
    private static final a_2 INSTANCE = new a_2();

    public static a_2 a() {
        return INSTANCE;
    }

    @Override
    public void execute(Runnable command) {
        command.run();
    }
}
