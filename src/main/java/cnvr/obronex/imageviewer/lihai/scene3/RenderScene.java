/*
 * Scene graph that draws each eye's frame. It gathers render objects from the current node's
 * elements and, when the model manager is active, from that manager too, drops ones that are not
 * renderable or are outside the frustum, and draws the list through one of four passes chosen by
 * GameConfig.selectedMode. After the pass it adds the overlays of the scheduler, fade controller,
 * interaction renderer and scene handler. mainBatch, stored by addListener, supplies the culling
 * frustum and receives each eye's view and projection, so addListener must run before pick-visible
 * objects are culled. onTouch forwards the input matrix to the current node, updates gaze
 * orientation and clears the color and depth buffers.
 */
package cnvr.obronex.imageviewer.lihai.scene3;

import android.opengl.GLES20;

import cn.obronex.vr.control.ComponentRegistry;
import cn.obronex.vr.control.SceneStack;
import cn.obronex.vr.render.shader.EyeTypeSetter;
import cn.obronex.vr.render.shader.PictureRenderProvider;
import cn.obronex.vr.chartlet.Chartlet;
import cn.obronex.vr.fade.FadeController;
import cn.obronex.vr.fade.FadeMask;
import cn.obronex.vr.a.a.page.PageScene;
import cn.obronex.vr.runscene.ElementProvider;
import cn.obronex.vr.runscene.intf.SceneListener;
import cn.obronex.vr.runscene.intf.SceneGraphBase;
import cn.obronex.vr.runscene.intf.view.EyeView;
import cn.obronex.vr.runscene.intf.view.ViewMatrix;
import cn.obronex.vr.runscene.gdx.SceneModel;
import cn.obronex.vr.runscene.node.RenderObject;
import cn.obronex.vr.runscene.node.SceneNode;
import cn.obronex.vr.runscene.math.RSMatrix4;

import cnvr.obronex.imageviewer.lihai.stage.ImageViewerScene;
import cnvr.obronex.imageviewer.lihai.render.GameConfig;
import cnvr.obronex.imageviewer.lihai.render.PickObjectCollector;

import com.badlogic.gdx.backends.android.y;
import com.badlogic.gdx.graphics.g3d.Environment;
import com.badlogic.gdx.graphics.g3d.ModelBatch;
import com.badlogic.gdx.graphics.g3d.Renderable;
import com.badlogic.gdx.graphics.g3d.RenderableProvider;
import com.badlogic.gdx.graphics.g3d.Shader;

import java.util.ArrayList;
import java.util.List;

public class RenderScene extends SceneGraphBase {

	/**
	 * Objects drawn in a frame; rebuilt for every eye index except 2, which reuses the list left
	 * by the previous call.
	 */
	private List<RenderObject> renderList = new ArrayList<RenderObject>();
	private y mainBatch;
	private y uiBatch;
	/**
	 * Copy of the latest eye view array, overwritten each frame once mainBatch is set.
	 */
	protected float[] viewMatrix = new float[16]; 
	
	/**
	 * Returned by getConfig; its pick listener is set in the constructor.
	 */
	private InputHandler inputHandler = new InputHandler(this);
	/**
	 * Picks, each frame, the object under the gaze for the input handler.
	 */
	private PickObjectCollector picker = new PickObjectCollector();
	public RenderScene(String name) {
		super(name);
		// The picker is bound to this graph here and reset on each onTouch through onSceneStart.
		picker.bindSceneGraph(this);
		inputHandler.setListener(new TouchListener() {
			@Override
			public void onPick(RenderObject renderObject) {
				// The picked object is cast to the pick package's SceneNode, so every object that
				// can be picked must be of that type.
				ComponentRegistry.release()
					.isInteractable((cn.obronex.vr.pick.SceneNode) renderObject);
			}
		});
	}
	
	private Environment pickMaterial(RenderObject renderObject) {
		// PageScene here is the page class from cn.obronex.vr.a.a.page, not the scene class of
		// this package. Its objects draw without an Environment; all others get the scene's shared
		// environment.
		if (renderObject instanceof PageScene) {
			return null;
		}
		return ImageViewerScene.getEnvironment();
	}
	
