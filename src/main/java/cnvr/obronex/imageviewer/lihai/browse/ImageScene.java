/*
 * Shows one image at a time through a PageScene and fills it from an ImageListLoader. loadImage
 * and loadChapterImage start a load and pass a callback. The callback drops any result more than
 * one page away from the current page. Otherwise it passes the image source to the PageScene and
 * keeps the host's landscape flag matched to the item. On failure the callback puts a retry
 * runnable on the PageScene instead of retrying at once. Pick and render objects come from the
 * base and the PageScene, and copy builds a separate scene on the same node.
 */
package cnvr.obronex.imageviewer.lihai.browse;

import cn.obronex.imageviewer.data.PhotoItem;
import cn.obronex.storage.Logger;
import cn.obronex.vr.runscene.node.Pickable;
import cn.obronex.vr.runscene.node.RenderObject;
import cn.obronex.vr.runscene.node.SceneNode;
import cn.obronex.vr.download.Progressive;
import cn.obronex.vr.a.a.page.PageBase;
import cn.obronex.vr.a.a.page.PageScene;
import cnvr.obronex.imageviewer.lihai.browse.loader.ImageListLoader;

import java.util.List;

public class ImageScene extends PageBase {
    /**
     * Kept so that copy() can build a new scene on the same node.
     */
    private SceneNode runScene;
    /**
     * The page that receives loaded images. Inside the listener classes the name loader means
     * their ImageListLoader field, so this one is reached as ImageScene.this.loader.
     */
    private PageScene loader;

    public ImageScene(SceneNode runScene) {
        this.runScene = runScene;
    }

    public PageScene getLoader() {
        return loader;
    }

    /**
     * Links the two both ways, because the page is told that this scene is its base. A null
     * argument throws NullPointerException at setBase.
     */
    public void setLoader(PageScene loader) {
        this.loader = loader;
        loader.setBase(this);
    }

    /**
     * Each call creates a new ImageLoadListener bound to the given group, so the distance check
     * later uses that group's current page at the time the result arrives.
     */
    void loadImage(int no, PhotoItem item, ImageListLoader provider, GalleryPage host, ImageGroup pageInfo) {
        provider.loadImage(item, new ImageLoadListener(host, provider, pageInfo), no);
    }

    private class ImageLoadListener implements ImageListLoader.ImageLoadCallback {
        GalleryPage host;
        ImageListLoader loader;
        ImageGroup pageInfo;

        public ImageLoadListener(GalleryPage host, ImageListLoader loader, ImageGroup pageInfo) {
            this.host = host;
            this.loader = loader;
            this.pageInfo = pageInfo;
        }

        @Override
        public void onImageLoaded(final PhotoItem photoItem, final Progressive progressive, int pageNo) {
            int pendingCount = pageInfo.getLoader().getPage();
            // Accepts only results within one page of the group's current page. With a current
            // page of 5, pages 4, 5 and 6 are shown, while pages 3 and 7 are dropped because the
            // user has paged away.
            if ((pageNo < pendingCount - 1) || pageNo > pendingCount + 1) {
                Logger.error("位置不同不加载");
                return;
            }
            ImageScene.this.loader.load(progressive, 0, 0);
            Logger.error("加载成功" + pageNo + "," + pendingCount);
            // The image is already shown without a host; only the orientation update needs one.
            if (host == null) {
                return;
            }
            boolean isLandscape = GalleryPage.isBeautySource(photoItem);
            // Orientation switches only when it differs. The cached flag is set after
            // setLandscape, so the next result compares against the new state.
            if (host.landscape != isLandscape) {
                host.setLandscape(isLandscape);
                host.landscape = isLandscape;
            }
        }

        @Override
        public void onImageFailed(final PhotoItem photoItem, final int pageNo) {
            Logger.error("单张图片获取失败,显示重新获取");
            // No retry starts here. The runnable put on the page resends the same request with
            // this listener, keeping the page number and group, when the page runs it.
            ImageScene.this.loader.setCallback(new Runnable() {
                @Override
                public void run() {
                    loader.loadImage(photoItem, ImageLoadListener.this, pageNo);
                }
            });
        }
    }

    /**
     * Works like ImageLoadListener, but takes the current page from the ImageListLoader's index,
     * and it uses host without a null check.
     */
    private class PageLoadListener implements ImageListLoader.ImageLoadCallback {
        GalleryPage host;
        ImageListLoader loader;

        public PageLoadListener(GalleryPage host, ImageListLoader loader) {
            this.host = host;
            this.loader = loader;
        }

        @Override
        public void onImageLoaded(final PhotoItem photoItem, final Progressive progressive, int pageNo) {
            int pendingCount = loader.refreshFrame();
            if ((pageNo < pendingCount - 1) || pageNo > pendingCount + 1) {
                Logger.info("图片浏览翻页过了,已经不需要填充了");
                return;
            }
            ImageScene.this.loader.load(progressive, 0, 0);
            boolean isLandscape = GalleryPage.isBeautySource(photoItem);
            if (host.landscape != isLandscape) {
                host.setLandscape(isLandscape);
                host.landscape = isLandscape;
            }
        }

        @Override
        public void onImageFailed(final PhotoItem item, final int index) {
            Logger.error("单张图片获取失败,显示重新获取");
            ImageScene.this.loader.setCallback(new Runnable() {
                @Override
                public void run() {
                    loader.loadImage(item, PageLoadListener.this, index);
                }
            });
        }
    }

    /**
     * Looks up the item at position no in the provider and loads it; getItemAt throws if no is
     * outside the list.
     */
    void loadChapterImage(int no, ImageListLoader provider, GalleryPage host) {
        provider.loadImage(provider.getItemAt(no), new PageLoadListener(host, provider), no);
    }

    /**
     * Copies the page with its own copy method and links it to the new scene. The loader must be
     * set first, or this throws NullPointerException.
     */
    public ImageScene copy() {
        ImageScene imageScene = new ImageScene(runScene);
        imageScene.setLoader((PageScene) loader.copy());
        return imageScene;
    }

    @Override
    protected void onAddPickObjs(List<Pickable> list) {
        super.onAddPickObjs(list);
        // The pick list holds the base's objects followed by the page's pickables; rendering
        // follows the same order.
        list.addAll(loader.getPickables());
    }

    @Override
    protected void onAddRenderObjs(List<RenderObject> list) {
        super.onAddRenderObjs(list);
        list.addAll(loader.resetFrameBuffer());
    }
}
