/*
 * Reacts to headset plug broadcasts. A state of 0 reports an unplug and a state of 1 reports a
 * plug to the optional HeadsetListener, passing the name extra, and each sets
 * KeyDispatcher.preferEye to match.
 */
package cn.obronex.bluemanager.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import cn.obronex.bluemanager.callback.HeadsetListener;
import cn.obronex.bluemanager.manager.KeyDispatcher;

public class HeadsetPlugReceiver extends BroadcastReceiver {

    private HeadsetListener listener;

    public void setListener(HeadsetListener l) {
        listener = l;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Intents without a state extra are ignored, so the default 0 given to getIntExtra below
        // never decides an unplug.
        if (intent.hasExtra("state")) {
            if ((intent.getAction() == Intent.ACTION_HEADSET_PLUG)) {
                if (intent.getIntExtra("state", 0) == 0) {
                    if(listener != null)
                        listener.onHeadsetPlugged(false, intent.getStringExtra("name"));
                    // Set whether or not a listener exists. Any state other than 0 or 1 leaves it
                    // unchanged.
                    KeyDispatcher.preferEye = false;
                } else if (intent.getIntExtra("state", 0) == 1) {
                    if(listener != null)
                        listener.onHeadsetPlugged(true, intent.getStringExtra("name"));
                    KeyDispatcher.preferEye = true;
                }
            }
        }
    }

}
