/*
 * Supplies a content view for a container and accepts an OnItemClickListener for clicks on its
 * items.
 */
package cn.obronex.imageviewer.app.modules;

import android.view.View;

public interface ContentModule {
    View getView();

    void setListener(OnItemClickListener listener);
}
