/*
 * Keeps one object per popup page, built by initPages, and tracks the open one as currentPage.
 * switchPage takes an integer code: 0 hides the open page and clears active, and other codes pick
 * a page, show its nodes, bind its UI and, for some pages, move their nodes by a transform taken
 * from the stored view matrix. updatePage and getVisibleObjects then run on that page, the latter
 * adding the FadeMask background ahead of pages that use it. initPages must run before
 * createBackground, and both before switchPage, which sets the background's alpha on every call.
 */
package cnvr.obronex.imageviewer.lihai.scene;

import android.hardware.SensorManager;

import cn.obronex.vr.control.ComponentRegistry;
import cn.obronex.vr.control.SceneStack;
import cn.obronex.vr.runscene.BoundingBox;
import cn.obronex.vr.runscene.intf.SceneHost;
import cn.obronex.vr.runscene.intf.view.ViewMatrix;
import cn.obronex.vr.runscene.math.RSMatrix4;
import cn.obronex.vr.runscene.node.ModelNode;
import cn.obronex.vr.runscene.node.ModelTransform;
import cn.obronex.vr.runscene.node.SceneNode;
import cn.obronex.vr.runscene.util.MatrixUtils;
import cn.obronex.vr.chartlet.SpriteModel;
import cn.obronex.vr.fade.FadeMask;

import cnvr.obronex.imageviewer.lihai.stage.ImageViewerScene;
import cnvr.obronex.imageviewer.lihai.render.GameConfig;

import vr.obronex.runscene.controller.SceneRenderer;

import java.util.ArrayList;
import java.util.List;

public class PageManager {
    private SceneRenderer scene;
    private VideoMenuScene detailPage;
    private MainMenuPage mainMenu;
    private VideoMenuPage videoMenu;
    private TabScene helpPage;
    private ConfirmTipScene historyPage;
    private FadeMask background;
    private FlowMenuScene brightenPage;
    private BrightnessMenu collectionPage;
    private VideoMenuScene2 bookmarkPage;
    private FlowBarScene zoomPage;
    private EndingScene playPage;
    private ErrorPage errorPage;
    private boolean active;
    private int state;
    /**
     * Last 16-float view matrix given to setViewMatrix, identity at first; read only when a page
     * opens with animation.
     */
    private float[] viewMatrix = new float[]{1,0,0,0,0,1,0,0,0,0,1,0,0,0,0,1};
    /**
     * Left-multiplied onto the model matrices of the pages listed in switchPage; code 2 with
     * animation and code 9 do not reset it, so they reuse its last value.
     */
    private RSMatrix4 transform = new RSMatrix4();

    /**
     * Starts null, because detailPage is still null when this initializer runs.
     */
    private BaseScene currentPage = detailPage;

    /**
     * Builds the hidden mask from a 1×1 quad with a 2000 by 2000 ModelTransform only once, but
     * hands it to collectionPage as its seek bar on every call.
     */
    public void createBackground() {
        if(background == null) {
            SpriteModel model = ComponentRegistry.getRunScene().createQuadNode(1,1);
            background = new FadeMask(scene,model,new ModelTransform(2000,2000));
            background.setEnabled(false);
        }
        collectionPage.setSeekBar(background);
    }

