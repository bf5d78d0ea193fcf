/*
 * Starts the app through Tinker, naming the delegate application class and the loader class it
 * should use.
 */
package cn.obronex.imageviewer;

import com.tencent.tinker.loader.app.TinkerApplication;

public class MyApplication extends TinkerApplication{
    public MyApplication() {
        super(7,
                "cn.obronex.imageviewer.base.MyApplicationLike",
                "com.tencent.tinker.loader.TinkerLoader" , false);
    }
}
