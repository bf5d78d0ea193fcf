/*
 * Start and stop callbacks for an object with a run phase.
 */
package cn.obronex.vr.runscene.intf;

public interface Lifecycle {
    public void onStart();

    public void onStop();
}
