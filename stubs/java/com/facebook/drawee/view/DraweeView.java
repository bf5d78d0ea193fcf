// Stand-in for Fresco's DraweeView: an ImageView that shows its hierarchy's top-level drawable and lets its
// controller load while it is attached to a window; setAspectRatio sets the height from the width.
package com.facebook.drawee.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.generic.GenericDraweeHierarchyBuilder;
import com.facebook.drawee.interfaces.DraweeController;

public class DraweeView extends ImageView {
    private final DraweeHolder<GenericDraweeHierarchy> holder;
    private float aspectRatio;

    public DraweeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // XML attributes are ignored here; Fresco's view builds its hierarchy from the drawee
        // attributes in attrs.
        holder = DraweeHolder.create(new GenericDraweeHierarchyBuilder(getResources()).build(), context);
        setScaleType(ScaleType.FIT_XY);
        setImageDrawable(holder.getHierarchy().getTopLevelDrawable());
    }

    public GenericDraweeHierarchy getHierarchy() {
        return holder.getHierarchy();
    }

    public void setHierarchy(GenericDraweeHierarchy hierarchy) {
        holder.setHierarchy(hierarchy);
        setImageDrawable(hierarchy.getTopLevelDrawable());
    }

    public DraweeController getController() {
        return holder.getController();
    }

    public void setController(DraweeController controller) {
        holder.setController(controller);
        setImageDrawable(holder.getHierarchy().getTopLevelDrawable());
    }

    public float getAspectRatio() {
        return aspectRatio;
    }

    public void setAspectRatio(float ratio) {
        aspectRatio = ratio;
        requestLayout();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        holder.onAttach();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        holder.onDetach();
    }

    @Override
    public void onStartTemporaryDetach() {
        super.onStartTemporaryDetach();
        holder.onDetach();
    }

    @Override
    public void onFinishTemporaryDetach() {
        super.onFinishTemporaryDetach();
        holder.onAttach();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        ViewGroup.LayoutParams params = getLayoutParams();
        // Only the height follows the width here; Fresco also sets the width from the height when
        // the width is 0 or wrap_content.
        if (aspectRatio > 0 && params != null && (params.height == 0 || params.height == ViewGroup.LayoutParams.WRAP_CONTENT)) {
            int width = getMeasuredWidth();
            int contentWidth = width - getPaddingLeft() - getPaddingRight();
            setMeasuredDimension(width, Math.round(contentWidth / aspectRatio) + getPaddingTop() + getPaddingBottom());
        }
    }
}
