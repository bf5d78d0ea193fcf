/*
 * Picking contract: enabled and pickable checks, integer event dispatch, and a listener callback
 * type.
 */
package cn.obronex.vr.runscene.node;

public interface Pickable {
    boolean isEnabled();

    boolean isPickable();

    void dispatchEvent(int eventType);

    interface PickListener {
        void callBack(Pickable pickable, int eventType);
    }
}
