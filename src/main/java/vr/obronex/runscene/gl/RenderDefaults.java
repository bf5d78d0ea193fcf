/*
 * Global mutable settings: an enabled flag starting false and four default sizes of 40.
 */
package vr.obronex.runscene.gl;

public class RenderDefaults {

    public static boolean enabled = false;

    public static float[] defaultSizes = {40.0f, 40.0f, 40.0f, 40.0f};
}
