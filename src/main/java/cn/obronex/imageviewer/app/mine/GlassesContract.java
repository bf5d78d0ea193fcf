/*
 * Pairs the glasses picker screen with its presenter. The presenter loads, tracks and persists the
 * selection, and calls the view back to render the list and highlight one entry.
 */
package cn.obronex.imageviewer.app.mine;

import android.net.Uri;

import cn.obronex.imageviewer.base.PageLifecycleListener;
import cn.obronex.imageviewer.base.ResultCallback;
import cn.obronex.imageviewer.pojo.GlassesPOJO;

interface GlassesContract
{
    interface View2 extends ResultCallback<Presenter>
    {
        void showGlasses(GlassesPOJO glasses);

        void highlightGlass(String id);
    }

    interface Presenter extends PageLifecycleListener
    {
        Uri getImageUri(String id);

        void selectGlass(String id, String name);

        void saveSelection();
    }
}
