/*
 * Idle state: the ready code shows label 1 and moves to ready, the busy code passes through ready
 * to busy (labels 1 then 2), and other codes keep this instance.
 */
package cn.obronex.vr.a.a.state;

import cn.obronex.vr.chartlet.Chartlet;

public class StateIdle extends State {

	public static int idleCode = 0;

	@Override
	public State transition(Chartlet fullSurfaceView, int action) {
		State tmp = this;
		if (action == StateReady.readyCode) {

			fullSurfaceView.showLabel(1);

			tmp = new StateReady();
		} else if (action == StateBusy.busyCode) {
			tmp = transition(fullSurfaceView, StateReady.readyCode).transition(fullSurfaceView, action);
		}
		return tmp;
	}

}
