/*
 * Keeps the pages around the current one alive through a PageAdapter and frees the rest. setPage
 * posts a task through SceneHost.postOnUi. That task records the old page, notifies the listener,
 * rebuilds the slot window from currentPage minus preloadRadius to currentPage plus preloadRadius,
 * clipped to the adapter count, and sets running. update then turns elapsed milliseconds into a
 * progress value over duration. Set the adapter and SceneHost first: tick does nothing until the
 * task posted by releaseAll has set loaded.
 */
package cn.obronex.vr.pager;

import android.os.SystemClock;

import cn.obronex.vr.runscene.utils.ThreadUtils;
import cn.obronex.vr.runscene.intf.SceneHost;

import java.util.Iterator;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 *
 * 使用控制类，负责维持一个可视范围内的内容显示，释放范围之外的缓存内容
 * @param <T> 任意内容
 */
public class PageLoader<T>{
    /**
     * Holds at most one slot per page; order follows creation, not page number.
     */
    private CopyOnWriteArrayList<PageSlot<T>> slots;
    private int currentPage;
    //下一页，或上一页的相邻内容显示范围
    private int preloadRadius=1;
    private PageAdapter adapter;
    private PageListener listener;
    private SceneHost renderThread;
    /**
     * Scratch reference shared by refreshWindow, update, releaseAfter, releaseAll and destroy; it
     * holds whichever slot was visited last.
     */
    private PageSlot slot;
    private PageAnimator animator;
    public PageLoader(){
        slots=new CopyOnWriteArrayList<PageSlot<T>>();
    }
    private int previousPage;
    private boolean animating=false;

    private int duration=200;

    /**
     * Returns null and adds no slot when the adapter gives null content, so that page is tried
     * again on the next refresh. An index inside the list inserts there; -1 appends.
     */
    private PageSlot createSlot(int page,int index){
        PageSlot localPageSlot = new PageSlot();
        localPageSlot.index = page;
        localPageSlot.content=adapter.createPage(this, page);
        if(localPageSlot.content!=null){
            if ((index >= 0) && (index < this.slots.size())) {
                this.slots.add(index, localPageSlot);
                return localPageSlot;
            }
            this.slots.add(localPageSlot);
            return localPageSlot;
        }
        return null;
    }
    /**
     * Example: currentPage 3, preloadRadius 1 and count 10 give the range 2..4. Slots outside it
     * are removed and destroyed, then page 3 is created first and pages 2 and 4 after it. With
     * count 0 the upper bound is -1, so every slot is dropped and none is created.
     */
    private void refreshWindow(int index) {
        int j = Math.max(0, this.currentPage - this.preloadRadius);
        int k = adapter.getCount();
        int move = Math.min(k - 1, this.preloadRadius + this.currentPage);
        // The CopyOnWriteArrayList iterator walks a snapshot, so removing from the list inside
        // this loop is allowed.
        Iterator localIterator = this.slots.iterator();
        while (localIterator.hasNext()) {
            slot = (PageLoader.PageSlot) localIterator.next();
            if ((slot.index >= j) && (slot.index <= move)) {
                continue;
            }
            this.slots.remove(slot);
            if(slot.content!=null) {
                adapter.destroyPage(this, slot.index, slot.content);
            }
        }
        if (k > 0 && this.currentPage >= 0 && findSlot(this.currentPage) == null){
            createSlot(this.currentPage, -1);
        }
        while (j <= move) {
            if (j != this.currentPage && findSlot(j) == null) {
                createSlot(j, -1);
            }
            j++;
        }
    }
    private PageSlot<T> findSlot(int index) {
        for (int i = 0; i < this.slots.size(); i++) {
            PageSlot localPageSlot = (PageSlot) this.slots.get(i);
            if (localPageSlot.index == index) {
                return localPageSlot;
            }
        }
        return null;
    }
    private T getPageContent(int index){
        PageSlot<T> slot=findSlot(index);
        return slot==null?null:slot.content;
    }
    private interface PageAnimator<T> {
        public void animate(T paramT, float progress);
    }
    private long startTime;
    private long elapsed;
    private boolean running;
    private float progress;


    /**
     * Progress is elapsed over duration: 100 ms into a 200 ms run gives 0.5. Once elapsed passes
     * duration, progress is pinned to 1, the clock resets, running stops and onAnimationEnd fires.
     * The animate step below still runs in that same call with progress 1.
     */
    public void update() {
        if (running) {
            // A zero start time means this is the first frame since start, so the clock begins
            // here.
            if (startTime == 0) {
                startTime = SystemClock.uptimeMillis();
                progress = 0;
            }
            elapsed = SystemClock.uptimeMillis() - startTime;
            progress = elapsed / (float)duration;
            if (elapsed > duration && startTime != 0) {
                progress = 1;
                startTime = 0;
                elapsed = 0;
                stop();
                if (listener != null) {
                    listener.onAnimationEnd();
                }
            }
            if (animating) {
                int j = Math.max(0, this.currentPage - this.preloadRadius);
                int move = Math.min(adapter.getCount() - 1, this.preloadRadius + this.currentPage);
                // Moving back, page k gets progress + k - current - 1: with current 3, page 3 goes
                // from -1 at progress 0 to 0 at progress 1.
                if (this.previousPage > this.currentPage) {
                    for (int k = j; k <= move; k++) {
                        slot = findSlot(k);
                        if (slot != null) {
                            animator.animate(slot.content, this.progress + k - this.currentPage - 1);
                        }
                    }
                }
                // Moving forward, page j gets -progress + j - current + 1: with current 3, page 3
                // goes from 1 to 0.
                if (this.previousPage < this.currentPage) {
                    while (j <= move) {
                        slot = findSlot(j);
                        if (slot != null) {
                            animator.animate(slot.content, -this.progress + j - this.currentPage + 1);
                        }
                        j++;
                    }
                }

            }
        } else {
            // Stopped from outside mid-run: progress snaps to 1 and the clock clears, so the next
            // start begins fresh.
            if (startTime != 0) {
                progress = 1;
                startTime = 0;
                elapsed = 0;
            }
        }
    }

