/*
 * Shows one adapter-made child per page index, keeping as children only the pages within
 * preloadRange of currentIndex, all laid over the same area. PageSwitchTask changes currentIndex,
 * refreshes that window of pages and starts a timed transition. draw advances the transition,
 * creates the window on first use, paints the neighbours only while animating with overlapping
 * set, and then paints the current page. The currentPage field is scratch storage shared by the
 * loops in refreshPages, updateAnimation, draw and release.
 */
package vr.obronex.runscene.d.a.a.c.scene;

import android.os.SystemClock;

import cn.obronex.vr.runscene.intf.SceneHost;

import vr.obronex.runscene.d.a.a.c.mesh.QuadMeshFactory;
import vr.obronex.runscene.gl.MatrixStack;
import vr.obronex.runscene.gl.ShaderDrawer;
import vr.obronex.runscene.image.ImageSource;

import java.util.Iterator;
import java.util.concurrent.CopyOnWriteArrayList;

public class PagerNode extends GroupNode {

    /**
     * Length of the transition in milliseconds, compared with differences of
     * SystemClock.uptimeMillis.
     */
    private int duration = 200;

    /**
     * When true, updateAnimation reports progress for each loaded page, and draw paints the
     * neighbours during the transition.
     */
    private boolean overlapping = false;

    /**
     * Zero means transition timing has not started.
     */
    private long animStartTime;

    private long elapsed;

    private float progress;

    private boolean animating;

    private CopyOnWriteArrayList<Page> pages = new CopyOnWriteArrayList<>();

    private int preloadRange = 1;

    int currentIndex;

    int previousIndex;

    Page currentPage;

    public interface PageListener {
        void onPageChanged();

        void onAnimationEnd();
    }

    public interface ProgressListener {
        void onProgress(SizedNode node, float progress);
    }

    PageListener pageListener;

    private ProgressListener progressListener;

    private NodeAdapter adapter;

    void refreshPages(int currentPage) {
        int range = preloadRange;
        // With currentIndex 0, range 1 and five pages, the window is 0..1; with no pages, end is
        // -1 and nothing is created.
        int start = Math.max(0, currentIndex - range);
        int count = adapter.getCount();
        int end = Math.min(count - 1, currentIndex + range);
        {
            // The loop walks a snapshot of the copy-on-write list, so pages can be removed inside
            // it; each dropped node leaves the child list and goes back to the adapter through
            // bindNode.
            Iterator<Page> iterator = pages.iterator();
            while (iterator.hasNext()) {
                this.currentPage = iterator.next();
                if ((this.currentPage.index < start || this.currentPage.index > end)) {
                    pages.remove(this.currentPage);
                    getChildren().remove(this.currentPage.node);
                    if (this.currentPage.node != null) {
                        adapter.bindNode(this, this.currentPage.index, this.currentPage.node);
                    }
                }
            }
        }

        // The current page is created first, so it comes before its neighbours in pages.
        if (count > 0 && currentIndex >= 0) {
            Page cp = findPage(currentIndex);
            if (cp == null) {
                createPage(currentIndex, -1);
            }
        }

        for (int i = start; i <= end; i++) {
            if (i == currentIndex) {
                continue;
            }
            Page prevPage = findPage(i);
            if (prevPage == null) {
                createPage(i, -1);
            }
        }

        // Sizes and builds matrices for any children just added.
        updateTransform();
    }

    Page findPage(int index) {
        Page page;
        for (int i = 0; i < pages.size(); i++) {
            page = pages.get(i);
            if (page.index == index) {
                return page;
            }
        }
        return null;
    }

    /**
     * When the adapter gives no node, nothing is recorded and null is returned; a position of -1,
     * or one out of range, appends the page.
     */
    Page createPage(int index, int position) {
        Page page = new Page();
        page.index = index;
        page.node = adapter.createNode(this, index);
        if (page.node != null) {
            // removeChild searches this pager's children, and addChild then makes this pager the
            // parent.
            if (page.node.getParent() != null) {
                removeChild(page.node);
            }
            addChild(page.node);
            if (position >= 0 && position < pages.size()) {
                pages.add(position, page);
            } else {
                pages.add(page);
            }
            return page;
        }
        return null;
    }

    @Override
    protected void updateScale() {
        if (padding[0] > padding[1]) {
            position.y = anchor.y - getWidth() * (padding[0] - padding[1]) / 2;
        } else if (padding[0] < padding[1]) {
            position.y = anchor.y + getWidth() * (padding[1] - padding[0]) / 2;
        }

        if (padding[2] > padding[3]) {
            position.x = anchor.x + getHeight() * (padding[2] - padding[3]) / 2;
        } else if (padding[2] < padding[3]) {
            position.x = anchor.x - getHeight() * (padding[3] - padding[2]) / 2;
        }

        for (SizedNode node : children) {
            node.setHeight(getInnerHeight());
            node.setWidth(getInnerWidth());
            node.setPosition(getPositionCopy());
        }
    }

