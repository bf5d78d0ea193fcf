/*
 * Holds process-wide static references to the Application and a Context, both null until assigned.
 */
package cn.obronex.imageviewer.tinker.manager;

import android.app.Application;
import android.content.Context;

public class AppHolder {

    public static Application application = null;
    public static Context context = null;
}
