/*
 * Each transition maps an action code to the next state and may change the view's label.
 */
package cn.obronex.vr.a.a.state;

import cn.obronex.vr.chartlet.Chartlet;

public abstract class State {
	public abstract State transition(Chartlet fullSurfaceView, int action);
}
