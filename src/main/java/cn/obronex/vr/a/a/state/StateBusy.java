/*
 * Busy state: the ready code shows label 3 and moves to ready, the idle code passes through ready
 * to idle (labels 3 then 0), and other codes keep this instance.
 */
package cn.obronex.vr.a.a.state;

import cn.obronex.vr.chartlet.Chartlet;

public class StateBusy extends State {
	public static int busyCode = 2;

	@Override
	public State transition(Chartlet fullSurfaceView, int action) {
		State tmp = this;
		if (action == StateReady.readyCode) {
			fullSurfaceView.showLabel(3);
			tmp = new StateReady();
		} else if (action == StateIdle.idleCode) {
			tmp = transition(fullSurfaceView, StateReady.readyCode).transition(fullSurfaceView, action);
		}
		return tmp;
	}

}