	private void renderFade(FadeController fadeController) {
		// The shader is picked by the camera controller from the mask engine's Renderable, the
		// same way renderUi draws FadeMask objects.
		Renderable transform = new Renderable();
		fadeController.getMask().getEngine().getRenderable(transform);
		Shader modelInstance = ImageViewerScene.getVrCameraController().getShader(transform);
		fadeController.getMask().render(ComponentRegistry.getUpdateTask(), null, modelInstance);
	}
	
	private void renderWithDepth(EyeView eye, List<RenderObject> list) {
		ModelBatch updateTask = ComponentRegistry.getUpdateTask();
		updateTask.begin(mainBatch);
		for (RenderObject obj : list) {
			if (obj != null && obj.isRenderable()) {
				// Page objects whose selected index is not 0 get a special shader, told the
				// current eye index: full-screen ones use the input handler's shader, others the
				// VR state manager's. The cast requires those shaders to implement EyeTypeSetter.
				if (obj instanceof PageScene && ((PageScene) obj).isFullScreen()) {
					if (((PageScene) obj).getSelectedIndex() != 0) {
						
						Renderable transform = new Renderable();
						((SceneModel) obj.getRenderer()).getRenderable(transform);
						Shader renderableInstance = ImageViewerScene.getInputHandler().getShader(transform);
						((EyeTypeSetter) renderableInstance).setEyeType(eye.getEyeIndex());
						
						updateTask.render((SceneModel) obj.getRenderer(),
								renderableInstance);
					} else {
						// Selected index 0 falls back to the batch's default shader.
						updateTask.render((SceneModel) obj.getRenderer());
					}
				} else if (obj instanceof PageScene && ((PageScene) obj).getSelectedIndex() != 0) {
					Renderable transform = new Renderable();
					((SceneModel) obj.getRenderer()).getRenderable(transform);
					Shader renderableInstance = ImageViewerScene.getVrStateManager().getShader(transform);
					((EyeTypeSetter) renderableInstance).setEyeType(eye.getEyeIndex());
					
					updateTask.render((SceneModel) obj.getRenderer(),
							renderableInstance);
				} else if (obj instanceof Chartlet) {
					if (!obj.isRenderVisible()) {
						Renderable transform = new Renderable();
						((SceneModel) obj.getRenderer()).getRenderable(transform);
						Shader renderableInstance = ImageViewerScene.getVrCameraController().getShader(transform);

						updateTask.render((SceneModel) obj.getRenderer(),
								renderableInstance);
					} else {
						Renderable transform = new Renderable();
						((SceneModel) obj.getRenderer()).getRenderable(transform);
						Shader renderableInstance = ImageViewerScene.getVrCameraController().getShader(transform);
						updateTask.render((SceneModel) obj.getRenderer(),
								renderableInstance);
					}
				} else
					updateTask.render((SceneModel) obj.getRenderer());
			}
		}
		// Every render path calls begin(mainBatch) before its objects and end() after them. Keep that
		// order.
		updateTask.end();
	}
	
	private void renderPlain(List<RenderObject> nodeList) {
		ModelBatch updateTask = ComponentRegistry.getUpdateTask();
		updateTask.begin(mainBatch);
		for (RenderObject obj : nodeList) {
			if (obj != null && obj.isRenderable()) {
				// pickMaterial returns null only for page objects, so only those draw without the
				// environment.
				updateTask.render((SceneModel) obj.getRenderer(),
						pickMaterial(obj));
			}
		}
		updateTask.end();
	}
	
	private void renderUi(EyeView eye, List<RenderObject> list) {
		ModelBatch updateTask = ComponentRegistry.getUpdateTask();
		updateTask.begin(mainBatch);
		for (RenderObject obj : list) {
			if (obj != null && obj.isRenderable()) {
				// Fade masks draw themselves, with the batch, mainBatch and the camera
				// controller's shader, instead of going through ModelBatch.render.
				if (obj instanceof FadeMask) {
					Renderable transform = new Renderable();
					((FadeMask)obj).getEngine().getRenderable(transform);
					Shader renderableInstance = ImageViewerScene.getVrCameraController().getShader(transform);
					((FadeMask) obj).render(updateTask, mainBatch, renderableInstance);
				} else {
					// Other objects get the environment only when pickMaterial would give one and
					// they are render-visible.
					if (pickMaterial(obj) != null && obj.isRenderVisible()) {						
						updateTask.render((RenderableProvider) obj.getRenderer(),
								ImageViewerScene.getEnvironment());
					} else {
						updateTask.render((RenderableProvider) obj.getRenderer());
					}
				}
			}
		}
		
		// The VR keyboard draws after all scene objects, inside the same begin/end pair, and only
		// while the wrapper exists and flags it as displayed.
		if (ImageViewerScene.getKeyboardWrapper() != null && ImageViewerScene.getKeyboardWrapper().dispVrKeyboardView == true) {
			ImageViewerScene.getKeyboardWrapper().getVrKeyboardView().render(updateTask, null);
		}
		updateTask.end();
	}
	
