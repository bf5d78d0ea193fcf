/*
 * Binds the pocket scene's controls: five fixed buttons on the list panel, plus category items on
 * a one-page pager and on the right panel, chosen by the low byte of the flow scene data mode.
 * onStart builds the pager once, then calls setupChannels and bindModeItems in that order. The
 * adapter's createPage reads the pager field, so the pager must exist before setupChannels runs.
 * Each category tap builds a fresh FlowSceneData with a target scene as listener and a new mode,
 * then hands it to SceneStack to switch scenes.
 */
package cnvr.obronex.imageviewer.lihai.flow.pocket;

import cn.obronex.storage.Logger;
import cn.obronex.vr.control.ComponentRegistry;
import cn.obronex.vr.control.SceneStack;
import cn.obronex.vr.runscene.input.TapCallback;
import cn.obronex.vr.runscene.intf.SceneHost;
import cn.obronex.vr.runscene.node.Pickable;
import cn.obronex.vr.chartlet.Chartlet;
import cn.obronex.vr.scene.node.NodeGroup;
import cn.obronex.vr.a.a.page.PageGroup;
import cn.obronex.vr.pager.PageAdapter;
import cn.obronex.vr.pager.PageLoader;
import cnvr.obronex.imageviewer.lihai.b.cloud.CloudAlbumScene;
import cnvr.obronex.imageviewer.lihai.b.cloud.CloudFolderScene;
import cnvr.obronex.imageviewer.lihai.b.cloud.CloudPanoItemScene;
import cnvr.obronex.imageviewer.lihai.b.cloud.CloudVideoItemScene;
import cnvr.obronex.imageviewer.lihai.b.local.LocalPhotoFolderScene;
import cnvr.obronex.imageviewer.lihai.b.local.LocalVideoFolderScene;
import cnvr.obronex.imageviewer.lihai.stage.ImageViewerScene;
import cnvr.obronex.imageviewer.lihai.scene3.PageScene;
import cnvr.obronex.imageviewer.lihai.render.SceneBinder;
import cnvr.obronex.imageviewer.lihai.scene.panel.IndexedPrepareScene;
import cnvr.obronex.imageviewer.lihai.scene.panel.ObjectGroupScene;
import vr.obronex.runscene.image.ImageSource;

import java.util.List;

/**
 * Description : 口袋的场景管理类，实现对所有功能按钮的绑定
 */

public class FlowMenuPage extends PageScene<FlowScene> {

    /**
     * Created lazily in onStart and kept for the life of this page, so later starts reuse it and
     * skip prepare. createPage returns it as the content of the single page.
     */
    private PageGroup pager;

    /**
     * Package-private; FlowScene builds this page in its own constructor and passes itself.
     */
    FlowMenuPage(FlowScene groupScene) {
        super(groupScene);
    }

