package cn.obronex.imageviewer.app.pocket;

import android.graphics.Rect;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.zhy.autolayout.utils.AutoUtils;

public class GridItemDecoration extends RecyclerView.ItemDecoration {

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);
        // With spanCount 3, positions 2, 5 and 8 end a row and get no right spacing. Every other
        // cell gets AutoUtils.getPercentWidthSize(3) on its right.
        int pos = parent.getChildAdapterPosition(view);
        int spanCount = ((GridLayoutManager)parent.getLayoutManager()).getSpanCount();
        // 除每行最后一列外，右侧留出间距
        if (pos % spanCount != spanCount - 1){
            outRect.right = AutoUtils.getPercentWidthSize(3);
        }else{
            outRect.right = 0;
        }
    }

}