	private void renderFlat(List<RenderObject> nodeList) {
		ModelBatch updateTask = ComponentRegistry.getUpdateTask();
		updateTask.begin(mainBatch);
		for (RenderObject obj : nodeList) {
			if (obj != null && obj.isRenderable()) {
				// No environment and no chosen shader: every object takes the batch's default
				// path.
				updateTask.render((SceneModel) obj.getRenderer());
			}
		}
		updateTask.end();
	}
	
	// Pickable objects are tested against the camera frustum
	private boolean isVisible(RenderObject obj) {
		// Objects that are not pick-visible always pass. The frustum test reads mainBatch.frustum,
		// so mainBatch must be set whenever a pick-visible object is present.
		if (obj.isPickVisible()) {
			return mainBatch.frustum.boundsInFrustum(((cn.obronex.vr.pick.SceneNode) obj).outputMatrix);
		}
		return true;
	}
	
	@Override
	public List<SceneNode> getElements() {
		return getCurrentNode().getElements();
	}

	@Override
	public void onFrame(EyeView eye) {
		super.onFrame(eye);
		
		// Matrices go to mainBatch only once addListener has set it; the projection uses near 0.1
		// and far 100000.
		if (mainBatch != null) {
			System.arraycopy(eye.getEyeViewArray(), 0, viewMatrix, 0, 16);
			mainBatch.a(new RSMatrix4(eye.getEyeViewArray()));
			mainBatch.b(new RSMatrix4(eye.getViewMatrix(0.1f, 100000f)));
			mainBatch.update();
		}

		float[] projection = eye.getViewMatrix(0.1f, 100000.0f);
		
		List<SceneNode> elements = new ArrayList<SceneNode>();
		// Elements are copied into a new list, which serves both the tip check and the rebuild
		// below.
		elements.addAll(getCurrentNode().getElements());
		
		boolean showTip = false;
		// The tip label is shown for this eye's index only while the tips piece is among the
		// elements and its sprite is renderable.
		if (!elements.isEmpty() && elements.contains(ImageViewerScene.getSceneController().tipsPiece)) {
			if (ImageViewerScene.getSceneController().tipsPiece.getSprite().isRenderable()) {
				showTip = true;
			}
		}
		
		if (showTip) {
			ImageViewerScene.getSceneController().tipsPiece.getSprite().showLabel(eye.getEyeIndex());
		}
		
		// The render list is not rebuilt for eye index 2
		if (eye.getEyeIndex() != 2) {
			// Nodes that are not rendered contribute nothing; from the rest, only objects that are
			// non-null, renderable and pass isVisible are kept.
			renderList.clear();
			
			if (!elements.isEmpty()) {
				for (SceneNode loop : elements) {
					if (!loop.isRender()) continue;
					List<RenderObject> listFromNode = loop.getRenderObjs();
					for (int i = 0; i < listFromNode.size(); i++) {
						RenderObject obj = listFromNode.get(i);
						if ((obj != null && obj.isRenderable() && isVisible(obj))) {
							renderList.add(obj);
						}
					}
				}
			}
			
			if (ImageViewerScene.getModelManager().isActive()) {
				for (SceneNode loop : ImageViewerScene.getModelManager().getVisibleObjects()) {
					if (!loop.isRender()) continue;
					List<RenderObject> listFromModel = loop.getRenderObjs();
					for (int i = 0; i < listFromModel.size(); i++) {
						RenderObject obj = listFromModel.get(i);
						// In model manager state 2 every object is added unfiltered, even null;
						// otherwise fade masks are added regardless of the filter. The passes
						// still skip null and non-renderable entries.
						if (ImageViewerScene.getModelManager().getState() == 2) {
							renderList.add(obj);
						} else {
							if ((obj != null && obj.isRenderable() && isVisible(obj)) || obj instanceof FadeMask) {
								renderList.add(obj);
							}
						}
					}
				}
			}
		}
		
		// Modes 0 and 1 let the provider choose shaders and draw through renderUi. Modes 2, 3 and
		// 4 force the default shader and use renderPlain, renderFlat and renderWithDepth. Any
		// other mode draws no scene objects but still gets the overlays below.
		switch (GameConfig.selectedMode) {
		case 0:
		case 1:
			((PictureRenderProvider) ComponentRegistry.getUpdateTask().getShaderProvider()).setForceDefault(false);
			renderUi(eye, renderList);
			break;
		case 2:
			((PictureRenderProvider) ComponentRegistry.getUpdateTask().getShaderProvider()).setForceDefault(true);
			renderPlain(renderList);
			break;
		case 3:
			((PictureRenderProvider) ComponentRegistry.getUpdateTask().getShaderProvider()).setForceDefault(true);
			renderFlat(renderList);
			break;
		case 4:
			((PictureRenderProvider) ComponentRegistry.getUpdateTask().getShaderProvider()).setForceDefault(true);
			renderWithDepth(eye, renderList);
			break;
		}
		
		if (ComponentRegistry.startScheduler().hasActiveState()) {
			ComponentRegistry.startScheduler().render(eye);
		}
		
		// The fade controller draws only when present and enabled, after the scene pass.
		FadeController fadeController = ComponentRegistry.initViews();
		if (fadeController != null && fadeController.isEnabled()) {
			renderFade(fadeController);
		}
		
		// The interaction renderer draws only outside scene switches and when
		// GameConfig.interactive is set. prepare is skipped for eye 2, matching the render list,
		// which is also not rebuilt there.
		if (!SceneStack.getInstance().isSwitching()) {
			if (GameConfig.interactive) {
				if (eye.getEyeIndex() != 2) {
					ComponentRegistry.renderer.prepare();
				}
				ComponentRegistry.renderer.drawEye(eye.getEyeIndex(), projection);
			}
		}
		
		// Scene handler state, such as the title shown when the browser is unavailable, draws
		// last, over everything else.
		if (ComponentRegistry.getSceneHandler().hasActiveState()) {
			ComponentRegistry.getSceneHandler().render(eye);
		}
	}