    /**
     * Binds the list panel's extra objects by fixed position, indices 0 to 4, so that panel needs
     * at least five extras or List.get throws. It then installs the page listener and the one-page
     * adapter, enables rendering, selects page 0 and calls releaseAll with the run scene.
     */
    private void setupChannels() {
        final ObjectGroupScene group = ImageViewerScene.getSceneController().listPanelPiece;

        //菜单按钮
        Chartlet cx = (Chartlet) group.getExtraObjs().get(0);
        SceneBinder.attachModel(cx, "mo/image/btn_flow_menu.png").setListener(new TapCallback() {
            @Override
            public void onTriggered(Pickable p, int num) {
                // Asks the model manager to switch to page 1, passing false as the second
                // argument.
                ImageViewerScene.getModelManager().switchPage(1, false);
            }
        });

        //翻回前面
        Chartlet cf = (Chartlet) group.getExtraObjs().get(1);
        SceneBinder.attachModel(cf, "mo/image/btn_flow_front.png").setListener(new TapCallback() {
            @Override
            public void onTriggered(Pickable p, int num) {
                // Forwards the tap as a type 0 pointer event with key 13; the next button uses the
                // same entry with key 14.
                FlowMenuPage.this.onPointerEvent(0, 13, true);
            }
        });

        //视角按钮
        Chartlet cv = (Chartlet) group.getExtraObjs().get(2);
        SceneBinder.attachModel(cv, "mo/image/3dtemp/homepage_viewpoint.png").setListener(new TapCallback() {
            @Override
            public void onTriggered(Pickable p, int num) {
                ComponentRegistry.startScheduler().switchState(0, true, false);
            }
        });

        //返回
        Chartlet cb = (Chartlet) group.getExtraObjs().get(3);
        SceneBinder.attachModel(cb, "mo/image/btn_flow_back.png").setListener(new TapCallback() {
            @Override
            public void onTriggered(Pickable p, int num) {
                // Detaches this page from the run scene it currently belongs to.
                onDetach(getRunScene());
            }
        });

        //前进按钮
        Chartlet cn = (Chartlet) group.getExtraObjs().get(4);
        SceneBinder.attachModel(cn, "mo/image/btn_flow_next.png").setListener(new TapCallback() {
            @Override
            public void onTriggered(Pickable p, int num) {
                FlowMenuPage.this.onPointerEvent(0, 14, true);
            }
        });

        // onPageChanged ignores the index; only the end of a page animation triggers work, a flash
        // of the list panel.
        group.getGroup().setListener(new PageLoader.PageListener() {
            @Override
            public void onPageChanged(int index) {

            }

            @Override
            public void onAnimationEnd() {
                group.flash();
            }
        });

        //适配口袋对象的加载结构，这里只加载一页
        group.getGroup().setAdapter(new PageAdapter() {

            // A single page, so only index 0 is expected in createPage; any other index gets null.
            @Override
            public int getCount() {
                return 1;
            }

            @Override
            public Object createPage(PageLoader ctrl, int index) {
                // Logged at error level on every page creation, together with the requested index.
                Logger.error("instantiateItem" + index);
                if (index != 0) {
                    return null;
                }
                // The items come from the shared pager. Each page creation therefore rewrites
                // their frame textures, backgrounds, active flags and tap callbacks.
                List<NodeGroup> list;
                //低八位区分场景类型
                switch (getScene().getFlowSceneData().getMode() & 0xff) {
                    // Three categories, with picture, comic and video backgrounds on items 0 to 2.
                    // The pager must hold at least three items; every item from index 3 on is
                    // hidden.
                    case 1:
                        list = pager.getItems();

                        //替换预制贴图
                        SceneBinder.attachTexture(list.get(0).getFrame(), "mo/image/btn_eye.png");
                        SceneBinder.attachTexture(list.get(1).getFrame(), "mo/image/btn_eye.png");
                        SceneBinder.attachTexture(list.get(2).getFrame(), "mo/image/btn_eye.png");

                        //设置背景图
                        list.get(0).getPanel().load(getRunScene(), ImageSource.fromAsset("mo/image/pocket_pic.png"), 0);
                        list.get(1).getPanel().load(getRunScene(), ImageSource.fromAsset("mo/image/pocket_comic.png"), 0);
                        list.get(2).getPanel().load(getRunScene(), ImageSource.fromAsset("mo/image/pocket_video.png"), 0);
                        //只显示用到的按钮
                        for (int i = 0; i < list.size(); i++) {
                            if (i < 3) {
                                list.get(i).setActive(true);
                            } else {
                                list.get(i).setActive(false);
                            }
                        }


                        //注册回调
                        list.get(0).dispatchEvent(new TapCallback() {
                            @Override
                            public void onTriggered(Pickable p, int num) {
                                // Tag "VR_page_pocket_OVERVIEW", and the data is passed to its own
                                // onEnter. Target mode 257 is 0x101: the low byte 1 keeps the case
                                // 1 category set, and the high byte 1 marks the first item.
                                FlowSceneData sceneData = new FlowSceneData("VR_page_pocket_OVERVIEW");
                                sceneData.onEnter(sceneData);
                                sceneData.setListener(new CloudVideoItemScene(getRunScene().getContext()));

                                //设置目标工作模式
                                sceneData.setMode(257);

                                SceneStack.getInstance().switchToScene(getRunScene(), sceneData);
                            }
                        });
                        list.get(1).dispatchEvent(new TapCallback() {
                            @Override
                            public void onTriggered(Pickable p, int num) {
                                // Same sequence as the first item, with CloudAlbumScene as
                                // listener and mode 513, which is 0x201: low byte 1, high byte 2.
                                FlowSceneData sceneData = new FlowSceneData("VR_page_pocket_OVERVIEW");
                                sceneData.onEnter(sceneData);
                                sceneData.setListener(new CloudAlbumScene(getRunScene().getContext()));

                                //设置目标工作模式
                                sceneData.setMode(513);

                                SceneStack.getInstance().switchToScene(getRunScene(), sceneData);
                            }
                        });
                        list.get(2).dispatchEvent(new TapCallback() {
                            @Override
                            public void onTriggered(Pickable p, int num) {
                                // Same sequence again, with CloudPanoItemScene and mode 769, which
                                // is 0x301: low byte 1, high byte 3.
                                FlowSceneData sceneData = new FlowSceneData("VR_page_pocket_OVERVIEW");
                                sceneData.onEnter(sceneData);
                                sceneData.setListener(new CloudPanoItemScene(getRunScene().getContext()));

                                //设置目标工作模式
                                sceneData.setMode(769);

                                SceneStack.getInstance().switchToScene(getRunScene(), sceneData);
                            }
                        });

                        break;
                    // Two frames get the eye texture, but only item 0 gets a background and stays
                    // active; every later item is hidden.
                    case 2:
                        list = pager.getItems();

                        //替换预制贴图
                        SceneBinder.attachTexture(list.get(0).getFrame(), "mo/image/btn_eye.png");
                        SceneBinder.attachTexture(list.get(1).getFrame(), "mo/image/btn_eye.png");

                        //设置背景图
                        list.get(0).getPanel().load(getRunScene(), ImageSource.fromAsset("mo/image/pocket_pic.png"), 0);

                        //只显示用到的按钮
                        for (int i = 0; i < list.size(); i++) {
                            if (i < 1) {
                                list.get(i).setActive(true);
                            } else {
                                list.get(i).setActive(false);
                            }
                        }

                        //注册回调
                        list.get(0).dispatchEvent(new TapCallback() {
                            @Override
                            public void onTriggered(Pickable p, int num) {
                                // Mode 258 is 0x102: low byte 2 keeps the case 2 set, and the high
                                // byte 1 marks the first item.
                                FlowSceneData sceneData = new FlowSceneData("VR_page_pocket_OVERVIEW");
                                sceneData.onEnter(sceneData);
                                sceneData.setListener(new CloudFolderScene(getRunScene().getContext()));

                                //设置目标工作模式
                                sceneData.setMode(258);

                                SceneStack.getInstance().switchToScene(getRunScene(), sceneData);
                            }
                        });

                        break;
                    // Two categories: item 0 with the picture background and item 1 with the video
                    // background. Items from index 2 on are hidden.
                    case 4:
                        list = pager.getItems();

                        //替换预制贴图
                        SceneBinder.attachTexture(list.get(0).getFrame(), "mo/image/btn_eye.png");
                        SceneBinder.attachTexture(list.get(1).getFrame(), "mo/image/btn_eye.png");

                        //设置背景图
                        list.get(0).getPanel().load(getRunScene(), ImageSource.fromAsset("mo/image/pocket_pic.png"), 0);
                        list.get(1).getPanel().load(getRunScene(), ImageSource.fromAsset("mo/image/pocket_video.png"), 0);

                        //只显示用到的按钮
                        for (int i = 0; i < list.size(); i++) {
                            if (i < 2) {
                                list.get(i).setActive(true);
                            } else {
                                list.get(i).setActive(false);
                            }
                        }

                        //注册回调
                        list.get(0).dispatchEvent(new TapCallback() {
                            @Override
                            public void onTriggered(Pickable p, int num) {
                                // Mode 260 is 0x104: low byte 4, high byte 1.
                                FlowSceneData sceneData = new FlowSceneData("VR_page_pocket_OVERVIEW");
                                sceneData.onEnter(sceneData);
                                sceneData.setListener(new LocalPhotoFolderScene(getRunScene().getContext()));

                                //设置目标工作模式
                                sceneData.setMode(260);

                                SceneStack.getInstance().switchToScene(getRunScene(), sceneData);
                            }
                        });

                        list.get(1).dispatchEvent(new TapCallback() {
                            @Override
                            public void onTriggered(Pickable p, int num) {
                                // Mode 516 is 0x204: low byte 4, high byte 2, so the second item
                                // in this set.
                                FlowSceneData sceneData = new FlowSceneData("VR_page_pocket_OVERVIEW");
                                sceneData.onEnter(sceneData);
                                sceneData.setListener(new LocalVideoFolderScene(getRunScene().getContext()));

                                //设置目标工作模式
                                sceneData.setMode(516);

                                SceneStack.getInstance().switchToScene(getRunScene(), sceneData);
                            }
                        });

                        break;
                    // Only logs; the items' textures, flags and callbacks are left as they are.
                    case 8:
                        Logger.error("请检查");
                        break;
                }
                // For index 0 the pager is returned whatever the mode, including mode 8 and modes
                // that match no case.
                return pager;
            }

            @Override
            public void destroyPage(PageLoader ctrl, int index, Object o) {
                // Only logs; the pager field is not cleared, so the next createPage reuses it.
                Logger.error("destroyItem");
            }
        });

        // Rendering is switched on and page 0, the adapter's only page, is selected before
        // releaseAll is called with the run scene.
        group.setRender(true);
        //初始化页码
        group.getGroup().setPage(0);

        group.getGroup().releaseAll(getRunScene());
    }