    public void switchPage(int pageType, boolean animate) {
        switch (pageType) {
            case 0:
                // Closing hides each node of the open page, calls its onActivate and forgets it;
                // with no page open only active is cleared.
                if(currentPage != null) {
                    for(int i = 0; i < currentPage.getRenderables().size(); i++){
                        currentPage.getRenderables().get(i).setRender(false);
                    }
                    currentPage.onActivate();
                    currentPage = null;
                }
                active = false;
                break;
            case 1: //打开主菜单
                // the menu acts for the page it is opened over
                mainMenu.setManager((cnvr.obronex.imageviewer.lihai.scene3.VrSceneBase) SceneStack.getInstance().getCurrentScene());
                // Example: a root scene plus one pushed scene gives a stack size of 2, so flipY is
                // true.
                mainMenu.setFlip(videoMenu.isPlayable(), SceneStack.getInstance().getCurrentStack().size() > 1);
                currentPage = mainMenu;
                break;
            case 2:
                currentPage = detailPage;
                detailPage.updateIdleState(true);
                if(!animate){
                    // Without animation the page keeps its own placement; with it, transform keeps
                    // its last value.
                    transform.idt();
                }
                break;
            case 3:
                currentPage = collectionPage;
                break;
            case 4:
                currentPage = videoMenu;
                break;
            case 5:
                currentPage = historyPage;
                break;
            case 6:
            case 11:
                currentPage = pageType == 11 ? errorPage : playPage;
                if(animate){
                    // With animation, the inverse of the current view matrix places the page by
                    // the head pose at the moment it opens.
                    transform.set(MatrixUtils.toMatrix(null,viewMatrix));
                    transform.inv();
                }else{
                    transform.idt();
                }
                break;
            case 7:
                currentPage = brightenPage;
                brightenPage.resetTimer(true);
                if(animate) {
                    float[] anglesOf = new float[3];
                    // Only yaw is kept: getAngleChange gives three angles in radians, and index 2,
                    // the rotation about y, is turned into degrees and negated, so 0.5236 rad
                    // becomes a rotation of −30° about the y axis.
                    SensorManager.getAngleChange(anglesOf,MatrixUtils.referenceMatrix, MatrixUtils.toMatrix(null,viewMatrix));
                    transform.idt().rotate(0,1,0, -(float) Math.toDegrees(anglesOf[2]));
                }else{
                    transform.idt();
                }
                break;
            case 8:
                currentPage = zoomPage;
                zoomPage.setFlowVisible(true);
                if(animate){
                    float[] anglesOf = new float[3];
                    SensorManager.getAngleChange(anglesOf,MatrixUtils.referenceMatrix, MatrixUtils.toMatrix(null,viewMatrix));
                    transform.idt().rotate(0,1,0, -(float) Math.toDegrees(anglesOf[2]));
                }else{
                    transform.idt();
                }
                break;
            case 9:
                currentPage = bookmarkPage;
                break;

            case 10:
                currentPage = helpPage;
                break;
        }
        if(pageType != 0) {  //标记是否处于激活状态，以及是否需要显示
            active = true;
            // A code outside 0–11 picks no page, so this block works on whichever page was open
            // before.
            for(int i = 0; i < currentPage.getRenderables().size(); i++){
                currentPage.getRenderables().get(i).setRender(true);
            }
            ComponentRegistry.release().collectInteractables(new BoundingBox(),new ArrayList<>());
            currentPage.initUi();   //根据当前页面的情况绑定按钮栏
            GameConfig.setInteractive(true);
            // Each node's world matrix is recomputed from its own data before transform is
            // applied, so reopening a page applies the transform once instead of stacking it on
            // the last result.
            if(currentPage == errorPage || currentPage == playPage || currentPage == brightenPage || currentPage == zoomPage || currentPage == detailPage || currentPage == bookmarkPage){

                for(SceneNode node:currentPage.getRenderables()){
                    node.getWorldTransData().calculate();  //重新计算当前对象的模型变换矩阵
                    node.getWorldTransData().getModelMatrix().mulLeft(transform);  //根据目前的页面类型以及是否激活动画动作，调整渲染时使用的模型变换矩阵数值
                    node.updateChildrenTransData();  //更新子对象的模型变换矩阵
                }
                currentPage.update(scene,0);  //完成所有的对象的更新工作
            }
        }
        // Runs for code 0 as well, so background must exist before any switch.
        background.setAlpha(0.8f);  //设置背景遮罩的透明度
        // Records the raw code, 0 included, for getState.
        this.state = pageType;
    }

    //将事件传递给当前显示的界面
    public void dispatchEvent(ViewMatrix view){
        if(currentPage != null) {
            currentPage.applyView(view);
        }
    }