    public synchronized void startAnimation() {
        this.animating = true;
    }

    public synchronized void stopAnimation() {
        this.animating = false;
    }

    public void init(SceneHost view, ImageSource imageSource) {
        this.view = view;
        textureSlots.setTexture(view.getContext(), imageSource);
        QuadMeshFactory factory = new QuadMeshFactory();
        float[][] vertices = factory.buildQuadData();
        mesh = new ShaderDrawer(view.getContext(), vertices[0], vertices[1]);
        this.vertices = factory.toVectors(vertices[0]);
    }

    public void setAdapter(NodeAdapter adapter) {
        this.adapter = adapter;
    }

    public void setProgressListener(ProgressListener listener) {
        this.progressListener = listener;
    }

    /**
     * Progress is elapsed time over duration, so 50 ms of 200 gives 0.25. Once elapsed exceeds
     * duration, progress snaps to 1, the timing resets, and onAnimationEnd fires after the
     * animating flag is cleared.
     */
    public void updateAnimation() {
        if (animating) {
            if (animStartTime == 0) {
                animStartTime = SystemClock.uptimeMillis();
                progress = 0f;
            }
            elapsed = SystemClock.uptimeMillis() - animStartTime;
            progress = elapsed / (float) duration;
            if (elapsed > duration && animStartTime != 0) {
                progress = 1f;
                animStartTime = 0;
                elapsed = 0;
                stopAnimation();
                if (pageListener != null) {
                    pageListener.onAnimationEnd();
                }
            }

            // progressListener must be set here. Going back, the current page gets progress - 1
            // (running from -1 to 0) and the next page gets progress; going forward, the current
            // page gets 1 - progress and the previous page gets -progress.
            if (overlapping) {
                int start = Math.max(0, currentIndex - preloadRange), end = Math.min(adapter.getCount() - 1, currentIndex + preloadRange);
                if (previousIndex > currentIndex) {
                    for (int i = start; i <= end; i++) {
                        this.currentPage = findPage(i);
                        if (this.currentPage != null) {
                            progressListener.onProgress(this.currentPage.node, progress + (i - currentIndex - 1));
                        }
                    }
                }
                if (previousIndex < currentIndex) {
                    for (int i = start; i <= end; i++) {
                        this.currentPage = findPage(i);
                        if (this.currentPage != null) {
                            progressListener.onProgress(this.currentPage.node, i - currentIndex + 1 - progress);
                        }
                    }
                }
            }
        } else {
            // An animation stopped from outside leaves its start time behind; clearing it makes
            // the next animation time from zero.
            if (animStartTime != 0) {
                progress = 1f;
                animStartTime = 0;
                elapsed = 0;
            }
        }

    }

    @Override
    public void draw() {
        // Advancing first lets the progress callbacks place the pages before they are drawn in
        // this frame.
        updateAnimation();

        MatrixStack.loadMatrix(matrix);

        if (textureSlots.hasTextures()) {

            textureSlots.bind();

            mesh.draw();
        }

        // On the first draw, or after every page was dropped, build the window around
        // currentIndex.
        if (pages.isEmpty()) {
            refreshPages(currentIndex);
        }

        if (animating && overlapping) {
            Iterator<Page> iterator = pages.iterator();
            while (iterator.hasNext()) {
                this.currentPage = iterator.next();
                if (this.currentPage.index != currentIndex) {
                    this.currentPage.node.draw();
                }
            }
        }

        // Drawn last, after any neighbours.
        if (findPage(currentIndex) != null && findPage(currentIndex).node != null) {
            findPage(currentIndex).node.draw();
        }
    }

    @Override
    public void release() {
        // Each page node goes back to the adapter while it is still a child; GroupNode then
        // releases the children and this node's own resources.
        Iterator<Page> iterator = pages.iterator();
        while (iterator.hasNext()) {
            this.currentPage = iterator.next();
            if (this.currentPage.node != null && adapter != null) {
                adapter.bindNode(this, this.currentPage.index, this.currentPage.node);
            }
        }
        super.release();
    }

    private static class Page {
        SizedNode node;

        int index = -1;

    }

    /** Switches the pager to index and starts the page animation. */
    static class PageSwitchTask implements Runnable {
        int index;

        PagerNode pager;

        @Override
        public void run() {
            // previousIndex must be saved before currentIndex changes, because updateAnimation
            // compares the two to pick the direction; the animation starts only once the new
            // window of pages exists.
            pager.previousIndex = pager.currentIndex;
            pager.currentIndex = index;
            if (pager.pageListener != null) {
                pager.pageListener.onPageChanged();
            }
            pager.refreshPages(index);
            pager.startAnimation();
        }
    }
}
