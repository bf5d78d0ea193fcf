// Stand-in for Fresco's DraweeView: an ImageView that shows its hierarchy's top-level drawable and lets its
// controller load while it is attached to a window; setAspectRatio sets the height from the width.
package com.facebook.drawee.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.facebook.drawee.e.a_2;

public class DraweeView extends ImageView {
    private final b_2<a_2> holder;
    private float aspectRatio;

    public DraweeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        holder = b_2.a(new com.facebook.drawee.e.b_2(getResources()).s(), context);
        setScaleType(ScaleType.FIT_XY);
        setImageDrawable(holder.e().a());
    }

    public a_2 getHierarchy() {
        return holder.e();
    }

    public void setHierarchy(a_2 hierarchy) {
        holder.setHierarchy(hierarchy);
        setImageDrawable(hierarchy.a());
    }

    public com.facebook.drawee.interfaces.DraweeController getController() {
        return holder.d();
    }

    public void setController(com.facebook.drawee.interfaces.DraweeController controller) {
        holder.a(controller);
        setImageDrawable(holder.e().a());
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
        holder.b();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        holder.c();
    }

    @Override
    public void onStartTemporaryDetach() {
        super.onStartTemporaryDetach();
        holder.c();
    }

    @Override
    public void onFinishTemporaryDetach() {
        super.onFinishTemporaryDetach();
        holder.b();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        ViewGroup.LayoutParams params = getLayoutParams();
        if (aspectRatio > 0 && params != null && (params.height == 0 || params.height == ViewGroup.LayoutParams.WRAP_CONTENT)) {
            int width = getMeasuredWidth();
            int contentWidth = width - getPaddingLeft() - getPaddingRight();
            setMeasuredDimension(width, Math.round(contentWidth / aspectRatio) + getPaddingTop() + getPaddingBottom());
        }
    }
}
