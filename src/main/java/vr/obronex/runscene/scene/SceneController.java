/*
 * Declares start, stop and pause controls, an availability check for a Context, and a
 * FrameListener that receives onReady and per-frame float[] transforms.
 */
package vr.obronex.runscene.scene;

import android.content.Context;

public interface SceneController {


	public void start();

	public void stop();

	public void pause();

	public boolean isAvailable(Context context);

	public interface FrameListener {
		public void onReady();
		public void onFrame(float[] transform);
	}
	
	public void setListener(FrameListener frameListener);


}