	@Override
	public void onTouch(ViewMatrix matrix) {
		getCurrentNode().onEvent(matrix);
		// The picker is reset before the orientation update.
		picker.onSceneStart();
		// A head held still over the picked object is a gaze, and the crosshair charges.
		ImageViewerScene.sceneHelper.updateOrientation(matrix.getMatrix(), com.badlogic.gdx.Gdx.graphics.getDeltaTime());
		
		// Buffers are cleared to GameConfig.backgroundColor, read as red, green, blue and alpha
		// from indices 0 to 3.
		GLES20.glClearColor(GameConfig.backgroundColor[0],
				GameConfig.backgroundColor[1],
				GameConfig.backgroundColor[2],
				GameConfig.backgroundColor[3]);
		GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT | GLES20.GL_DEPTH_BUFFER_BIT);
	}

	/**
	 * The Cardboard trigger (a tap on the screen, SceneRenderer.onCardboardTrigger) clicks as the
	 * remote's select key and the dwell do.
	 */
	@Override
	public void onDestroy() {
		ComponentRegistry.refreshSettings().press();
	}

	@Override
	public void addListener(SceneListener listener) {
		// The listener is cast to y and replaces mainBatch; a listener of any other type throws
		// ClassCastException.
		mainBatch = (y) listener;
	}

	@Override
	public void removeListener(SceneListener listener) {
		// Removal detaches nothing: the listener is stored as uiBatch, so it must also be a y.
		uiBatch = (y) listener;
	}

	@Override
	public ElementProvider getConfig() {
		return inputHandler;
	}
	
	@Override
	public void onPause() {
		super.onPause();
		// The current node pauses after the superclass, and onStart resumes it in the same order.
		getCurrentNode().onPause();
	}
	
	@Override
	public void onStart() {
		super.onStart();
		getCurrentNode().onResume();
	}

}
