/*
 * Adapts PickListener so that a subclass's onTriggered runs only for event type 100; every other
 * event type is ignored.
 */
package cn.obronex.vr.runscene.input;

import cn.obronex.vr.runscene.node.Pickable;

public abstract class TapCallback implements Pickable.PickListener {
    public abstract void onTriggered(Pickable pickable, int eventType);

    @Override
    public void callBack(Pickable pickable, int eventType) {
        if (eventType == 100) {
            onTriggered(pickable, eventType);
        }
    }
}
