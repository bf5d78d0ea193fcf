/*
 * Shows an endlessly cycling image banner. A ViewPager's adapter reports Integer.MAX_VALUE pages
 * and maps each page onto the item list by position modulo the item count, with a bottom mask, a
 * title, an optional tag image, a debug source label and a row of dot indicators laid over it.
 * setData copies each item's cover URI, title, tag URI and source into parallel lists and makes
 * one indicator per item; the size of the indicator list is the item count the rest of the class
 * reads. Auto-scroll is a runnable that reposts itself while paused is false. Touches pause it and
 * schedule resumeRunnable, visibility changes stop or restart it, and release cancels both
 * runnables and drops the pager. An optional RefreshPageListener turns a pull-to-refresh layout
 * off while the pager moves.
 */
package cn.obronex.imageviewer.app.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PointF;
import android.net.Uri;
import android.support.v4.view.ViewPager;
import android.support.v4.view.PagerAdapter;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.obronex.api.image.Image;
import cn.obronex.imageviewer.R;
import cn.obronex.imageviewer.config.ImageLoader;

import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.view.SimpleDraweeView;
import com.zhy.autolayout.utils.AutoUtils;

import in.srain.cube.views.ptr.PtrFrameLayout;

import java.util.ArrayList;
import java.util.List;

public class CycleViewer extends RelativeLayout {
    private static final String TAG = CycleViewer.class.getSimpleName();
    private ViewPager viewPager;
    private ViewGroup nestedParent;
    private ImagePagerAdapter adapter;
    /**
     * One dot per item; its size is the item count, and coverUris, titles, sources, tagUris and
     * data are parallel lists of the same length.
     */
    private List<ImageView> indicators;
    private List<Uri> coverUris;
    private List<String> titles;
    private List<String> sources;
    private TextView titleText;
    private TextView sourceText;
    private SimpleDraweeView tagImage;
    private LinearLayout indicatorContainer;
    private List<ImageInfo> data;

    /**
     * Milliseconds between automatic page advances, and also how long a touch pauses auto-scroll.
     */
    private long autoScrollDelay = 5000;
    /**
     * Raw pager position, which can be far above the item count; the item index is position %
     * count. lastPosition holds the previously selected raw position.
     */
    private int position;
    private int lastPosition;

    private LinearLayout.LayoutParams indicatorParams;

    private OnItemClickListener itemClickListener;

    /**
     * When true, the auto-scroll runnable stops reposting itself; touches, loss of visibility,
     * setData and release all set it.
     */
    private boolean paused;
    /**
     * Advances one page, drops any other queued copy of itself so at most one stays pending, then
     * reschedules unless paused.
     */
    private Runnable autoScrollRunnable = new Runnable() {
        @Override
        public void run() {
            if (viewPager != null)
                viewPager.setCurrentItem(viewPager.getCurrentItem() + 1);
            removeCallbacks(autoScrollRunnable);
            if (!paused)
                postDelayed(autoScrollRunnable, autoScrollDelay);
        }
    };
    /**
     * Posted by touch handling; after autoScrollDelay with no further touch, it clears paused and
     * advances at once.
     */
    private Runnable resumeRunnable = new Runnable() {
        @Override
        public void run() {
            paused = false;
            post(autoScrollRunnable);
        }
    };
    private List<Uri> tagUris;
    /**
     * Set only while a pull-to-refresh layout is attached.
     */
    RefreshPageListener refreshListener;

    public CycleViewer(Context context) {
        this(context, null);
    }

