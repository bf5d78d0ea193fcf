/*
 * Click callback that receives the tapped view, the whole item list and the tapped index.
 */
package cn.obronex.imageviewer.app.modules;

import android.view.View;

import java.util.List;

public interface OnItemClickListener {
    void onItemClick(View v, List<ContentItem> items, int i);
}
