/*
 * Test scene that renders a textured quad three units in front of each eye, with DPAD up and down
 * cycling through testImages. onStart4 builds the quad, the camera, a sphere with a panorama
 * texture, and a list of pieces laid out from a JSON file on one shared quad model. Before each
 * eye draws, setRenderer adjusts the field of view, updates the camera from the eye's view matrix
 * and renders the quad through modelBatch, while onHeadView clears the frame first. onResume picks
 * the lens parameters from GameConfig, from an intent extra or from the saved glass choice.
 */
package test.vr;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.opengl.GLES20;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Window;
import android.view.WindowManager;

import cn.obronex.imageviewer.app.mine.MinePrefs;
import cn.obronex.imageviewer.config.AppHolder;
import cn.obronex.imageviewer.vr.GlassParams;
import cn.obronex.imageviewer.vr.GlassParamsLoader;
import cn.obronex.storage.Logger;
import cn.obronex.vr.control.AlphaController;
import cn.obronex.vr.render.shader2.TextureHolder;
import cn.obronex.vr.chartlet.Chartlet;
import cn.obronex.vr.chartlet.SpriteModel;
import cn.obronex.vr.path.FilePath;
import cn.obronex.vr.scene.model.QuadScene;
import cn.obronex.vr.scene.model.SphereScene;
import cn.obronex.vr.runscene.bean.PieceInfo;
import cn.obronex.vr.runscene.intf.DeviceParams;
import cn.obronex.vr.runscene.intf.Storage;
import cn.obronex.vr.runscene.intf.VRDisplay;
import cn.obronex.vr.runscene.intf.view.EyeView;
import cn.obronex.vr.runscene.intf.view.FovParams;
import cn.obronex.vr.runscene.intf.view.ViewMatrix;
import cn.obronex.vr.runscene.math.RSMatrix4;
import cn.obronex.vr.runscene.node.ModelTransform;
import cn.obronex.vr.runscene.node.PieceTransData;
import cn.obronex.vr.runscene.util.MatrixUtils;
import cn.obronex.vr.runscene.utils.JsonUtils;
import cn.obronex.vr.runscene.utils.TextFileReader;
import cnvr.obronex.imageviewer.lihai.render.GameConfig;
import vr.obronex.runscene.controller.SceneRenderer;
import vr.obronex.runscene.gl.RenderDefaults;
import vr.obronex.runscene.image.ImageSource;

import com.badlogic.gdx.assets.loaders.ModelLoader;
import com.badlogic.gdx.backends.android.y;
import com.badlogic.gdx.utils.UBJsonReader;

import java.util.ArrayList;
import java.util.List;

public class DistortionTestActivity extends SceneRenderer {
	int currentIndex = 0;
	/**
	 * Asset paths cycled by the DPAD keys; currentIndex indexes this array and wraps at both ends.
	 */
	String[] testImages = new String[] { "test/01.jpg", "test/02.jpg", "test/03.jpg", "test/04.jpg", "test/05.jpg", "test/DistortionTest.jpg" };
	QuadScene meshFactory;
	Chartlet chartlet;
	com.badlogic.gdx.graphics.g3d.ModelBatch modelBatch;
	y perspectiveCamera;
	SphereScene renderer;
	TextureHolder panoramaLoader;

	ModelLoader modelLoader;
	com.badlogic.gdx.graphics.g3d.Model quadModel;
	List<Chartlet> pieces;

	@Override
	public void setRenderer(EyeView view) {
		FovParams fovParams = view.getFov();
		// With RenderDefaults enabled, all four field-of-view angles take defaultSizes[0], and
		// invalidate follows each change so the view picks up the new values.
		if (RenderDefaults.enabled) {
			fovParams.setAll(RenderDefaults.defaultSizes[0], RenderDefaults.defaultSizes[0], RenderDefaults.defaultSizes[0],
					RenderDefaults.defaultSizes[0]);
			view.invalidate();
		}

		// A scaleFactor other than 1 scales every side, applied on top of any defaults set above;
		// for example, 40 with 1.2 becomes 48.
		if (AlphaController.scaleFactor != 1.0f) {
			fovParams.setTop(fovParams.getTop() * AlphaController.scaleFactor);
			fovParams.setBottom(fovParams.getBottom() * AlphaController.scaleFactor);
			fovParams.setRight(fovParams.getRight() * AlphaController.scaleFactor);
			fovParams.setLeft(fovParams.getLeft() * AlphaController.scaleFactor);
			view.invalidate();
		}
		super.setRenderer(view);

		perspectiveCamera.a(new RSMatrix4(MatrixUtils.BASE_MATRIX));
		// Near 0.1 and far 100000 match the clip planes set on the camera in onStart4.
		perspectiveCamera.b(new RSMatrix4(view.getViewMatrix(0.1f, 100000.0f)));
		perspectiveCamera.update();

		// The quad is drawn after super.setRenderer, inside one begin/end pair per eye.
		modelBatch.begin(perspectiveCamera);
		modelBatch.render(chartlet.getEngine());

		modelBatch.end();
	}