    public CycleViewer(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    private void initViews() {
        viewPager = new ViewPager(getContext());
        // -1 is MATCH_PARENT, so the pager fills the banner and the views added after it lie above
        // it.
        addView(viewPager, -1, -1);
        FrameLayout frameLayout = new FrameLayout(getContext());
        // Sizes are given in design units and converted with AutoUtils.
        LayoutParams params = new LayoutParams(-1, AutoUtils.getPercentHeightSize(81));
        params.addRule(ALIGN_PARENT_BOTTOM);
        frameLayout.setLayoutParams(params);
        frameLayout.setBackgroundResource(R.drawable.mask_banner2x);
        addView(frameLayout, params);

        tagImage = new SimpleDraweeView(getContext());
        params = new LayoutParams(AutoUtils.getPercentWidthSize(63), AutoUtils.getPercentHeightSize(36));
        params.addRule(ALIGN_PARENT_RIGHT);
        params.setMargins(0, AutoUtils.getPercentHeightSize(18), AutoUtils.getPercentWidthSize(18), 0);
        addView(tagImage, params);

        titleText = new TextView(getContext());
        titleText.setTextColor(Color.WHITE);
        titleText.setTextSize(0, AutoUtils.getPercentHeightSize(27));
        titleText.setEllipsize(TextUtils.TruncateAt.END);
        titleText.setMaxLines(1);
        params = new LayoutParams(AutoUtils.getPercentWidthSize(480), LayoutParams.WRAP_CONTENT);
        params.addRule(ALIGN_PARENT_BOTTOM);
        params.addRule(ALIGN_PARENT_LEFT);
        params.setMargins(AutoUtils.getPercentWidthSize(36), 0, 0, AutoUtils.getPercentHeightSize(27));
        addView(titleText, params);

        indicatorContainer = new LinearLayout(getContext());
        params = new LayoutParams(LayoutParams.WRAP_CONTENT, AutoUtils.getPercentHeightSize(68));
        params.addRule(ALIGN_PARENT_BOTTOM);
        params.addRule(ALIGN_PARENT_RIGHT);
        params.setMargins(0, 0, AutoUtils.getPercentWidthSize(22), 0);
        addView(indicatorContainer, params);

        sourceText = new TextView(getContext());
        sourceText.setTextColor(Color.RED);
        params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        params.addRule(CENTER_VERTICAL);
        // Debug label showing an item's source; setDebug hides or shows it.
        addView(sourceText, params);

        // One params object shared by every indicator dot.
        indicatorParams = new LinearLayout.LayoutParams(AutoUtils.getPercentWidthSize(18), LayoutParams.MATCH_PARENT);

        indicators = new ArrayList<>();
        coverUris = new ArrayList<>();
        sources = new ArrayList<>();
        titles = new ArrayList<>();
        tagUris = new ArrayList<>();

        adapter = new ImagePagerAdapter();
        viewPager.setAdapter(adapter);
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int state) {
                super.onPageScrollStateChanged(state);
            }

            // Maps the raw position to an item index by modulo, moves the selected dot, and
            // refreshes title, source and tag. Example: with 3 items, page 3001 selects dot 1 and
            // deselects the dot of the previous page.
            @Override
            public void onPageSelected(int position) {
                super.onPageSelected(position);
                CycleViewer.this.position = position;
                if (indicators == null || indicators.size() == 0)
                    return;
                indicators.get(CycleViewer.this.position % indicators.size()).setSelected(true);
                indicators.get(lastPosition % indicators.size()).setSelected(false);
                lastPosition = position;
                sourceText.setText(sources.get(CycleViewer.this.position % sources.size()));
                titleText.setText(titles.get(CycleViewer.this.position % titles.size()));
                Uri uri = tagUris.get(CycleViewer.this.position % tagUris.size());
                // Items without a tag URI hide the tag image.
                if (uri == null)
                    tagImage.setVisibility(GONE);
                else {
                    tagImage.setVisibility(VISIBLE);
                    ImageLoader.setUri(tagImage, uri);
                }
            }
        });
        // Keeps one page on each side of the current one attached.
        viewPager.setOffscreenPageLimit(1);
        data = new ArrayList<>();
    }

    public void detachRefreshListener() {
        if (refreshListener != null) {
            viewPager.removeOnPageChangeListener(refreshListener);
            refreshListener.setRefreshLayout(null);
            refreshListener = null;
        }
    }

    /**
     * Adds a listener that turns refreshLayout off while the pager is dragged or settling;
     * detachRefreshListener removes it and drops the layout reference.
     */
    public void attachRefreshListener(PtrFrameLayout refreshLayout) {
        refreshListener = new RefreshPageListener();
        viewPager.addOnPageChangeListener(refreshListener);
        refreshListener.setRefreshLayout(refreshLayout);
    }

    /**
     * Stops auto-scroll and drops the pager, adapter, data and listeners; after this the pager and
     * adapter are null, so setData and a change to VISIBLE must not follow.
     */
    public void release() {
        paused = true;
        detachRefreshListener();
        removeCallbacks(resumeRunnable);
        removeCallbacks(autoScrollRunnable);
        if (viewPager != null) {
            viewPager.setAdapter(null);
            viewPager = null;
        }
        adapter = null;
        data = null;
        nestedParent = null;
        itemClickListener = null;
        indicators.clear();
        data = null;
    }

    /**
     * Down and move ask nestedParent not to intercept, so horizontal swipes stay with the pager;
     * cancel hands interception back, and up leaves the request as it is.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_MOVE:
                if (nestedParent != null)
                    nestedParent.requestDisallowInterceptTouchEvent(true);
                break;
            case MotionEvent.ACTION_DOWN:
                if (nestedParent != null)
                    nestedParent.requestDisallowInterceptTouchEvent(true);
                break;
            case MotionEvent.ACTION_CANCEL:
                if (nestedParent != null)
                    nestedParent.requestDisallowInterceptTouchEvent(false);
                break;
        }
        // Every touch event pauses auto-scroll and restarts the resume timer, so scrolling resumes
        // autoScrollDelay after the last event of a gesture.
        paused = true;
        removeCallbacks(autoScrollRunnable);
        removeCallbacks(resumeRunnable);
        postDelayed(resumeRunnable, autoScrollDelay);
        return super.dispatchTouchEvent(ev);
    }

    /**
     * Returns -1 with no data, otherwise the item index of the current raw position.
     */
    public int getCurrentPosition() {
        if (indicators == null || indicators.size() == 0)
            return -1;
        return position % indicators.size();
    }

    public List<ImageInfo> getData() {
        return data;
    }

    /**
     * Repeats the no-intercept request for move events that pass through interception.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_MOVE:
                if (nestedParent != null)
                    nestedParent.requestDisallowInterceptTouchEvent(true);
                break;
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        // Shifting position by a whole multiple of the item count keeps the same item index: with
        // 4 items, 4003 becomes 4007, both index 3. A position of 0 becomes count * 1000, also
        // index 0. A duplicate post is removed when the runnable first runs.
        if (visibility == VISIBLE) {
            if (position == 0)
                position = indicators.size() * 1000;
            else
                position += indicators.size();
            adapter.notifyDataSetChanged();
            paused = false;
            postDelayed(autoScrollRunnable, autoScrollDelay);
        } else {
            paused = true;
            removeCallbacks(autoScrollRunnable);
            removeCallbacks(resumeRunnable);
        }
    }

    /**
     * Same handling as onVisibilityChanged, for the window being shown or hidden.
     */
    @Override
    protected void onWindowVisibilityChanged(int visibility) {
        super.onWindowVisibilityChanged(visibility);
        if (visibility == VISIBLE) {
            if (position == 0)
                position = indicators.size() * 1000;
            else
                position += indicators.size();
            adapter.notifyDataSetChanged();
            paused = false;
            postDelayed(autoScrollRunnable, autoScrollDelay);
        } else {
            paused = true;
            removeCallbacks(autoScrollRunnable);
            removeCallbacks(resumeRunnable);
        }
    }

    /**
     * Delay in milliseconds; it takes effect at the next post of either runnable.
     */
    public void setAutoScrollOffset(long autoScrollDelay) {
        this.autoScrollDelay = autoScrollDelay;
    }

    /**
     * Rebuilds all parallel lists and dots from the new items. Null or empty input returns early,
     * leaving auto-scroll stopped and the old items shown.
     */
    public void setData(List<? extends ImageInfo> data) {
        paused = true;
        removeCallbacks(autoScrollRunnable);
        if (data == null || data.isEmpty())
            return;
        indicators.clear();
        this.data.clear();
        coverUris.clear();
        titles.clear();
        sources.clear();
        tagUris.clear();
        for (int i = 0; i < data.size(); i++) {
            ImageInfo imageInfo = data.get(i);
            this.data.add(imageInfo);
            Image cover = imageInfo.getCoverImage();
            // A null cover still adds an entry, so every list stays aligned with its item index.
            if (cover != null)
                coverUris.add(cover.getUri());
            else
                coverUris.add(null);
            titles.add(imageInfo.getTitle());
            tagUris.add(imageInfo.getTagUri());
            sources.add(imageInfo.getSource());
            ImageView indicator = new ImageView(getContext());
            indicator.setScaleType(ImageView.ScaleType.FIT_CENTER);
            indicator.setLayoutParams(indicatorParams);
            indicator.setPadding(AutoUtils.getPercentWidthSize(4), 0, AutoUtils.getPercentWidthSize(5), 0);
            indicator.setImageDrawable(getContext().getResources().getDrawable(R.drawable.selector_banner_indicator_white));
            indicators.add(indicator);
        }
        indicatorContainer.removeAllViews();
        for (int i = 0; i < indicators.size(); i++) {
            indicatorContainer.addView(indicators.get(i));
        }

        // With items present, getCount now reports Integer.MAX_VALUE.
        adapter.notifyDataSetChanged();
        // Only the first load jumps, without animation, to count * 1000, which is index 0 with
        // many pages behind it to swipe back through. Later loads keep the raw position, whose
        // modulo may now point at a different item.
        if (position == 0)
            viewPager.setCurrentItem(indicators.size() * 1000, false);
        // Marks the dot for the current item; indicators cannot be empty here because of the early
        // return above.
        indicators.get(getCurrentPosition()).setSelected(true);
        paused = false;
        postDelayed(autoScrollRunnable, autoScrollDelay);
    }

    public void setDebug(boolean debug) {
        if (debug) {
            sourceText.setVisibility(VISIBLE);
        } else {
            sourceText.setVisibility(GONE);
        }
    }

    public void setNestedParent(ViewGroup parent) {
        nestedParent = parent;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        itemClickListener = listener;
    }

    /**
     * The next page selection overwrites this with that item's title.
     */
    public void setText(String text) {
        titleText.setText(text);
    }

    public interface OnItemClickListener {
        void onItemClick(View view, int position, ImageInfo imageInfo);
    }

    /**
     * State 0 is ViewPager.SCROLL_STATE_IDLE, so the refresh layout is enabled only while the
     * pager rests.
     */
    public class RefreshPageListener extends ViewPager.SimpleOnPageChangeListener {

        PtrFrameLayout refreshLayout;

        @Override
        public void onPageScrollStateChanged(int state) {
            super.onPageScrollStateChanged(state);
            if (refreshLayout != null)
                refreshLayout.setEnabled(state == 0);
        }

        public void setRefreshLayout(PtrFrameLayout refreshLayout) {
            this.refreshLayout = refreshLayout;
        }
    }

    private class ImagePagerAdapter extends PagerAdapter {

        /**
         * Builds a fresh drawee per page, cropped around a focus point centred horizontally a
         * quarter of the way down, and passes the cover URI for position % count to
         * ImageLoader.setUri before adding it. Returns null when there are no items, when getCount
         * is 0 anyway.
         */
        @Override
        public Object instantiateItem(ViewGroup container, final int position) {
            SimpleDraweeView simpleDraweeView = null;
            if (indicators == null || indicators.isEmpty())
                return simpleDraweeView;
            simpleDraweeView = new SimpleDraweeView(getContext());
            com.facebook.drawee.generic.GenericDraweeHierarchy simpleDraweeViewHierarchy = simpleDraweeView.getHierarchy();
            simpleDraweeViewHierarchy.setActualImageScaleType(ScalingUtils.ScaleType.FOCUS_CROP);
            simpleDraweeViewHierarchy.setActualImageFocusPoint(new PointF(0.5f, 0.25f));
            simpleDraweeView.setHierarchy(simpleDraweeViewHierarchy);
            ImageLoader.setUri(simpleDraweeView, coverUris.get(position % coverUris.size()));
            ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(0, 0);
            params.height = ViewGroup.LayoutParams.MATCH_PARENT;
            params.width = ViewGroup.LayoutParams.MATCH_PARENT;
            simpleDraweeView.setLayoutParams(params);
            // Reports the item index and item, not the raw page position.
            simpleDraweeView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (itemClickListener != null)
                        itemClickListener.onItemClick(v, position % indicators.size(), data.get(position % indicators.size()));
                }
            });
            if (simpleDraweeView.getParent() != null)
                container.removeView(simpleDraweeView);
            container.addView(simpleDraweeView);
            return simpleDraweeView;
        }

        /**
         * Removes the page view and detaches the controller of its drawee.
         */
        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            if (object instanceof View) {
                container.removeView((View) object);
                if (object instanceof SimpleDraweeView) {
                    com.facebook.drawee.interfaces.DraweeController controller = ((SimpleDraweeView) object).getController();
                    if (controller != null)
                        controller.onDetach();
                }
            }
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        /**
         * The huge count lets the pager scroll forward without a practical end; positions are
         * folded onto items by modulo throughout.
         */
        @Override
        public int getCount() {
            return indicators == null || indicators.isEmpty() ? 0 : Integer.MAX_VALUE;
        }
    }
}
