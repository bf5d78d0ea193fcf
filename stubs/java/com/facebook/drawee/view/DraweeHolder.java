// Stand-in for Fresco's DraweeHolder: holds a hierarchy and its controller, and attaches the controller while the
// holder is attached.
package com.facebook.drawee.view;

import android.content.Context;

import com.facebook.drawee.interfaces.DraweeController;

public class DraweeHolder<DH extends com.facebook.drawee.generic.GenericDraweeHierarchy> {
    private DH hierarchy;
    private DraweeController controller;
    private boolean attached;

    public static <DH extends com.facebook.drawee.generic.GenericDraweeHierarchy> DraweeHolder<DH> create(DH hierarchy, Context context) {
        DraweeHolder<DH> holder = new DraweeHolder<>();
        holder.hierarchy = hierarchy;
        return holder;
    }

    public void setController(DraweeController newController) {
        if (controller != null) {
            controller.onDetach();
        }
        hierarchy.reset();
        controller = newController;
        if (controller != null) {
            controller.setHierarchy(hierarchy);
            // Attaching follows the holder alone; Fresco also waits for the drawable to be
            // visible.
            if (attached) {
                controller.onAttach();
            }
        }
    }

    public void onAttach() {
        attached = true;
        if (controller != null) {
            controller.onAttach();
        }
    }

    public void onDetach() {
        attached = false;
        if (controller != null) {
            controller.onDetach();
        }
    }

    public DraweeController getController() {
        return controller;
    }

    public DH getHierarchy() {
        return hierarchy;
    }

    public void setHierarchy(DH newHierarchy) {
        if (newHierarchy != hierarchy) {
            hierarchy = newHierarchy;
            // Reattaching restarts the fetch; Fresco only gives the controller the new hierarchy.
            setController(controller);
        }
    }
}
