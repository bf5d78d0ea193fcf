/*
 * Global static flag, off by default, and a tolerance of 0.01.
 */
package cn.obronex.vr.pick;

public class Settings2 {
    public static boolean enabled = false;
    public static float epsilon = 1e-2f;
}