	@Override
	public void onHeadView(ViewMatrix view) {
		super.onHeadView(view);

		// Once per head frame, sets the clear colour from GameConfig.backgroundColor as RGBA,
		// enables depth testing for the models drawn per eye, and clears colour and depth.
		GLES20.glClearColor(GameConfig.backgroundColor[(0)], GameConfig.backgroundColor[(1)], GameConfig.backgroundColor[(2)], GameConfig.backgroundColor[(3)]);

		GLES20.glEnable(GLES20.GL_DEPTH_TEST);
		GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT | GLES20.GL_DEPTH_BUFFER_BIT);

	}

	@Override
	public Storage getStorage() {
		return null;
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// Only key-up events act: BACK is passed on, DPAD up and down change the image, and every
		// other event, including every key-down, is consumed by returning true.
		if (event.getAction() == KeyEvent.ACTION_UP) {
			if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
				return super.dispatchKeyEvent(event);
			} else if (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_UP) {
				currentIndex++;

				// From the last index 5, up gives 6, which wraps to 0 and loads test/01.jpg; down
				// from 0 gives -1, which wraps to 5.
				if (currentIndex >= testImages.length) {
					currentIndex = 0;
				}

				chartlet.load(this, ImageSource.fromAsset(testImages[currentIndex % testImages.length]), 0);

				Logger.error(event.getKeyCode() + "!!!!!!!!!!!!!!!!!!!!");
			} else if (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_DOWN) {
				currentIndex--;

				if (currentIndex < 0) {
					currentIndex = testImages.length - 1;
				}

				chartlet.load(this, ImageSource.fromAsset(testImages[currentIndex % testImages.length]), 0);
			}
		}
		return true;
	}

	@Override
	public void onHeadTrackerReset() {
	}

	@Override
	public void onDestroy2() {
		super.onDestroy2();

		// Frees the batch, the quad mesh factory and the sphere after the base class has shut
		// down.
		chartlet.ensureRenderer();
		modelBatch.dispose();
		meshFactory.dispose();
		renderer.dispose();
	}

	@Override
	public void onStart4() {
		super.onStart4();

		modelBatch = new com.badlogic.gdx.graphics.g3d.ModelBatch();

		meshFactory = new QuadScene();
		// A 1×1 quad node with ModelTransform(5, 5); calculate must run after the position is set
		// to (0, 0, -3) so that the transform includes it.
		chartlet = new Chartlet(this, meshFactory.createQuadNode(1, 1), new ModelTransform(5, 5));
		chartlet.getTransform().getPosition().set(0, 0, -3);
		chartlet.getTransform().calculate();

		chartlet.load(this, ImageSource.fromAsset(testImages[currentIndex]), 0);

		perspectiveCamera = new y();
		perspectiveCamera.position.set(0, 0, GameConfig.baseScale);
		perspectiveCamera.up.set(0, 1, 0);
		perspectiveCamera.lookAt(0, 0, GameConfig.scaleDelta);
		perspectiveCamera.near = 0.1f;
		perspectiveCamera.far = 100000.0f;
		perspectiveCamera.a(0, 0, GameConfig.baseScale, 0, 0, GameConfig.scaleDelta, 0, 1, 0);
		perspectiveCamera.getRotation().idt();

		renderer = new SphereScene();

		panoramaLoader = new TextureHolder(renderer);
		panoramaLoader.updateTextures(this, ImageSource.fromAsset("test/pano_test.jpg"), null);

		// 试试渲染模型
		modelLoader = new com.badlogic.gdx.graphics.g3d.loader.G3dModelLoader(new UBJsonReader(), new com.badlogic.gdx.assets.loaders.resolvers.InternalFileHandleResolver());
		// BUQuad.g3db is a binary G3D model, hence UBJsonReader; every piece built below shares
		// this one loaded model.
		quadModel = modelLoader.loadModel(com.badlogic.gdx.Gdx.files.internal("mo/model/BUQuad.g3db"));
		PieceInfo pieceInfo = JsonUtils.fromJson(PieceInfo.class,
				TextFileReader.readText(AppHolder.context, FilePath.of("test/distortion_test.json")));

		pieces = new ArrayList<>();
		List<PieceInfo> children = pieceInfo.getChildren();
		for (int i = 0; i < children.size(); i++) {
			SpriteModel model = new SpriteModel(quadModel);
			// Each node's scale, translation, rotation and local and global transforms are reset
			// to identity, so only the piece's own model matrix places it.
			for (com.badlogic.gdx.graphics.g3d.model.Node material : model.nodes) {
				material.scale.set(1, 1, 1);
				material.translation.set(0, 0, 0);
				material.rotation.idt();
				material.localTransform.idt();
				material.globalTransform.idt();
			}
			// Placement for each piece comes from its JSON child through PieceTransData with a
			// factor of 1, and calculateTransforms then recomputes the node transforms.
			PieceTransData defaultTransData = new PieceTransData(children.get(i), 1);
			model.a(defaultTransData.getModelMatrix());
			model.calculateTransforms();

			Chartlet piece = new Chartlet(this, model, defaultTransData);
			pieces.add(piece);
			// load texture
			switch (children.get(i).getObjectname()) {
			case "d":
				piece.load(this, ImageSource.fromAsset("test/img_h.png"), 0);
				break;
			case "f":
				piece.load(this, ImageSource.fromAsset("test/img_v.png"), 0);
				break;
			default:
				piece.load(this, ImageSource.fromAsset("test/gird.png"), 0);
				break;

			}
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Full screen with no title bar and locked to landscape; the activity registers itself as
		// its own render listener.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);

		setRenderListener(this);
	}

	@Override
	public void onResume() {
		super.onResume();
		VRDisplay display = getVrDisplay();
		Intent intent = getIntent();
		// Parameters come from one of three sources, in order: when GameConfig.paused is set,
		// params are built from sizeFactorsA with all four values set to targetFps; a positive
		// intent_glasses extra selects by type; otherwise the saved glass choice is used. A
		// missing extra reads as -1 and falls through to the saved choice.
		if (GameConfig.paused) {

			DeviceParams deviceParams = new DeviceParams(GameConfig.sizeFactorsA);

			deviceParams.setValues(GameConfig.targetFps, GameConfig.targetFps, GameConfig.targetFps, GameConfig.targetFps);
			display.setDeviceParmas(deviceParams);
		} else if (intent.getIntExtra("intent_glasses", -1) > 0) {
			switch (intent.getIntExtra("intent_glasses", -1)) {
			default:
				display.setDeviceParmas(new DeviceParams(GameConfig.sizeFactorsB));
				break;
			// Type 3 uses sizeFactorsB, and type 4 uses getCardboardV1ViewerParams with
			// coefficients 0.04 and 0.002. Each sets default field-of-view sizes of 40 or 30 only
			// while RenderDefaults is off, and any other positive type gets sizeFactorsB alone.
			case 3:
				display.setDeviceParmas(new DeviceParams(GameConfig.sizeFactorsB));
				if (RenderDefaults.enabled != true) {
					RenderDefaults.defaultSizes = new float[] { 40, 40, 40, 40 };
				}
				break;
			case 4:
				DeviceParams params = display.getCardboardV1ViewerParams();
				params.getCoefficients().setValues(new float[] { 0.04f, 0.002f });
				display.setDeviceParmas(params);
				if (RenderDefaults.enabled != true) {
					RenderDefaults.defaultSizes = new float[] { 30, 30, 30, 30 };
				}
				break;
			}
		} else {
			String startGlass = MinePrefs.getInstance(this).getSelectedGlassId();
			// A null selection falls back to a fixed default glass id.
			if (startGlass == null) {
				startGlass = "Daydream";
			}
			GlassParams selectedGlass = GlassParamsLoader.loadGlassParams(this, startGlass);
			// Coefficients, screen distance, lens distance and vertical offset are copied from the
			// loaded glass into fresh DeviceParams, with the vertical offset becoming the lens
			// offset.
			DeviceParams params = new DeviceParams();
			params.getCoefficients().setValues(selectedGlass.getCoefficients());
			params.setScreenDistance(selectedGlass.getScreenDistance());
			params.setLensDistance(selectedGlass.getLensDistance());
			params.setLensOffset(selectedGlass.getVerticalOffset());

			display.setDeviceParmas(params);
		}

	}

}
