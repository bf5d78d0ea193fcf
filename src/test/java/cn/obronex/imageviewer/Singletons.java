package cn.obronex.imageviewer;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

/**
 * Forgets the process-wide instances of the given classes, so that a test opens its stores anew on
 * its own application (Robolectric closes the databases of the test before).
 */
public final class Singletons {

    public static void reset(Class<?>... classes) {
        try {
            for (Class<?> c : classes) {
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
    }
}
