/*
 * Host environment handed to SceneNode.onHost: the graph, UI-thread posting, Android Context,
 * Storage and VRDisplay.
 */
package cn.obronex.vr.runscene.intf;

import android.content.Context;

public interface SceneHost {

    public SceneGraph getGraph();

    public void runOnUiThread(Runnable action);

    public void postOnUi(Runnable action);

    public void postDelayed(Runnable action);

    public Context getContext();

    public Storage getStorage();

    public VRDisplay getVrDisplay();
}
