/*
 * An unpickable image node that owns a header and a footer and uses focus to enable one of the
 * three at a time. While an image loads, the footer is focused and the node is visible only once
 * progress reaches 1. A download error focuses the header, and a finished download or load focuses
 * the node itself. NodeGroup.setPanel records the owning group, which getGroup returns, and header
 * and footer must both be set before copyContainerNode is used.
 */
package cn.obronex.vr.scene.node;

import cn.obronex.vr.runscene.intf.SceneHost;
import cn.obronex.vr.pick.SceneNode;
import cn.obronex.vr.chartlet.Chartlet;
import cn.obronex.vr.chartlet.ImageSprite;
import cn.obronex.vr.download.DownloadTask;
import cn.obronex.vr.download.Progressive;
import vr.obronex.runscene.image.ImageSource;

import java.util.ArrayList;
import java.util.List;

/**
 * 它是一个容器型节点，可以以不同方式隐藏和显示内容
 */
public class ContainerNode extends ImageSprite implements GroupProvider {

    protected NodeGroup activeNode;
    protected Chartlet footer;
    protected ParentLinkNode header;

    private List<SceneNode> childList = new ArrayList<>();


    public ContainerNode(Chartlet pixmap) {
        super(pixmap);
        initDownloadListener();

        setPickable(false);//使它无法被选中
        // Assigned to the field directly because the setListener(Callback2) override below refuses
        // every listener; field initializers have already run at this point, so defaultCallback is
        // non-null.
        loadListener = defaultCallback;
        maxPixels = 250000;
    }

    public ParentLinkNode getHeader() {
        return header;
    }

    @Override
    public NodeGroup getGroup() {
        return activeNode;
    }

    public void setListener(NodeGroup group) {
        this.activeNode = group;
    }

    /**
     * Attaching the header hides, disables and releases it, and it stays off until focus selects
     * it after a download error. A null header throws here.
     */
    public void setHeader(ParentLinkNode header) {
        this.header = header;
        this.header.setRenderable(false);
        this.header.setEnabled(false);
        this.header.release();
    }

    private void onProgress(Progressive progressive) {
        if (progressive.getProgress() == 1) {
            setVisible(true);
        } else {
            setVisible(false);
        }
    }

    protected Chartlet.Callback2 defaultCallback = new Chartlet.Callback2() {
        @Override
        public void onLoaded(Chartlet icon) {
        }

        @Override
        public void onLoadedWithCallback(Chartlet icon, int index, Callback2 holder) {
            icon.refresh(holder);
        }
    };

    /**
     * Any attempt to replace the load callback only prints a stack trace; the listener is dropped
     * and defaultCallback stays in place.
     */
    @Override
    public void setListener(Chartlet.Callback2 listener2) {
        new Exception("这里不能set这个属性").printStackTrace();
    }

    /**
     * Visibility is updated at once on the calling thread, while the footer focus and the real
     * load are posted to the scene's UI thread. ContainerNode.super.load reaches the ImageSprite
     * method from inside the anonymous Runnable, so this override is not entered again.
     */
    @Override
    public void load(final Progressive progressive, final int width, final int height) {
        onProgress(progressive);

        scene.postOnUi(new Runnable() {
            @Override
            public void run() {
                focus(footer);
                ContainerNode.super.load(progressive, width, height);
            }
        });

    }

    @Override
    public void load(SceneHost scene, ImageSource loadInfo, int mipmapLevel) {
        super.load(scene, loadInfo, mipmapLevel);
        focus(this);
    }

    private Chartlet focused = this;

    /**
     * 显示并启用指定的子节点，隐藏其余子节点
     */
    private void focus(Chartlet child) {
        for (int i = childList.size() - 1; i >= 0; --i) {
            Chartlet it = (Chartlet) childList.get(i);
            if (it == child) {
                it.setRenderable(true);
                it.setEnabled(true);
                it.resetStartTime();
            } else {
                it.setRenderable(false);
                it.setEnabled(false);
                if (it == focused) {
                    it.setRenderable(true);
                    it.markStopped();
                }
            }
        }
        focused = child;
    }

    public void setFooter(Chartlet chartlet) {
        footer = chartlet;
        footer.setRenderable(false);
        footer.setEnabled(false);
    }

    @Override
    public Chartlet copy() {
        return copyContainerNode();
    }

    /**
     * Header and footer must be non-null. The copy gets its own header, whose owner is set to the
     * copy, and its own footer; the group is not carried over and is set again by
     * NodeGroup.setPanel.
     */
    public ContainerNode copyContainerNode() {
        ContainerNode node = new ContainerNode(this);
        node.setHeader(header.copyParentLinkNode());
        node.header.setOwner(node);
        node.setFooter(footer.copy());
        return node;
    }

    /**
     * Rebuilt as [this, header, footer] only while the size is not 3. Once filled, it keeps the
     * header and footer that were set at that time, and each call returns the same list instance.
     */
    public List<SceneNode> collectChildren() {
        if (childList.size() != 3) {
            childList.clear();
            childList.add(this);
            childList.add(header);
            childList.add(footer);
        }
        return childList;
    }

    private void initDownloadListener() {
        setListener(new ImageSprite.Listener() {
            @Override
            public void onError(DownloadTask task) {
                scene.postOnUi(new Runnable() {
                    @Override
                    public void run() {
                        focus(header);
                    }
                });
            }

            @Override
            public void onLoaded(DownloadTask task, String localPath) {
                load(scene,
                        loadOptions.create(scene.getContext(), 0, localPath, null),
                        0, new Chartlet.Callback2() {
                            @Override
                            public void onLoaded(Chartlet chartlet) {
                                focus(ContainerNode.this);
                            }

                            @Override
                            public void onLoadedWithCallback(Chartlet chartlet, int i, Callback2 callback) {

                            }
                        });
            }
        });
    }

    public Chartlet getFooter() {
        return footer;
    }
}
