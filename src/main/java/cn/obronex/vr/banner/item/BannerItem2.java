/*
 * Runs a timed image carousel: update() counts down an interval and, when it runs out, loads the
 * next downloaded frame into the render holder and re-orders the indices of every registered
 * IndexedModel so the one at the shown position differs from the rest. It then notifies the
 * listener. The holders given to addItem and setHolder get a back-reference to this object, and
 * the two collect methods gather the parts into reusable lists. setHolder must run before the
 * first frame is shown, since showFrame loads into that holder.
 */
package cn.obronex.vr.banner.item;

import android.util.Log;

import cn.obronex.vr.runscene.intf.SceneHost;
import cn.obronex.vr.chartlet.Chartlet;
import cn.obronex.vr.chartlet.IndexedModel;
import cn.obronex.vr.text.TextLabel;
import cn.obronex.vr.download.DownloadTask;
import cn.obronex.vr.download.Progressive;

import java.util.ArrayList;
import java.util.List;

public class BannerItem2 {

    List<Progressive> frames;
    List<IndexedModel> items = new ArrayList<>();

    private Listener listener;
    SceneHost scene;

    SimpleItemHolder banner;
    RenderItemHolder holder;
    Chartlet header;
    TextLabel footer;
    Chartlet extra;

    /**
     * Time between frame switches in milliseconds; countdown starts at 0, so the first update()
     * shows a frame at once.
     */
    int intervalMs = 5000;
    long countdown;
    int index;

    boolean paused;

    ArrayList<Chartlet> primaryItems = new ArrayList<>();
    ArrayList<Chartlet> secondaryItems = new ArrayList<>();

    public interface Listener {

        void onFrameSelected(BannerItem2 item);

        void onFrameIndexed(BannerItem2 item, int index);
    }

    /**
     * Called from update() before index is advanced, so this.index equals the position of the
     * frame being shown; the frame must be a DownloadTask, because the log line casts it.
     */
    private void showFrame(SceneHost sceneHost, Progressive frame, int index) {
        Log.v("BannerItem", "切换图片" + ((DownloadTask) frame).getUrl());
        holder.load(frame, 1, 0);

        int i = 0;
        // Only the model whose list position matches the shown frame gets the reversed order {2,
        // 1, 0}; with three models and frame 1 shown, models 0 and 2 get {0, 1, 2}.
        for (IndexedModel item : items) {
            if (i == this.index) {
                item.setIndices(new short[]{2, 1, 0});
            } else {
                item.setIndices(new short[]{0, 1, 2});
            }
            item.setIndex(0, true);
            i ++;
        }
        if (listener != null) {
            listener.onFrameIndexed(this, this.index);
        }
    }

    public Chartlet getBanner() {
        return banner;
    }

    public void update(float dt) {
        if (countdown > 0) {
            if (!paused) {
                // Seconds are turned into whole milliseconds, so dt 0.016 takes 16 off and the
                // default 5000 ms lasts about 313 calls; while paused the countdown holds.
                countdown -= (int) (dt * 1000);
            }
        } else {
            if (frames != null && !frames.isEmpty()) {
                // Wraps back to the first frame after the last, so the shown index stays in
                // 0..size-1 and index is one ahead of it afterwards.
                if (index >= frames.size()) {
                    index = 0;
                }
                showFrame(scene, frames.get(index), index);
                index ++;
            }
            // Fires on every expiry, even when there are no frames to show.
            if (listener != null) {
                listener.onFrameSelected(this);
            }
            countdown = intervalMs;
        }
    }

    public void addItem(SimpleItemHolder item) {
        banner = item;
        item.setVisible(false);
        item.setTexture(this);
    }

    public void setHolder(RenderItemHolder holder) {
        this.holder = holder;
        holder.setTexture(this);
    }

    public void setHeader(Chartlet header) {
        this.header = header;
    }

    public void setScene(SceneHost scene) {
        this.scene = scene;
    }

    public void setPaused(boolean paused) {
        this.paused = paused;
    }

    public void addItem(IndexedModel item) {
        items.add(item);
    }

    /**
     * Both collect methods clear and refill one list per method, so a returned list changes on the
     * next call; fields not yet set go in as null.
     */
    public List<Chartlet> collectPrimaryItems() {
        primaryItems.clear();
        primaryItems.add(holder);
        primaryItems.add(header);
        primaryItems.addAll(items);
        primaryItems.add(banner);
        primaryItems.add(footer);
        primaryItems.add(extra);
        return primaryItems;
    }

    public List<Chartlet> collectSecondaryItems() {
        secondaryItems.clear();
        secondaryItems.addAll(items);
        secondaryItems.add(banner);
        secondaryItems.add(holder);
        return secondaryItems;
    }
}
