/*
 * Holds an array of view states, tracks which one is current, and each frame updates and renders
 * only that one while it is active. Rendering draws the current state's nodes through one
 * ModelBatch, using one of two y objects placed half the lens distance to either side. Subclasses
 * call init, build their states and register them with setStates. switchState then moves between
 * them.
 */
package cn.obronex.vr.viewreset;

import cn.obronex.vr.control.ComponentRegistry;
import cn.obronex.vr.runscene.intf.SceneHost;
import cn.obronex.vr.runscene.intf.view.EyeView;
import cn.obronex.vr.runscene.math.RSMatrix4;
import cn.obronex.vr.runscene.gdx.SceneModel;
import cn.obronex.vr.pick.SceneNode;
import cn.obronex.vr.scene.model.QuadScene;

import com.badlogic.gdx.backends.android.y;
import com.badlogic.gdx.graphics.g3d.ModelBatch;

import java.util.List;

public class ViewScene {

	// eye index 2 uses the back batch, all others the front batch
	protected y selectBatch(int eye) {
		return eye == 2 ? backBatch : frontBatch;
	}

	private ModelBatch sceneRoot;
	private y frontBatch, backBatch;
	private ViewState[] states; 
	/**
	 * -1 means nothing is current; any other value indexes states.
	 */
	private int currentIndex;
	private SceneHost runScene;

	public ViewScene(SceneHost runScene) {
		frontBatch = new y();
		backBatch = new y();
		this.currentIndex = -1;
		this.runScene = runScene;
	}
	
	public void update(float delta) {
		if (hasActiveState() && states[currentIndex].isActive()) {
			states[currentIndex].update(delta);
		}
	}	
	
	public void switchState(int index, boolean isActive, boolean isCancelable) {
		// -1 asks every state to deactivate. If any refuses, currentIndex is left as it was; if
		// all accept, the fall-through sets it to -1.
		if (index == -1) {
			ViewState[] _states = states;
			int count = 0;
			for (ViewState st : _states) {
				if (st.requestState(false, true)) {
					count++;
				}
			}
			if (count < states.length) {
				return;
			}
		} else {
			// A refused request leaves currentIndex unchanged. An accepted deactivation clears it
			// whichever slot was current.
			if (!states[index].requestState(isActive, isCancelable)) {
				return;
			} else if (!isActive) {
				currentIndex = -1;
				return;
			}
		}
		
		currentIndex = index;
		if (index == 0) {
			ComponentRegistry.release().clear();
		}
		
	}

	public void render(EyeView eye) {
		// Without setStates, sceneRoot is null and nothing is drawn.
		if (!hasActiveState() || sceneRoot == null) {
			return;
		}

		List<SceneNode> items = states[currentIndex].getItems();

		y batch = selectBatch(eye.getEyeIndex());
		batch.b(new RSMatrix4(eye.getViewMatrix(0f, 0f)));
		batch.update();

		sceneRoot.begin(batch);

		int count = items.size();
		for (int i = 0; i < count; i++) {
			SceneNode node = items.get(i);
			// Each node's renderer is cast to SceneModel, and any other type throws
			// ClassCastException.
			sceneRoot.render((SceneModel) node.getRenderer());
		}

		// begin and end bracket the nodes once per eye.
		sceneRoot.end();
	}

	public void init(SceneHost hoster, ModelBatch sceneRoot, QuadScene model) {
		// The two y objects sit half the lens distance to each side, e.g. 0.064 gives x of 0.032
		// and -0.032.
		float ipd = runScene.getVrDisplay().getDeviceParmas().getLensDistance();

		frontBatch.position.set(0.5f * ipd, 0.0f, 0.0f);
		frontBatch.up.set(0.0f, 1.0f, 0.0f);
		frontBatch.lookAt(0f, 0f, -1f);
		frontBatch.near = 0.1f;
		frontBatch.far = 100000;

		backBatch.position.set(-0.5f * ipd, 0.0f, 0.0f);
		backBatch.up.set(0.0f, 1.0f, 0.0f);
		backBatch.lookAt(0f, 0f, -1f);
		backBatch.near = 0.1f;
		backBatch.far = 100000;
	}

	public void setStates(int[] indexs, ViewState[] states, ModelBatch sceneRoot) {
		// A length mismatch only prints a stack trace; the loop below then relies on indexs.
		if (indexs.length != states.length) {
			new Exception("有误").printStackTrace();
		}
		
		// When none is passed, a new ModelBatch is built whose sorter returns 1 for every pair.
		this.sceneRoot = (sceneRoot == null) ? new ModelBatch(null, new com.badlogic.gdx.graphics.g3d.utils.DefaultShaderProvider(),
				new com.badlogic.gdx.graphics.g3d.utils.RenderableSorter() {

					@Override
					public int compare(com.badlogic.gdx.graphics.g3d.Renderable o1, com.badlogic.gdx.graphics.g3d.Renderable o2) {
						return 1;
					}

					@Override
					public int compare(Object o1, Object o2) {
						return compare((com.badlogic.gdx.graphics.g3d.Renderable) o1, (com.badlogic.gdx.graphics.g3d.Renderable) o2);
					}

				}) : sceneRoot;

		this.states = new ViewState[indexs.length];
		for (int i = 0; i < this.states.length; i++) {
			// Each state is stored at the slot its index names, e.g. {0, 1} keeps array order.
			// Indices outside the range throw, and duplicate indices leave a null slot.
			this.states[indexs[i]] = states[i];
		}
		
	}

	public boolean isCurrent(int index) {
		// Same test as hasActiveState, limited to one slot.
		return index != -1 && currentIndex == index && states[index].isActive();
	}

	public boolean hasActiveState() {
		return currentIndex != -1 && states[currentIndex].isActive();
	}

	public void release() {

	}
}