    /**
     * A negative page only prints a stack trace; the change still goes ahead. The listener hears
     * onPageChanged before the window is rebuilt. If a run is still going, its start time is kept,
     * so timing continues from that earlier start.
     */
    public void setPage(final int page) {
        if (page < 0) {
            try {
                throw new Exception("设置当前的页数有误 Can not be negative!");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        renderThread.postOnUi(new Runnable() {
            @Override
            public void run() {
                PageLoader.this.previousPage = PageLoader.this.currentPage;
                int oldPage = PageLoader.this.currentPage;
                PageLoader.this.currentPage = page;
                if (listener != null) {
                    listener.onPageChanged(oldPage);
                }
                refreshWindow(page);
                start();
            }
        });

    }

    public void setListener(PageListener listener) {
        this.listener = listener;
    }

    public void setAdapter(PageAdapter adapter) {
        this.adapter = adapter;
    }

    public void setRenderThread(SceneHost renderThread) {
        this.renderThread = renderThread;
    }

    /**
     * Warns, but still runs, when called off the GL thread. It walks backward so that remove(i)
     * does not shift slots not yet visited, and destroys every slot whose page is above page.
     */
    public void releaseAfter(final SceneHost renderThread, final int page) {
        if(!ThreadUtils.isGlThread()){
            (new Exception("不在opengl线程")).printStackTrace();
        }
        for(int i = slots.size()-1;i>=0;i--){
            slot=slots.get(i);
            if(slot.content!=null){
                if(slot.index>page) {
                    adapter.destroyPage(this, slot.index, slot.content);
                    slots.remove(i);
                }
            }
        }
    }
    /**
     * Once loaded, an empty slot list, as right after releaseAll, rebuilds the window around
     * currentPage and reports onAnimationEnd.
     */
    public void tick(){
        if(renderThread!=null&&loaded&&getAdapter()!=null){
            update();
            if(slots.isEmpty()) {
                refreshWindow(currentPage);
                if(listener!=null){
                    listener.onAnimationEnd();
                }
            }
        }
    }

    private boolean loaded;
    /**
     * Posts to the host passed in, not the stored one. The task destroys every slot, clears the
     * list and sets loaded so that tick can rebuild.
     */
    public void releaseAll(SceneHost renderThread){
        renderThread.postOnUi( new Runnable() {
            @Override
            public void run() {
                for( PageSlot slot:slots){
                    PageLoader.this.slot = slot;
                    if(PageLoader.this.slot.content!=null){
                        adapter.destroyPage(PageLoader.this, PageLoader.this.slot.index, PageLoader.this.slot.content);
                    }
                }
                slots.clear();
                loaded=true;
            }
        });
    }

    /**
     * Only sets the flag; the clock starts on the next update.
     */
    public synchronized void start() {
        running = true;
    }
    /**
     * Frees the slots at once, then swaps in an adapter with count 0, so any later refresh builds
     * no pages. loaded is cleared only when the posted task runs. Until then each tick sees an
     * empty list and reports onAnimationEnd.
     */
    public void destroy(SceneHost renderThread){
        Iterator localIterator = this.slots.iterator();
        while(localIterator.hasNext()){
            slot=((PageSlot)localIterator.next());
            if(slot.content!=null) {
                adapter.destroyPage(this, slot.index, slot.content);
            }
        }
        slots.clear();
        setAdapter(new PageAdapter() {
            @Override
            public int getCount() {
                return 0;
            }

            @Override
            public Object createPage(PageLoader pager, int position) {
                return null;
            }

            @Override
            public void destroyPage(PageLoader pager, int position, Object o) {

            }
        });
        renderThread.postOnUi( new Runnable() {
            @Override
            public void run() {
                loaded=false;
            }
        });

    }

    public synchronized void stop() {
        running = false;
    }

    public synchronized boolean isRunning() {
        return running;
    }

    public int getPage() {
        return currentPage;
    }

    public T getCurrentContent() {
        return getPageContent(getPage());
    }

    public PageAdapter getAdapter() {
        return adapter;
    }

    public interface PageListener {
        public void onAnimationEnd();
        public void onPageChanged(int oldPage);
    }
    private static class PageSlot<T> {
        T content;
        int index = -1;
    }
}
