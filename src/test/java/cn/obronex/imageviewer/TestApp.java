package cn.obronex.imageviewer;

import android.app.Application;

import cn.obronex.imageviewer.config.AppHolder;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

import org.robolectric.RuntimeEnvironment;

/** The application of the running test, where the app's code looks for it. */
public final class TestApp {

    /**
     * Also forgets the process-wide instances of the given classes, so that they open their stores
     * anew on this application (Robolectric closes the databases of the test before).
     */
    public static Application fresh(Class<?>... singletons) {
        try {
            for (Class<?> c : singletons) {
                for (Field field : c.getDeclaredFields()) {
                    if (Modifier.isStatic(field.getModifiers()) && field.getType() == c) {
                        field.setAccessible(true);
                        field.set(null, null);
                    }
                }
            }
        } catch (IllegalAccessException e) {
            throw new AssertionError(e);
        }
        Application app = RuntimeEnvironment.getApplication();
        AppHolder.context = app;
        return app;
    }
}
