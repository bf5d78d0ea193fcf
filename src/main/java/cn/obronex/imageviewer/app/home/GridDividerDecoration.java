package cn.obronex.imageviewer.app.home;

import android.content.Context;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Leaves a one-dp gap right of and below every grid cell, so the list's background draws the
 * dividing lines.
 */
public class GridDividerDecoration extends RecyclerView.ItemDecoration {
    private final int width;

    public GridDividerDecoration(Context context) {
        width = Math.max(1, Math.round(context.getResources().getDisplayMetrics().density));
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        outRect.set(0, 0, width, width);
    }
}
