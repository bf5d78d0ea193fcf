/*
 * A view scene with two slots, a countdown at 0 and a still-view hint at 1. The base setup in init
 * runs before the states are built and registered.
 */
package cn.obronex.vr.viewreset;

import cn.obronex.vr.runscene.intf.SceneHost;
import cn.obronex.vr.scene.model.QuadScene;

import com.badlogic.gdx.graphics.g3d.ModelBatch;

public class ViewResetScene extends ViewScene {

	private CountdownState firstState;
	private StillViewState secondState;

	public ViewResetScene(SceneHost runScene) {
		super(runScene);
	}

	@Override
	public void init(SceneHost host, ModelBatch sceneRoot, QuadScene model) {
		super.init(host, sceneRoot, model);
		
		firstState = new CountdownState();
		firstState.init(host, model);

		secondState = new StillViewState();
		secondState.init(host, model);
		
		// Slot numbers line up with array order, so index 0 is the countdown.
		setStates(new int[] {0, 1}, new ViewState[] {firstState, secondState}, sceneRoot);
	}

}
