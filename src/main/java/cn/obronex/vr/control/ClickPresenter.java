/*
 * Handles a press, is bound to the overlay controller, and supplies a state listener.
 */
package cn.obronex.vr.control;

import cn.obronex.bluemanager.callback.StateListener;

public interface ClickPresenter {

	public void press();

	public void bindMainThreadController(VrOverlayController controller);

	public StateListener getManager();

}
