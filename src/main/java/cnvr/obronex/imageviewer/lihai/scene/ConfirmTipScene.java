/*
 * A two-step confirmation tip on the shared tips piece: initUi binds the piece's first model to a
 * first OK texture whose tap calls showOkTip, which binds the same model to a second OK texture. A
 * tap on that second texture switches to page 0 and calls PictureSettings.hasDisplayVrTips with
 * false. showOkTip also resets the shared view-tip animator and makes it the listener of the
 * piece's sprite. Nodes given to addRenderable are collected in a list that getRenderables
 * returns.
 */
package cnvr.obronex.imageviewer.lihai.scene;

import cn.obronex.vr.control.PictureSettings;
import cn.obronex.vr.chartlet.Chartlet;
import cn.obronex.vr.runscene.input.TapCallback;
import cn.obronex.vr.runscene.intf.view.ViewMatrix;
import cn.obronex.vr.runscene.node.Pickable;
import cn.obronex.vr.runscene.node.SceneNode;
import cnvr.obronex.imageviewer.lihai.render.SceneBinder;
import cnvr.obronex.imageviewer.lihai.d.pages.PicturePiece;
import cnvr.obronex.imageviewer.lihai.stage.ImageViewerScene;
import vr.obronex.runscene.controller.SceneRenderer;

import java.util.ArrayList;
import java.util.List;

/**
 * 确认提示2次 的 场景
 *
 */
public class ConfirmTipScene extends BaseScene {

	/**
	 * Filled only by addRenderable; getRenderables hands out this same list, not a copy.
	 */
	protected List<SceneNode> items = new ArrayList<SceneNode>();
	
	private List<Pickable> buttons = new ArrayList<Pickable>();
	
	private SceneRenderer scene;
	
	public ConfirmTipScene(SceneRenderer scene){
		this.scene = scene;
	}
	
	/**
	 * Second step: the same model 0 used in initUi gets the second texture and a new listener, so
	 * the next tap leads out of the tip instead of back into this method.
	 */
	private void showOkTip() {
		PicturePiece pp = ImageViewerScene.getSceneController().tipsPiece;
		SceneBinder.attachModel(
                (Chartlet)pp.getModels().get(0),
                "mo/image/popupmenu/tips/btn_ok_02.png")
                .setListener(new TapCallback() {

                    @Override
                    public void onTriggered(Pickable pickable, int type) {
                    	ImageViewerScene.getModelManager().switchPage(0, false);
                    	PictureSettings.hasDisplayVrTips(getScene(),false);

                    }
                });
		
		// The animator is reset first so it starts from its initial state once it begins listening
		// to the sprite.
		ImageViewerScene.getViewTipAnimator().reset();
		pp.getSprite().setListener(ImageViewerScene.getViewTipAnimator());
	}

	@Override
	SceneRenderer getScene() {
		return scene;
	}

	/**
	 * Nothing in this scene depends on the view matrix.
	 */
	@Override
	void applyView(ViewMatrix view) {
		
	}

	@Override
	void initUi() {
		PicturePiece pp = ImageViewerScene.getSceneController().tipsPiece;

		SceneBinder.attachModel(
                (Chartlet)pp.getModels().get(0),
                "mo/image/popupmenu/tips/btn_ok_01.png")
                .setListener(new TapCallback() {

                   @Override
                   public void onTriggered(Pickable pickable, int type) {
                	   showOkTip();
                   }
               });

		// Called after the OK button is bound, so the whole piece is rendered with the first-step
		// texture.
		pp.setRenderAllRanderObj(true);
	}
	
	@Override
	void addRenderable(SceneNode node) {
		items.add(node);	
	}
	
	@Override
	List<SceneNode> getRenderables() {
		return items;
	}
	

}