    /**
     * Applies the same low-byte mode switch to the right panel's groups. Frame textures are not
     * replaced here; only backgrounds, active flags and tap callbacks are set. The group list must
     * be long enough for the highest index each case touches.
     */
    private void bindModeItems() {
        IndexedPrepareScene prepareScene = ImageViewerScene.getSceneController().rightPiece;
        //低八位区分场景类型
        switch (getScene().getFlowSceneData().getMode() & 0xff) {
            case 1:
                // Case 1 needs at least three groups: items 0 to 2 get the picture, comic and
                // video backgrounds, and all later groups are hidden.
                List<NodeGroup> list = ImageViewerScene.getSceneController().rightPiece.getGroups();

                //设置背景图
                list.get(0).getPanel().load(getRunScene(), ImageSource.fromAsset("mo/image/pocket_pic.png"), 0);
                list.get(1).getPanel().load(getRunScene(), ImageSource.fromAsset("mo/image/pocket_comic.png"), 0);
                list.get(2).getPanel().load(getRunScene(), ImageSource.fromAsset("mo/image/pocket_video.png"), 0);
                //只显示用到的按钮
                for (int i = 0; i < list.size(); i++) {
                    if (i < 3) {
                        list.get(i).setActive(true);
                    } else {
                        list.get(i).setActive(false);
                    }
                }


                //注册回调
                list.get(0).dispatchEvent(new TapCallback() {
                    @Override
                    public void onTriggered(Pickable p, int num) {
                        FlowSceneData sceneData = new FlowSceneData("VR_page_pocket_OVERVIEW");
                        sceneData.onEnter(sceneData);
                        sceneData.setListener(new CloudVideoItemScene(getRunScene().getContext()));

                        //设置目标工作模式
                        sceneData.setMode(257);

                        SceneStack.getInstance().switchToScene(getRunScene(), sceneData);
                    }
                });
                list.get(1).dispatchEvent(new TapCallback() {
                    @Override
                    public void onTriggered(Pickable p, int num) {
                        FlowSceneData sceneData = new FlowSceneData("VR_page_pocket_OVERVIEW");
                        sceneData.onEnter(sceneData);
                        sceneData.setListener(new CloudAlbumScene(getRunScene().getContext()));

                        //设置目标工作模式
                        sceneData.setMode(513);

                        SceneStack.getInstance().switchToScene(getRunScene(), sceneData);
                    }
                });
                list.get(2).dispatchEvent(new TapCallback() {
                    @Override
                    public void onTriggered(Pickable p, int num) {
                        FlowSceneData sceneData = new FlowSceneData("VR_page_pocket_OVERVIEW");
                        sceneData.onEnter(sceneData);
                        sceneData.setListener(new CloudPanoItemScene(getRunScene().getContext()));

                        //设置目标工作模式
                        sceneData.setMode(769);

                        SceneStack.getInstance().switchToScene(getRunScene(), sceneData);
                    }
                });

                break;
            case 2:
                // Case 2 shows only group 0; the tap leads to CloudFolderScene with mode 258
                // (0x102).
                list = ImageViewerScene.getSceneController().rightPiece.getGroups();

                //设置背景图
                list.get(0).getPanel().load(getRunScene(), ImageSource.fromAsset("mo/image/pocket_pic.png"), 0);

                //只显示用到的按钮
                for (int i = 0; i < list.size(); i++) {
                    if (i < 1) {
                        list.get(i).setActive(true);
                    } else {
                        list.get(i).setActive(false);
                    }
                }

                //注册回调
                list.get(0).dispatchEvent(new TapCallback() {
                    @Override
                    public void onTriggered(Pickable p, int num) {
                        FlowSceneData sceneData = new FlowSceneData("VR_page_pocket_OVERVIEW");
                        sceneData.onEnter(sceneData);
                        sceneData.setListener(new CloudFolderScene(getRunScene().getContext()));

                        //设置目标工作模式
                        sceneData.setMode(258);

                        SceneStack.getInstance().switchToScene(getRunScene(), sceneData);
                    }
                });

                break;
            case 4:
                // Case 4 shows groups 0 and 1, with the picture and comic backgrounds. Their taps
                // lead to the local photo and video folder scenes with modes 260 (0x104) and 516
                // (0x204).
                list = ImageViewerScene.getSceneController().rightPiece.getGroups();

                //设置背景图
                list.get(0).getPanel().load(getRunScene(), ImageSource.fromAsset("mo/image/pocket_pic.png"), 0);
                list.get(1).getPanel().load(getRunScene(), ImageSource.fromAsset("mo/image/pocket_comic.png"), 0);

                //只显示用到的按钮
                for (int i = 0; i < list.size(); i++) {
                    if (i < 2) {
                        list.get(i).setActive(true);
                    } else {
                        list.get(i).setActive(false);
                    }
                }

                //注册回调
                list.get(0).dispatchEvent(new TapCallback() {
                    @Override
                    public void onTriggered(Pickable p, int num) {
                        FlowSceneData sceneData = new FlowSceneData("VR_page_pocket_OVERVIEW");
                        sceneData.onEnter(sceneData);
                        sceneData.setListener(new LocalPhotoFolderScene(getRunScene().getContext()));

                        //设置目标工作模式
                        sceneData.setMode(260);

                        SceneStack.getInstance().switchToScene(getRunScene(), sceneData);
                    }
                });

                list.get(1).dispatchEvent(new TapCallback() {
                    @Override
                    public void onTriggered(Pickable p, int num) {
                        FlowSceneData sceneData = new FlowSceneData("VR_page_pocket_OVERVIEW");
                        sceneData.onEnter(sceneData);
                        sceneData.setListener(new LocalVideoFolderScene(getRunScene().getContext()));

                        //设置目标工作模式
                        sceneData.setMode(516);

                        SceneStack.getInstance().switchToScene(getRunScene(), sceneData);
                    }
                });

                break;
            // Only logs, and the groups stay untouched.
            case 8:
                Logger.error("请检查");
                break;
        }

        // Runs for every mode, including mode 8 and unmatched ones, so the right panel is always
        // rendered after binding.
        prepareScene.setRender(true);
    }

    @Override
    public void onModeChanged(int i) {
    }

    @Override
    public void onTrack() {

    }


    @Override
    public void onPointerEvent(int type, int key, boolean enabled) {
        switch (type) {
            case 0:
                switch (key) {
                    default:
                        return;
                }
            default:
        }
    }

    @Override
    public void setRunScene(SceneHost sceneHost) {
        super.setRunScene(sceneHost);
    }

    /**
     * Returns the flags, which FlowScene.onRelease sets to the index of the first item on the
     * current list page. That saved index is handed back as this page's state.
     */
    @Override
    public int getState() {
        return getScene().getFlowSceneData().getFlags();
    }

    /**
     * Order matters: the pager must exist before setupChannels installs the adapter that reads it,
     * and bindModeItems runs last, on the right panel.
     */
    @Override
    public void onStart() {
        super.onStart();

        //初始化页面结构加载单元
        if (pager == null) {
            // Built only when the field is still null, so prepare runs once per page instance.
            pager = ImageViewerScene.getFuzzyShaderHolder().localOverview.copy();
            //配置页面
            pager.prepare(getRunScene());
        }
        // Runs on every start, so the button listeners and the adapter are installed again each
        // time.
        setupChannels();

        bindModeItems();
    }
}
