/*
 * Process-wide static slots for an Application and a Context, both null until assigned.
 */
package cn.obronex.imageviewer.config;

import android.app.Application;
import android.content.Context;

public class AppHolder {
    public static Application application = null;
    public static Context context = null;
}
