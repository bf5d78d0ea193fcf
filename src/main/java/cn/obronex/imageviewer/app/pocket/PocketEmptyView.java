/*
 * Inflates the empty-state layout; since a root is passed, the inflated view is attached to that
 * root.
 */
package cn.obronex.imageviewer.app.pocket;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import cn.obronex.imageviewer.R;

public class PocketEmptyView {
    public void inflateEmptyView(Context context, ViewGroup root) {
        LayoutInflater.from(context).inflate(R.layout.layout_pocket_empty, root);
    }
}
