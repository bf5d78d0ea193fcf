/*
 * Renders a demo scene for each eye: a root BlendedFlowNode holding a PagerNode whose adapter
 * repeats five padded FlowLayoutNode cards without end, plus a StarFireController star field.
 * onCreate sets up a fullscreen landscape window and the VR display. onStart4 builds the shared
 * gdxApp camera and the scene, onHeadView clears the buffers, and setRenderer draws the scene and
 * then the star field with the per-eye view. setRenderer depends on onStart4 having run, since
 * scene, starField and gdxApp are created there; onDestroy2 releases the scene.
 */
package test.vr;

import android.opengl.GLES20;
import android.opengl.Matrix;
import android.os.Bundle;
import android.util.Log;
import android.view.Window;
import android.view.WindowManager;

import cn.obronex.vr.control.StarFireController;
import cn.obronex.vr.runscene.intf.Storage;
import cn.obronex.vr.runscene.intf.view.EyeView;
import cn.obronex.vr.runscene.intf.view.ViewMatrix;
import cn.obronex.vr.runscene.intf.view.ViewportListener;
import cnvr.obronex.imageviewer.lihai.render.GameConfig;
import cn.obronex.vr.runscene.scheduler.SchedulerHolder;
import cnvr.obronex.imageviewer.lihai.render.texture.TextureCache;

import com.badlogic.gdx.backends.android.y;

import java.util.ArrayList;

import vr.obronex.runscene.controller.SceneRenderer;
import vr.obronex.runscene.gl.MatrixStack;
import vr.obronex.runscene.gl.Vector3;
import vr.obronex.runscene.d.a.a.c.scene.BlendedFlowNode;
import vr.obronex.runscene.d.a.a.c.scene.FlowLayoutNode;
import vr.obronex.runscene.d.a.a.c.scene.GroupNode;
import vr.obronex.runscene.d.a.a.c.scene.NodeAdapter;
import vr.obronex.runscene.d.a.a.c.scene.PagerNode;
import vr.obronex.runscene.d.a.a.c.scene.SizedNode;
import vr.obronex.runscene.image.ImageSource;

public class TestActivity extends SceneRenderer{
    public static y gdxApp;
    BlendedFlowNode scene;
    PagerNode cardGroup;
    boolean debugMode;
    CardAdapter cardAdapter = new CardAdapter();
	private StarFireController starField;
    private TextureCache textureCache=new TextureCache();
	public class CardAdapter extends NodeAdapter {
		ArrayList<SizedNode> cards = new ArrayList<SizedNode>();

		@Override
		public int getCount() {
			// An unbounded count lets the pager scroll without end; createNode folds every index
			// onto the five cards.
			return Integer.MAX_VALUE;
		}

		@Override
		public SizedNode createNode(GroupNode parent, int index) {
			// Returns one of the same five instances rather than a new node, so index 7 gives card
			// 2. populateCards must have run first, or the list is empty and get throws.
			return cards.get(index % 5);
		}

		@Override
		public void bindNode(GroupNode parent, int index, Object child) {
			// Only logs; no per-index binding happens.
			Log.e("demouser", "destroy");
		}

		/**
		 * Each call appends five more cards, but createNode only ever reaches the first five.
		 */
		public void populateCards() {
			FlowLayoutNode view = new FlowLayoutNode();
			view.init(TestActivity.this, GameConfig.transparentTexture);
			view.setPadding(new float[] { 0.1f, 0.1f, 0.1f, 0.1f });

			cards.add(view);

			FlowLayoutNode view1 = new FlowLayoutNode();
			view1.init(TestActivity.this, GameConfig.transparentTexture);
			view1.setPadding(new float[] { 0.1f, 0.1f, 0.1f, 0.1f });
			cards.add(view1);

			FlowLayoutNode view2 = new FlowLayoutNode();
			view2.init(TestActivity.this, GameConfig.transparentTexture);
			view2.setPadding(new float[] { 0.1f, 0.1f, 0.1f, 0.1f });

			cards.add(view2);
			FlowLayoutNode view3 = new FlowLayoutNode();
			view3.init(TestActivity.this, GameConfig.transparentTexture);
			view3.setPadding(new float[] { 0.1f, 0.1f, 0.1f, 0.1f });
			cards.add(view3);

			FlowLayoutNode view4 = new FlowLayoutNode();
			view4.init(TestActivity.this, GameConfig.transparentTexture);
			view4.setPadding(new float[] { 0.1f, 0.1f, 0.1f, 0.1f });
			cards.add(view4);

		}

	}