    /*
    * 1. 非激活状态下不更新
    * 2. 当处于detailPage且正指向其中的对象时，保持其状态
    * 3. 每次更新，需要对该页面中的所有对象进行更新
    * 4. 对于collectionPage还需要刷新一次
    * */
    public void updatePage(SceneHost scene, float delta){

        if(isActive()) {
            if(currentPage == detailPage){
                // While the pointer rests on one of the detail page's objects, its idle state is
                // set true again each frame.
                if(isTargetHit()){

                    detailPage.updateIdleState(true);

                }
            }
            if(currentPage != null){
            for(SceneNode node:currentPage.getRenderables()){
                node.update(delta);
            }
            currentPage.update(scene,delta);
            if(currentPage == collectionPage) {
                collectionPage.refreshVisibility(ComponentRegistry.release());
            }
        }
        }
    }

    public void initPages(SceneRenderer renderer) {   //初始化各个界面
        this.scene = renderer;
        detailPage = new VideoMenuScene(renderer);
        detailPage.addRenderable(ImageViewerScene.getSceneController().videoMenuPiece);
        mainMenu = new MainMenuPage(renderer);              //主菜单界面
        mainMenu.addRenderable(ImageViewerScene.getSceneController().popupHome);
        collectionPage = new BrightnessMenu(renderer);
        collectionPage.addRenderable(ImageViewerScene.getSceneController().brightPiece);
        videoMenu = new VideoMenuPage(renderer);
        videoMenu.addRenderable(ImageViewerScene.getSceneController().flipOverPiece);
        historyPage = new ConfirmTipScene(renderer);
        historyPage.addRenderable(ImageViewerScene.getSceneController().tipsPiece);
        helpPage = new TabScene(renderer);
        helpPage.addRenderable(ImageViewerScene.getSceneController().guidePiece);
        playPage = new EndingScene(renderer);
        playPage.addRenderable(ImageViewerScene.getSceneController().videoEnd);
        brightenPage = new FlowMenuScene(renderer);
        // brightenPage and zoomPage share the angleTrigger node, so opening either shows the same
        // object.
        brightenPage.addRenderable(ImageViewerScene.getSceneController().angleTrigger);
        zoomPage = new FlowBarScene(renderer);
        zoomPage.addRenderable(ImageViewerScene.getSceneController().angleTrigger);

        bookmarkPage = new VideoMenuScene2(renderer);
        errorPage = new ErrorPage(renderer);              //出错的提示界面
        errorPage.addRenderable(ImageViewerScene.getSceneController().galleryRefresh);
    }

    public void setViewMatrix(float[] mat){
        // Copies exactly 16 floats, so mat needs at least 16; later changes to mat do not reach
        // viewMatrix.
        System.arraycopy(mat,0,viewMatrix,0,16);
    }

    public boolean isActive() {
        return active;
    }

    public List<SceneNode> getVisibleObjects(){
        List<SceneNode> items;
        if(currentPage == brightenPage || currentPage == zoomPage || currentPage == detailPage) {   //这几个界面不显示背景遮罩
            items = currentPage.getRenderables();
        }else{
            background.updateBounds();    //其余界面在前面加上背景遮罩
            items = new ArrayList<SceneNode>();
            // A new ModelNode wraps the mask on each call and goes first, ahead of the page's
            // nodes; this branch needs an open page.
            final ModelNode m = new ModelNode();
            m.setModel(background);
            m.setRender(true);
            m.flash();
            items.add(m);
            items.addAll(currentPage.getRenderables());  //收集当前界面中所有的可渲染对象
        }
        return items;
    }

    public boolean isTargetHit() {
        // False when nothing is targeted; otherwise true only if the target is one of the detail
        // page's render objects.
        return ComponentRegistry.release().getTarget() != null?  detailPage.getRenderObjects().contains(ComponentRegistry.release().getTarget()) : false;
    }

    public void disposeBackground(){
        if(background != null) {       //释放背景遮罩
            background.release();
            // Nulled so the next createBackground builds a new mask.
            background = null;
        }
    }

    public MainMenuPage getMainMenu() {
        return mainMenu;
    }

    public VideoMenuPage getVideoMenu() {
        return videoMenu;
    }

    public VideoMenuScene getDetailPage() {
        return detailPage;
    }

    public TabScene getHelpPage() {
        return helpPage;
    }

    public int getState() {
        return state;
    }


}
