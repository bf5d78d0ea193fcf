/*
 * Ready state, the hub the other two pass through: the idle code shows label 0 and returns a new
 * idle state, the busy code shows label 2 and returns a new busy state, and other codes return
 * this.
 */
package cn.obronex.vr.a.a.state;

import cn.obronex.vr.chartlet.Chartlet;

public class StateReady extends State {
	
	public static int readyCode = 1;

	@Override
	public State transition(Chartlet fullSurfaceView, int action) {
		State tmp = this;
		if (action == StateIdle.idleCode) {
			fullSurfaceView.showLabel(0);
			tmp = new StateIdle();
		} else if (action == StateBusy.busyCode) {

			fullSurfaceView.showLabel(2);
			tmp = new StateBusy();
		}
		return tmp;
	}

}