	@Override
	public void onSurfaceChanged(int width, int height) {

	}
	float[] viewProjection=new float[16];
	@Override
	public void setRenderer(EyeView eye) {

        // The per-eye view is multiplied by gdxApp.getTransform(), so the scene follows that
        // transform.
        Matrix.multiplyMM(viewProjection, 0, eye.getEyeViewArray(), 0, gdxApp.getTransform(), 0);
        float[] view = eye.getViewMatrix(0.1f, Float.MAX_VALUE);
        MatrixStack.applyMatrix(viewProjection, view);
        scene.draw();

        // The star field uses the identity matrix instead of viewProjection, so the gdxApp.getTransform()
        // matrix does not move it.
        MatrixStack.applyMatrix(TextureCache.identityMatrix, view);
        starField.draw();

	}

	@Override
	public void onHeadView(ViewMatrix viewMatrix) {
		// The clear colour is 147, 112, 219 scaled to 0..1, with alpha 0.5; depth testing is
		// enabled and both colour and depth buffers are cleared.
		GLES20.glClearColor(147 / 255f, 112 / 255f, 219 / 255f, 0.5f);
        GLES20.glEnable(GLES20.GL_DEPTH_TEST);
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT | GLES20.GL_DEPTH_BUFFER_BIT);
	}
    @Override
    public void onViewport(ViewportListener viewportListener) {

    }

    @Override
    public Storage getStorage() {
        return null;
    }

    @Override
    public void onPrepare() {

    }


    @Override
    public void onPause2() {
    }

    @Override
    public void onResume2() {
    }

    @Override
    public void onDestroy2() {
        scene.release();
    }



    @Override
    public void onStart4() {
        Log.e("demouser", "creatie------------");
        // gdxApp is static, so its setup runs only while it is still null.
        if (gdxApp == null) {
            gdxApp = new y();

            // Camera sits 20.01 units along +z, looking at the origin with y up; its far value
            // matches the Float.MAX_VALUE passed to getViewMatrix in setRenderer.
            gdxApp.position.set(0, 0, 20.01f);

            gdxApp.up.set(0, 1, 0);
            gdxApp.lookAt(0, 0, 0);
            gdxApp.near = 0.1f;
            gdxApp.far = Float.MAX_VALUE;
            gdxApp.a(gdxApp.position.x, gdxApp.position.y, gdxApp.position.z, gdxApp.direction.x, gdxApp.direction.y, gdxApp.direction.z, gdxApp.up.x, gdxApp.up.y, gdxApp.up.z);
        }
        // scene is an instance field, so each new activity builds its own scene while reusing the
        // static gdxApp.
        if (scene == null) {
            scene = new BlendedFlowNode();
            cardGroup = new PagerNode();

            scene.setup(this, GameConfig.transparentTexture, new Vector3(0, 0, -800), 1000, 1000);

            cardGroup.init(this, GameConfig.transparentTexture);
            cardGroup.setPadding(new float[] { 0.1f, 0.1f, 0.1f, 0.1f });

            // Cards must be populated before setAdapter so that createNode has five entries to
            // index.
            cardAdapter.populateCards();
            cardGroup.setAdapter(cardAdapter);

            // Shifts each page horizontally by its scroll progress
            cardGroup.setProgressListener(new PagerNode.ProgressListener() {
                @Override
                public void onProgress(SizedNode view, float progress) {
                    view.updateTransform();
                    // The shift is the node's width over its inner height, times progress: width
                    // 2, inner height 1 and progress 0.5 move it 1 unit along x. It comes after
                    // updateTransform, as the last change to the node's matrix in this callback.
                    float tx = view.getWidth() / view.getInnerHeight() * progress;
                    Matrix.translateM(view.getMatrix(), 0, tx, 0, 0);
                }

            });

            scene.addChild(cardGroup);
            starField = new StarFireController();
            starField.init(this, new ImageSource[]{new ImageSource(1, "vr/image/star.png"), new ImageSource(1, "vr/image/star2.png")}, new Vector3(0, 0, -800), 30, 30);
            starField.textureUnit = 1;

            // Both transforms are computed once, after all children are attached.
            starField.updateTransform();
            scene.updateTransform();
        }
    }


    @Override
    public void onBackPressed() {
        // super is not called, so the back key only toggles debugMode.
        debugMode = !debugMode;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Window features and flags are set before super.onCreate. Orientation 0 is
        // SCREEN_ORIENTATION_LANDSCAPE.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setRequestedOrientation(0);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        super.onCreate(savedInstanceState);
        // Registers this activity with SchedulerHolder, then hides the VR display's alignment
        // marker and settings button.
        SchedulerHolder.setExecutor(this);
        getVrDisplay().setAlignmentMarkerEnabled(false);
        getVrDisplay().setSettingsButtonEnabled(false);
    }
}
