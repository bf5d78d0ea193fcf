/*
 * An album pager that loads its pictures through an ImageListLoader. loadGroup hands the loader a
 * new callback together with the last target and picture pair it received, and that callback fills
 * the requested inner page once data arrives. A failed or empty load is retried on the UI thread
 * with the same indices. cancelLoad marks the latest callback so that its later results are
 * ignored.
 */
package cnvr.obronex.imageviewer.lihai.browse;

import android.util.Pair;

import cn.obronex.imageviewer.picture.Picture;
import cn.obronex.storage.Logger;
import cn.obronex.vr.control.SceneStack;
import cn.obronex.vr.runscene.SceneNode;
import cn.obronex.vr.runscene.intf.SceneHost;
import cn.obronex.vr.a.a.page.PageBase;

import cnvr.obronex.imageviewer.lihai.stage.ImageViewerScene;
import cnvr.obronex.imageviewer.lihai.browse.loader.ImageListLoader;

import java.util.List;

public class ImageGroup extends ScenePager {
    /**
     * Only the most recent callback is kept, so cancelLoad affects just the latest load.
     */
    private GroupLoadCallback<List<Picture>> loadListener;
    /**
     * Last received target and picture list, passed back to the loader with each later request;
     * null until the first success.
     */
    private Pair<Object, List<Picture>> pairData;

    public ImageGroup(SceneHost host) {
        super(host);
    }

    /**
     * The copy gets only this group's first page, copied and prepared with the viewer activity,
     * for the same host.
     */
    @Override
    public PageBase copyScene() {
        ImageGroup copy = new ImageGroup(getRunSceneIntf());
        ImageScene scene = this.pages[0].copy();
        scene.prepare(ImageViewerScene.getActivity());
        copy.setFirstPage(scene);
        return copy;
    }

    /** Loads the group whose pictures are not known yet; its first page shows once they are. */
    public void onPrepare(SceneHost host, ImageListLoader page, int index) {
        loadGroup(host, page, index, 0);
    }

    /**
     * selectedIndex is the inner page the callback fills when the group data arrives.
     */
    public void loadGroup(SceneHost host, ImageListLoader page, int index, int selectedIndex) {
        loadListener = new GroupLoadCallback<>(page);
        page.loadGroup(index, loadListener, selectedIndex, pairData);
    }

    public void cancelLoad() {
        if (null != loadListener) {
            loadListener.setCancelled(true);
        }
    }

    private class GroupLoadCallback<T extends List<Picture>> implements ImageGroup.GroupLoadListener<T> {
        boolean cancelled;
        ImageListLoader page;

        public GroupLoadCallback(ImageListLoader page) {
            this.page = page;
        }

        /**
         * Posts the retry through the target inner page's scene and passes the group's current
         * loadListener.
         */
        void retryLoad(final int pageIndex, final int innerIndex) {
            ((ImageScene) ImageGroup.this.getPage(innerIndex)).getLoader().getScene().postOnUi(new Runnable() {
                @Override
                public void run() {
                    page.loadGroup(pageIndex, loadListener, innerIndex, pairData);
                }
            });
        }

        @Override
        public void onLoadFailed(final int pageIndex, final int innerIndex, Throwable t, Object target) {
            // Each failure that arrives before cancellation schedules a retry.
            if (!cancelled) {
                Logger.info("组加载失败，显示重新加载按钮");
                retryLoad(pageIndex, innerIndex);
            }
        }

        @Override
        public void onLoadSuccess(final int pageIndex, T data, Object target, final int innerIndex) {
            if (!cancelled) {
                // The pair is stored before the index check, so even an out-of-range result is
                // passed back on the next request.
                ImageGroup.this.pairData = new Pair<Object, List<Picture>>(target, data);
                Logger.info("组加载完成，通知更新");
                if (null != data) {
                    // Example: 5 pictures with innerIndex 5 fail this check, and the callback
                    // cancels itself so that later results for it are dropped.
                    if (innerIndex < data.size()) {
                        // A GalleryPage is passed only when the current scene is a GalleryScene;
                        // otherwise null is passed.
                        SceneNode currentScene = SceneStack.getInstance().getCurrentScene();
                        GalleryPage galleryPage = null;
                        if (currentScene instanceof GalleryScene) {
                            galleryPage = ((GalleryScene) currentScene).getGalleryPage();
                        }
                        ((ImageScene) getPage(innerIndex)).loadImage(innerIndex, data.get(innerIndex), page, galleryPage, ImageGroup.this);
                    } else {
                        Logger.error("图片加载失败 数组越位,不足");
                        setCancelled(true);
                    }
                } else {
                    // A null list is retried the same way as a failed load.
                    Logger.error("图片加载失败 数据空");
                    retryLoad(pageIndex, innerIndex);
                }
            }
        }

        void setCancelled(boolean v) {
            cancelled = v;
        }
    }

    public interface GroupLoadListener<T> {
        void onLoadFailed(int pageIndex, int innerIndex, Throwable t, Object target);

        void onLoadSuccess(int pageIndex, T data, Object target, int innerIndex);
    }
}
